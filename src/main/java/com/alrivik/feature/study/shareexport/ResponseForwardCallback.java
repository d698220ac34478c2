/*
 * Forwards a received Response unchanged to the wrapped callback and does nothing when no delegate
 * was given; a value that is not a Response throws ClassCastException before forwarding.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

public final class ResponseForwardCallback implements ValueCallback2 {
    public final ValueCallback2 delegate;

    public ResponseForwardCallback(ValueCallback2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceiveValue(Object valueI) {
        ValueCallback2 callback = delegate;
        Response response = (Response) valueI;
        if (callback != null) {
            callback.onReceiveValue(response);
        }
    }
}
