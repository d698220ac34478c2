package com.alrivik.ui.resource;

import android.content.Context;

/**
 * Set-up of the app's resources for a host context ({@link ResourceUtil} reads the metrics itself): tells the
 * registered listener that the resources are ready for that context.
 */
public final class ResourceInitializer {
    private static volatile ResourceHelper.ResourceListener sCallback;

    private ResourceInitializer() {
    }

    public static void setCallback(ResourceHelper.ResourceListener callback) {
        sCallback = callback;
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ResourceHelper.ResourceListener callback = sCallback;
        if (callback != null) {
            callback.onResourcesReady(context);
        }
    }
}
