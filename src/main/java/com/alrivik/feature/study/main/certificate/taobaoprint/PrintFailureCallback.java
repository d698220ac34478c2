/*
 * RxJava error consumer that closes the get_access trace as failed. It loads the ResourceInfo
 * captured at construction into the trace params, finishes the trace with the throwable's message,
 * and then fails the CallbackToFutureAdapter future with that same throwable.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import printing.ResourceInfo;

import io.reactivex.functions.Consumer;

public final class PrintFailureCallback implements Consumer {
    public final AccessTrace trace;
    public final ResourceInfo entry;
    public final CallbackToFutureAdapter.Completer completer;

    public PrintFailureCallback(AccessTrace accessTrace, ResourceInfo resourceInfo, CallbackToFutureAdapter.Completer completer) {
        this.trace = accessTrace;
        this.entry = resourceInfo;
        this.completer = completer;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        AccessTrace accessTrace = this.trace;
        AccessTrace.fillParams(accessTrace.getContext(), entry);
        accessTrace.finish(false, "success", throwable.getMessage());
        completer.setException(throwable);
    }
}
