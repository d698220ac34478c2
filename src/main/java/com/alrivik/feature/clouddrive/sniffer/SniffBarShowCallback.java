/*
 * Ignores the received value and reports a loading-tips show event with the video data fetched
 * from the held bar handler.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

public final class SniffBarShowCallback implements ValueCallback {

    public final VideoSnifferBarHandler itemHolder;

    public SniffBarShowCallback(VideoSnifferBarHandler handler) {
        this.itemHolder = handler;
    }

    @Override public final void onReceiveValue(Object obj) {
        SnifferStatReporter.reportLoadingTipsShow(VideoSnifferBarHandler.getVideoData(this.itemHolder));
    }
}
