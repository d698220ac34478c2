/*
 * Network callback for the HEAD probe of one URL: CONNECTED or TIMEOUT is reported to the detector
 * as the final result, and any other state goes to retryWithGet for one GET attempt.
 */
package com.alrivik.base.connectcheck;

import app.net.probe.ConnectCheckCallback;

import com.alrivik.base.connectcheck.net.NetworkState;

class HeadCheckTask extends ConnectCheckCallback {
    final UrlConnectionDetector detector;

    HeadCheckTask(UrlConnectionDetector detector, String url) {
        super(url);
        this.detector = detector;
    }

    @Override
    protected void onNetworkState(String url, final NetworkState state) {
        if (state == NetworkState.CONNECTED || state == NetworkState.TIMEOUT) {
            UrlConnectionDetector.reportStateChange(this.detector, url, state, true);
        } else {
            UrlConnectionDetector.retryWithGet(this.detector, url);
        }
    }
}
