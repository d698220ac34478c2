/*
 * RxJava success consumer that records the emitted ResourceInfo in the get_access trace params and
 * finishes the trace as successful with an empty message. Only then does it complete the
 * CallbackToFutureAdapter future with that ResourceInfo, so the trace ends before the future
 * resolves.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import printing.ResourceInfo;

import io.reactivex.functions.Consumer;

public final class PrintSuccessCallback implements Consumer {
    public final AccessTrace trace;
    public final CallbackToFutureAdapter.Completer completer;

    public PrintSuccessCallback(AccessTrace accessTrace, CallbackToFutureAdapter.Completer completer) {
        this.trace = accessTrace;
        this.completer = completer;
    }

    @Override
    public final void accept(Object obj) {
        ResourceInfo resourceInfo = (ResourceInfo) obj;
        AccessTrace accessTrace = this.trace;
        AccessTrace.fillParams(accessTrace.getContext(), resourceInfo);
        accessTrace.finish(true, "success", "");
        completer.set(resourceInfo);
    }
}
