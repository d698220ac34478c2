/*
 * Passes an asynchronous yes/no answer to MultifunctionCropWindow.runExtendActionConfirm, together
 * with the window, crop context and action captured at construction.
 */
package com.alrivik.feature.study.edit.crop;

import android.webkit.ValueCallback;

public final class MultiCropValueCallback implements ValueCallback {
    public final MultifunctionCropWindow window;
    public final CropContextImpl callback;
    public final IMultiCropListener.Action action;

    public MultiCropValueCallback(MultifunctionCropWindow multifunctionCropWindow, CropContextImpl cropCallbackImpl, IMultiCropListener.Action action) {
        this.window = multifunctionCropWindow;
        this.callback = cropCallbackImpl;
        this.action = action;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // The value is cast to Boolean: anything else throws ClassCastException, while null passes
        // through as a null Boolean.
        MultifunctionCropWindow.runExtendActionConfirm(this.window, this.callback, this.action, (Boolean) o);
    }
}
