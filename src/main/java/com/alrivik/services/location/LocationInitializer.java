package com.alrivik.services.location;

import android.app.Activity;

/**
 * Brings the location service up once the browser is initialised (the main controller calls it only after
 * the licence has been accepted), once per process.
 */
public final class LocationInitializer {
    private static final LocationInitializer INSTANCE = new LocationInitializer();

    private boolean initialized;

    public static LocationInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Activity activity) {
        if (initialized || activity == null) {
            return;
        }
        initialized = true;
        LocationService.getInstance().requestLocation();
    }
}
