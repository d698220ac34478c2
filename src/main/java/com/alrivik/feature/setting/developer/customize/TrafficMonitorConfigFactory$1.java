/*
 * Runnable that calls TrafficHookTestActions.downloadTestApk on whatever thread runs it.
 */
package com.alrivik.feature.setting.developer.customize;

class TrafficMonitorConfigFactory$1 implements Runnable {
    @Override
    public void run() {
        TrafficHookTestActions.downloadTestApk();
    }
}
