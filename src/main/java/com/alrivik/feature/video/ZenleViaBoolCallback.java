/*
 * Adapter that NegativeExperienceGuideManager uses to pass a prediction result to a ValueCallback.
 * Each result produces exactly one call with TRUE or FALSE, never null.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;

/** 把播放资源预检结果转成 boolean 交给 ValueCallback：state != null && state.isPlayable()。 */
public final class ZenleViaBoolCallback implements ZenleViaDefines.ResultCallback {
    public final ValueCallback callback;

    public ZenleViaBoolCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ZenleViaDefines.PredictState state) {
        ValueCallback valueCallback = this.callback;
        if (state != null && state.isPlayable()) {
            valueCallback.onReceiveValue(Boolean.TRUE);
            return;
        }
        valueCallback.onReceiveValue(Boolean.FALSE);
    }
}
