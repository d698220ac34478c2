/*
 * Network callback for the GET retry of one URL; it passes whatever state arrives to the
 * detector's reportStateChange, which may cache connected or disconnected results.
 */
package com.alrivik.base.connectcheck;

import app.net.probe.ConnectCheckCallback;

import com.alrivik.base.connectcheck.net.NetworkState;

class GetCheckTask extends ConnectCheckCallback {
    final UrlConnectionDetector detector;

    GetCheckTask(UrlConnectionDetector detector, String url) {
        super(url);
        this.detector = detector;
    }

    @Override
    protected void onNetworkState(String url, final NetworkState state) {
        UrlConnectionDetector.reportStateChange(this.detector, url, state, true);
    }
}
