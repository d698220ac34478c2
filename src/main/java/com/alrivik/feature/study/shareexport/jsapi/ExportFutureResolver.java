/*
 * Connects an image-loading Observable to a CallbackToFutureAdapter future. When the adapter
 * attaches its completer, it subscribes an ExportSubscriber that completes the future from the
 * Observable's first list or its error. Returning null leaves the future without a debug tag.
 */
package com.alrivik.feature.study.shareexport.jsapi;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.Observable;

public final class ExportFutureResolver implements CallbackToFutureAdapter.Resolver {
    public final Observable source;
    public final CameraJsapiQuanoVelHandler owner;

    public ExportFutureResolver(CameraJsapiQuanoVelHandler jsapiQuanoVelHandler, Observable source) {
        this.owner = jsapiQuanoVelHandler;
        this.source = source;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CameraJsapiQuanoVelHandler labelHandler = this.owner;

        ExportSubscriber export_subscriber = new ExportSubscriber(labelHandler, completer);
        source.subscribe(export_subscriber);
        return null;
    }
}
