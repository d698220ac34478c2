package ussdk;

import android.content.Context;

/**
 * A stand-in for the ad SDK's initializer, which AdPreloadUtil runs while it sets the ad SDK up.
 * The ad SDK is not part of this build: init keeps the application context and marks the SDK
 * initialized once, so repeated calls do nothing.
 */
public final class UsSdkInitializer {
    private static final UsSdkInitializer INSTANCE = new UsSdkInitializer();

    private Context appContext;
    private boolean initialized;

    private UsSdkInitializer() {
    }

    public static UsSdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        initialized = true;
    }
}
