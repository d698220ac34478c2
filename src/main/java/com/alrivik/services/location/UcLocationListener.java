package com.alrivik.services.location;

import android.location.Location;

/**
 * Receives the answer to one LocationService2.requestLocationUpdates call: the new fix, or null when
 * no fix could be had.
 */
public interface UcLocationListener {
    void onLocationResult(Location location);
}
