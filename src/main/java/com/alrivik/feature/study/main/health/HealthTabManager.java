/*
 * Supplies the health camera tab by reusing the web-result behavior of
 * BaseWebResultCameraTabManager, opting out of initialization at creation and building a
 * HealthEffect on the shared camera view model.
 */
package com.alrivik.feature.study.main.health;

import com.alrivik.feature.study.main.effect.HealthEffect;
import com.alrivik.feature.study.main.tab.BaseWebResultCameraTabManager;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;

public class HealthTabManager extends BaseWebResultCameraTabManager {
    public HealthTabManager(CameraTabContext tabContext) {
        super(tabContext);
    }

    @Override
    protected boolean shouldInitOnCreate() {
        // Returning false opts this tab out of the base class's init-on-create step.
        return false;
    }

    @Override
    public CameraEffectTab createEffect() {
        return new HealthEffect(mCameraViewModel.getContext(), mCameraViewModel);
    }
}
