/*
 * Each run passes a fresh FlowStepListener to TakePhotoInitializer.init, so repeated taps call
 * init again with a new listener rather than reusing one.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;
import app.takephoto2.TakePhotoInitializer;

/**
 * Initializes TakePhotoInitializer with a FlowStepListener.
 */
public final class InitDebugHelperAction implements ActionCallback {
    @Override
    public final void execute() {
        TakePhotoInitializer.init(new FlowStepListener());
    }
}
