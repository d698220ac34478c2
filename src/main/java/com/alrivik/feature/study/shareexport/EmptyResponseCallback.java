/*
 * Casts the received value to Response and does nothing else; a value of another type throws
 * ClassCastException, while null passes.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

public final class EmptyResponseCallback implements ValueCallback2 {
    public EmptyResponseCallback() {
    }

    @Override
    public void onReceiveValue(Object valueI) {
        Response response = (Response) valueI;
    }
}
