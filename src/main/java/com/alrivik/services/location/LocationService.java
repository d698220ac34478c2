package com.alrivik.services.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.context2.AppContextHolder;

/**
 * The app's location source: while started (the main activity in the foreground) it listens to the network
 * provider, and only when the user has granted a location permission. The last fix is kept for callers.
 */
public final class LocationService implements LocationListener {
    private static final long MIN_INTERVAL_MS = 10 * 60 * 1000L;
    private static final float MIN_DISTANCE_M = 500f;

    private static final LocationService INSTANCE = new LocationService();

    private boolean listening;
    private volatile Location lastLocation;

    public static LocationService getInstance() {
        return INSTANCE;
    }

    private static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static LocationManager manager(Context context) {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts listening for location updates (no-op without permission or provider). */
    @SuppressLint("MissingPermission")
    public synchronized void start() {
        Context context = AppContextHolder.getContext();
        LocationManager lm = manager(context);
        if (listening || lm == null || !hasPermission(context)) {
            return;
        }
        try {
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_INTERVAL_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                listening = true;
            }
        } catch (RuntimeException ignored) {
            // provider gone or permission revoked meanwhile
        }
    }

    /** Asks once for the last known fix and starts listening. */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        Context context = AppContextHolder.getContext();
        LocationManager lm = manager(context);
        if (lm != null && hasPermission(context)) {
            try {
                Location known = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (known != null) {
                    lastLocation = known;
                }
            } catch (RuntimeException ignored) {
                // no such provider
            }
        }
        start();
    }

    public synchronized void stop() {
        if (!listening) {
            return;
        }
        LocationManager lm = manager(AppContextHolder.getContext());
        if (lm != null) {
            lm.removeUpdates(this);
        }
        listening = false;
    }

    public synchronized void destroy() {
        stop();
        lastLocation = null;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
