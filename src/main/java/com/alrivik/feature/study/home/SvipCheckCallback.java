/*
 * Turns the purchase-check result into a ModeSelectCallback call: success selects the stored mode,
 * and anything else cancels.
 */
package com.alrivik.feature.study.home;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

public final class SvipCheckCallback implements ValueCallback {
    public final ModeSelectCallback callback;
    public final CAPTURE_MODE mode;

    public SvipCheckCallback(ModeSelectCallback callback, CAPTURE_MODE mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void onReceiveValue(Object result) {
        // The value must be a CameraSVIPHelper.SvipResult; any other type makes this cast throw
        // ClassCastException.
        boolean granted = ((CameraSVIPHelper.SvipResult) result).isSuccess();
        ModeSelectCallback callback = this.callback;
        if (granted) {
            callback.onModeSelected(this.mode);
        } else {
            callback.onCancel();
        }
    }
}
