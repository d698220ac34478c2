/*
 * Installs a DeviceInfoSource into PrivacyProviderHolder that answers device-data queries with
 * placeholder or gated values instead of reading them from the device. Location requests never
 * call the LocationManager; each one hands the listener a single empty Location with provider name
 * "network", either directly or posted to a given looper. Hardware addresses and cell and Wi-Fi
 * lists come back empty, installed-app lists depend on a boolean setting, and the Android ID comes
 * from ScreenUtil. Once install() has run, the asm wrapper classes send their calls here instead
 * of to the platform.
 */
package com.uc.platform.privacy.api;

import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import cms.PelreTo;
import device.probe.DeviceInfoSource;
import app.sysinfo.ScreenUtil;

public class PrivacyProviderInitializer {
    /**
     * Replaces any provider already held. Run it before code that goes through the asm wrappers,
     * because calls made earlier reach the platform directly.
     */
    public static void install() {
        PrivacyProviderHolder.setProvider(
                new DeviceInfoSource() {
                    @Override
                    public void requestLocationUpdatesLooper(
                            LocationManager locationManager,
                            String provider,
                            long minTime,
                            float minDistance,
                            LocationListener locationListener,
                            Looper mainLooper) {
                        // With a null looper nothing is posted, so the listener is never called.
                        if (mainLooper != null) {
                            // Posting through a handler on the given looper makes the callback run
                            // on that looper's thread, after this method has returned.
                            Handler providerHandler = new Handler(mainLooper);
                            providerHandler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (locationListener != null) {
                                                // A Location built from a provider name alone has
                                                // latitude and longitude of zero, so the listener
                                                // gets a fix with no real position.
                                                Location providerLocation = new Location("network");
                                                locationListener.onLocationChanged(providerLocation);
                                            }
                                        }
                                    });
                        }
                    }

                    // Unlike the looper variant, this calls the listener once, synchronously on
                    // the caller's thread, and ignores minTime and minDistance.
                    @Override
                    public void requestLocationUpdates(
                            LocationManager locationManager,
                            String provider,
                            long minTime,
                            float minDistance,
                            LocationListener locationListener) {
                        if (locationListener != null) {
                            Location providerLocation = new Location("network");
                            locationListener.onLocationChanged(providerLocation);
                        }
                    }

                    // Same flow as requestLocationUpdatesLooper: one posted placeholder callback,
                    // or none if the looper is null.
                    @Override
                    public void requestSingleUpdate(
                            LocationManager locationManager,
                            String provider,
                            LocationListener locationListener,
                            Looper mainLooper) {
                        if (mainLooper != null) {
                            Handler providerHandler = new Handler(mainLooper);
                            providerHandler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (locationListener != null) {
                                                Location providerLocation = new Location("network");
                                                locationListener.onLocationChanged(providerLocation);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public byte[] getHardwareAddress(NetworkInterface networkInterface) {
                        // Returns an empty array rather than null, so callers reading its length
                        // see zero bytes.
                        return new byte[0];
                    }

                    @Override
                    public String getAndroidId() {
                        // Delegates to ScreenUtil, so this path and the android_id case of
                        // getSettingString return the same value.
                        return ScreenUtil.getAndroidId();
                    }


                    @Override
                    public List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
                        // Collections.emptyList() is immutable, so a caller that tries to add to
                        // the result gets an UnsupportedOperationException.
                        return Collections.emptyList();
                    }

                    @Override
                    public List<NeighboringCellInfo> getNeighboringCellInfo(TelephonyManager telephonyManager) {
                        return Collections.emptyList();
                    }

                    @Override
                    public List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager) {
                        return Collections.emptyList();
                    }

                    @Override
                    public List<ScanResult> getScanResults(WifiManager wifiManager) {
                        return Collections.emptyList();
                    }


                    @Override
                    public List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flags) {
                        // Reads cms_ad_read_pkg_list_enable through PelreTo on every call,
                        // defaulting to false. The list stays empty unless the setting is true,
                        // and a change takes effect on the next call.
                        boolean shouldReadPackageList = PelreTo.getBoolean("cms_ad_read_pkg_list_enable", false);
                        if (!shouldReadPackageList) {
                            return Collections.emptyList();
                        }
                        // Only when the setting is true is the real PackageManager queried, with
                        // the caller's flags passed through unchanged.
                        return packageManager.getInstalledApplications(flags);
                    }


                    @Override
                    public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
                        // Same key and default as getInstalledApplications, so both package lists
                        // are enabled or disabled together.
                        boolean shouldReadPackageList = PelreTo.getBoolean("cms_ad_read_pkg_list_enable", false);
                        if (!shouldReadPackageList) {
                            return Collections.emptyList();
                        }
                        return packageManager.getInstalledPackages(flags);
                    }

                    @Override
                    public String getSettingString(ContentResolver resolver, String name) {
                        // Only the android_id key is redirected; every other name is read from
                        // Settings.Secure unchanged.
                        if ("android_id".equals(name)) { // Settings.Secure.ANDROID_ID
                            return ScreenUtil.getAndroidId();
                        }
                        return Settings.Secure.getString(resolver, name);
                    }
                });
    }
}
