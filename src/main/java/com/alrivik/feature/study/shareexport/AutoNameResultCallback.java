/*
 * Casts the received value to Boolean and reads DefaultShareExportHandler.REQUEST_AUTONAME_API,
 * with no further effect; a non-Boolean value throws ClassCastException.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class AutoNameResultCallback implements ValueCallback2 {
    public AutoNameResultCallback() {
    }

    @Override
    public void onReceiveValue(Object valueI) {
        Boolean result = (Boolean) valueI;
        String api = DefaultShareExportHandler.REQUEST_AUTONAME_API;
    }
}
