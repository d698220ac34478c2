/*
 * Accessors that QkASRManager.setConfig reads to pick the environment and WebSocket URL.
 */
package com.alrivik.feature.qkasr;

public class QkASRConfig {
    public QkASRConstants.ENVIRONMENT getEnvironment() {
        throw null;
    }

    public String getWsUrl() {
        throw null;
    }
}
