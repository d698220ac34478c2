/*
 * Value callback that calls SelfieExportTracer.endSvipPay each time a value arrives, whatever that
 * value is.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import app.camera.stat.SelfieExportTracer;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class BooleanValueCallback implements ValueCallback2 {

    public BooleanValueCallback() {
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // If obj is not a Boolean, the cast throws ClassCastException before the tracer call.
        Boolean b = (Boolean) obj;
        SelfieExportTracer.endSvipPay();
    }
}
