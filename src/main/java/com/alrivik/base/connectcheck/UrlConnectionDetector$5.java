/*
 * Carries one URL result from reportStateChange to the listener's onResult; the listener is read
 * when run executes, not when the runnable is posted, and a null listener drops the result.
 */
package com.alrivik.base.connectcheck;

import com.alrivik.base.connectcheck.net.NetworkState;

class UrlConnectionDetector$5 implements Runnable {
    final UrlConnectionDetector detector;
    final String url;
    final NetworkState state;

    UrlConnectionDetector$5(UrlConnectionDetector detector, String url, NetworkState state) {
        this.detector = detector;
        this.url = url;
        this.state = state;
    }

    @Override
    public void run() {
        if (null != UrlConnectionDetector.getListener(this.detector)) {
            UrlConnectionDetector.getListener(this.detector).onResult(this.url, this.state);
        }
    }
}
