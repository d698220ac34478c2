/*
 * Detection listener whose onResult ignores the url string and only passes the network state to
 * Objects.toString, whose result is not kept.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.base.connectcheck.UrlConnectionDetector;
import com.alrivik.base.connectcheck.net.NetworkState;

import java.util.Objects;

class UrlDetectResultLogger implements UrlConnectionDetector.DetectListener {

    UrlDetectResultLogger() {
    }

    @Override // com.alrivik.base.connectcheck.UrlConnectionDetector.DetectListener
    public void onResult(String str, NetworkState networkState) {
        Objects.toString(networkState);
    }
}
