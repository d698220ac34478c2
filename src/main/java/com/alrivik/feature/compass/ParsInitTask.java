/*
 * Runnable that holds an application and two callbacks so that ParsManager init can run later on
 * another thread; initCompassPars posts it when async Pars init is on. When run, it passes the
 * application context, the fixed values 0 and null, and the stored callbacks to ParsManager.init,
 * the same arguments as the inline call in initCompassPars.
 */
package com.alrivik.feature.compass;

import android.app.Application;
import android.webkit.ValueCallback;

import com.alrivik.feature.compass.adapter.ParsManager;

import java.util.Map;

public final class ParsInitTask implements Runnable {
    public final Application app;
    public final ValueCallback receiveCallback;
    public final ValueCallback eventCallback;

    public ParsInitTask(Application app, int flag, Map<String, Object> conf, ValueCallback receiveCallback, ValueCallback eventCallback) {
        this.app = app;
        this.receiveCallback = receiveCallback;
        this.eventCallback = eventCallback;
    }

    @Override
    public final void run() {
        ValueCallback receiveCallback = this.receiveCallback;
        ValueCallback eventCallback = this.eventCallback;
        ParsManager.getInstance().init(app.getApplicationContext(), 0, null, receiveCallback, eventCallback);
    }
}
