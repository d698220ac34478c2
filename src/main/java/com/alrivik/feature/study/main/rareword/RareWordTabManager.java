package com.alrivik.feature.study.main.rareword;

import com.alrivik.feature.study.main.effect.RareWordEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;

/**
 * Camera tab for rare words; its effect is the RareWordEffect scan overlay.
 */
public class RareWordTabManager extends CameraTabManager {

    public RareWordTabManager(CameraTabContext context) {
        super(context);
    }

    @Override
    public CameraEffectTab createEffect() {
        return new RareWordEffect(mCameraViewModel.getContext(), mCameraViewModel);
    }
}
