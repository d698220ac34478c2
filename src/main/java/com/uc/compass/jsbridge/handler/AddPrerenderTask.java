/*
 * Packages a prerender request as a Runnable to be executed later. The constructor only stores its
 * eleven arguments in final fields. run passes ten of them, all but the callback, unchanged to
 * PrerenderManager.addPrerenderInContainer and turns its boolean result into a success or failure
 * callback.
 */
package com.uc.compass.jsbridge.handler;

import android.content.Context;
import android.os.Bundle;

import com.uc.compass.export.WebCompass;
import com.uc.compass.export.perf.CompassPrerenderHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.preheat.PrerenderManager;

public final class AddPrerenderTask implements Runnable {
    public final WebCompass.IContainer container;
    public final int width;
    public final float ratio;
    public final CompassPrerenderHandler.Client client;
    public final Context context;
    public final String url;
    public final String sessionId;
    public final int height;
    public final int priority;
    public final Bundle bundle;
    public final IDataCallback callback;

    public AddPrerenderTask(WebCompass.IContainer container, int width, float ratio,
            CompassPrerenderHandler.Client client, Context context, String url, String sessionId, int height,
            int priority, Bundle bundle, IDataCallback dataCallback) {
        this.container = container;
        this.width = width;
        this.ratio = ratio;
        this.client = client;
        this.context = context;
        this.url = url;
        this.sessionId = sessionId;
        this.height = height;
        this.priority = priority;
        this.bundle = bundle;
        this.callback = dataCallback;
    }

    @Override
    public final void run() {
        // The callback must be non-null, because both branches call it without a check. A true
        // result gives onSuccess with no payload, and false gives onFail with a fixed message.
        if (PrerenderManager.getInstance().addPrerenderInContainer(this.container, this.width, this.ratio, this.client, this.context, this.url, this.sessionId, this.height, this.priority, this.bundle)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onFail("add prerender failed");
        }
    }
}
