/*
 * Runnable that holds one lifecycle state and, when run, passes it to the WebCompass singleton's
 * onNativeAppLifecycleChange, so the notification can be queued and delivered later on whatever
 * thread runs it.
 */
package com.alrivik.feature.compass;

import com.uc.compass.export.WebCompass;

public final class AppLifecycleTask implements Runnable {
    public final WebCompass.Lifecycle lifecycle;

    public AppLifecycleTask(WebCompass.Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final void run() {
        WebCompass.getInstance().onNativeAppLifecycleChange(lifecycle);
    }
}
