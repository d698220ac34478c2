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
 * One-shot location requests on top of the system location manager: requestLocationUpdates asks the
 * GPS provider for a single fix and hands it to the listener (null when it cannot be asked), refresh
 * renews the app's kept location (LocationService).
 */
public final class LocationService2 {
    private static final LocationService2 INSTANCE = new LocationService2();

    public static LocationService2 getInstance() {
        return INSTANCE;
    }

    private LocationService2() {
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(final UcLocationListener listener) {
        Context context = AppContextHolder.getContext();
        final LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean granted = context != null
                && (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (lm == null || !granted) {
            listener.onLocationResult(null);
            return;
        }
        try {
            lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationResult(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    lm.removeUpdates(this);
                    listener.onLocationResult(null);
                }
            }, Looper.getMainLooper());
        } catch (RuntimeException e) {
            listener.onLocationResult(null);
        }
    }

    public void refresh() {
        LocationService.getInstance().requestLocation();
    }

    /** The app's kept location (LocationService's last fix), with its city; the fix may be null. */
    public CityLocation getLocation() {
        return new CityLocation(LocationService.getInstance().getLastLocation());
    }

    /**
     * A location fix and the city it lies in, looked up with the system geocoder. GUESS: the city
     * is the geocoder's locality; null when there is no fix, no geocoder or no answer.
     */
    public static final class CityLocation {
        private final Location location;

        CityLocation(Location location) {
            this.location = location;
        }

        public Location getLocation() {
            return location;
        }

        public String getCity() {
            Context context = AppContextHolder.getContext();
            if (location == null || context == null || !android.location.Geocoder.isPresent()) {
                return null;
            }
            try {
                java.util.List<android.location.Address> addresses = new android.location.Geocoder(context)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
            } catch (java.io.IOException | RuntimeException e) {
                return null;
            }
        }
    }
}
