package com.uc.platform.privacy.api.asm;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.uc.platform.privacy.api.PrivacyProviderHolder;

import device.probe.LocationProvider;

public class android_location_LocationManager {
  public static void requestSingleUpdate(
      LocationManager lm, String provider, LocationListener listener, Looper looper) {
    LocationProvider locationProvider = PrivacyProviderHolder.getProvider();
    if (locationProvider != null) {
      // The provider decides whether the listener is called. The provider installed by
      // PrivacyProviderInitializer never touches lm.
      locationProvider.requestSingleUpdate(lm, provider, listener, looper);
    } else {
      lm.requestSingleUpdate(provider, listener, looper);
    }
  }

  public static void requestLocationUpdates(
      LocationManager lm,
      String provider,
      long minTime,
      float minDistance,
      LocationListener listener) {
    LocationProvider locationProvider = PrivacyProviderHolder.getProvider();
    if (locationProvider != null) {
      locationProvider.requestLocationUpdates(lm, provider, minTime, minDistance, listener);
    } else {
      lm.requestLocationUpdates(provider, minTime, minDistance, listener);
    }
  }

  public static Location getLastKnownLocation(LocationManager lm, String provider) {
    LocationProvider locationProvider = PrivacyProviderHolder.getProvider();
    if (locationProvider != null) {
      // No provider method is consulted here; the presence of a provider alone makes the result
      // null, so callers must null-check it.
      return null;
    } else {
      return lm.getLastKnownLocation(provider);
    }
  }

  public static void requestLocationUpdates(
      LocationManager lm,
      String provider,
      long minTime,
      float minDistance,
      LocationListener listener,
      Looper looper) {
    LocationProvider locationProvider = PrivacyProviderHolder.getProvider();
    if (locationProvider != null) {
      // The provider interface gives the looper overload its own method name, which keeps the two
      // request paths apart.
      locationProvider.requestLocationUpdatesLooper(
          lm, provider, minTime, minDistance, listener, looper);
    } else {
      lm.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }
  }
}
