package com.alrivik.feature.study.main.universal;

import com.alrivik.feature.study.main.effect.GeneralEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.BaseWebResultCameraTabManager;

/**
 * Camera tab for recognising things (the UNIVERSAL sub tab).
 */
public class UniversalTabManager extends BaseWebResultCameraTabManager {

    public UniversalTabManager(CameraTabContext context) {
        super(context);
    }

    @Override
    protected boolean shouldInitOnCreate() {
        return false;
    }

    @Override
    public CameraEffectTab createEffect() {
        return new GeneralEffect(mCameraViewModel.getContext(), "", mCameraViewModel);
    }
}
