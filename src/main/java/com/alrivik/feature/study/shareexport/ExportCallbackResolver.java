package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.Observable;

/**
 * Turns two observables into one future. Their emissions are zipped pairwise by position through
 * ShareExportDataCombiner, and the combined result is handed to a CompleterSubscriber that
 * completes the future.
 */
public final class ExportCallbackResolver implements CallbackToFutureAdapter.Resolver {
    public final Observable firstSource;
    public final CameraJsapiShareExportHandler handler;
    public final Observable secondSource;

    public ExportCallbackResolver(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, Observable observable2, Observable observable22) {
        this.handler = cameraJsapiShareExportHandler;
        this.firstSource = observable2;
        this.secondSource = observable22;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        this.handler.getClass();
        // Because zip pairs emissions by index, each result needs one emission from both sources.
        // The zipped stream ends as soon as either source completes.
        Observable.zip(this.firstSource, this.secondSource, new ShareExportDataCombiner()).subscribe(new CompleterSubscriber(this.handler, completer));
        return null;
    }
}
