package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

import observable.Emitter;
import observable.Emitter2;

/**
 * Bridges a callback into a single-item stream: it emits the response and then completes.
 */
public final class ScanResponseCallback implements ValueCallback2 {

    public final Emitter2 emitter;

    public ScanResponseCallback(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast requires a Response; any other type throws before anything is emitted.
        Response response = (Response) obj;
        Emitter emitter = this.emitter;
        emitter.onNext(response);
        emitter.onComplete();
    }
}
