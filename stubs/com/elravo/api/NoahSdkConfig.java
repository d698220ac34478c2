// Stand-in for the ad SDK's init config (not served by any registry; ads are a plain stand-in): the app key, utdid,
// location switch and the outer settings through which the SDK reads device identifiers. The default settings read
// them from the platform; a denied permission reads as null/empty.
package com.elravo.api;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class NoahSdkConfig {
    private final String appKey;
    private final String utdid;
    private final boolean useLocation;
    private final NoahOuterSettings outerSettings;

    NoahSdkConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.utdid = builder.utdid;
        this.useLocation = builder.useLocation;
        this.outerSettings = builder.outerSettings != null ? builder.outerSettings : new NoahOuterSettings();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUtdid() {
        return utdid;
    }

    public boolean isUseLocation() {
        return useLocation;
    }

    public NoahOuterSettings getOuterSettings() {
        return outerSettings;
    }

    public static class Builder {
        private String appKey;
        private String utdid;
        private boolean useLocation;
        private NoahOuterSettings outerSettings;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setUtdid(String utdid) {
            this.utdid = utdid;
            return this;
        }

        public Builder setUseLocation(boolean useLocation) {
            this.useLocation = useLocation;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            this.outerSettings = outerSettings;
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(this);
        }
    }

    /** Device identifier access of the SDK; the app overrides it to apply its privacy rules. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static class NoahOuterSettings {

        public String getImei(TelephonyManager telephonyManager) {
            try {
                return Build.VERSION.SDK_INT >= 26 ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String getImei(TelephonyManager telephonyManager, int slot) {
            try {
                return Build.VERSION.SDK_INT >= 26 ? telephonyManager.getImei(slot) : telephonyManager.getDeviceId();
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String getMeid(TelephonyManager telephonyManager, int slot) {
            try {
                return Build.VERSION.SDK_INT >= 26 ? telephonyManager.getMeid(slot) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String getMeid(TelephonyManager telephonyManager) {
            try {
                return Build.VERSION.SDK_INT >= 26 ? telephonyManager.getMeid() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String getMacAddress(WifiInfo wifiInfo) {
            return wifiInfo == null ? null : wifiInfo.getMacAddress();
        }

        public List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager) {
            try {
                return wifiManager.getConfiguredNetworks();
            } catch (RuntimeException e) {
                return Collections.emptyList();
            }
        }

        public WifiInfo getConnectionInfo(WifiManager wifiManager) {
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        }

        public int getNetworkId(WifiInfo wifiInfo) {
            return wifiInfo == null ? -1 : wifiInfo.getNetworkId();
        }

        public List<ScanResult> getScanResults(WifiManager wifiManager) {
            try {
                return wifiManager.getScanResults();
            } catch (RuntimeException e) {
                return Collections.emptyList();
            }
        }

        public boolean startScan(WifiManager wifiManager) {
            try {
                return wifiManager.startScan();
            } catch (RuntimeException e) {
                return false;
            }
        }

        public String getBSSID(WifiInfo wifiInfo) {
            return wifiInfo == null ? null : wifiInfo.getBSSID();
        }

        public String getSSID(WifiInfo wifiInfo) {
            return wifiInfo == null ? null : wifiInfo.getSSID();
        }

        public int getRssi(WifiInfo wifiInfo) {
            return wifiInfo == null ? 0 : wifiInfo.getRssi();
        }

        public String getSubscriberId(TelephonyManager telephonyManager) {
            try {
                return telephonyManager.getSubscriberId();
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String getDeviceId(TelephonyManager telephonyManager) {
            try {
                return telephonyManager.getDeviceId();
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String getDeviceId(TelephonyManager telephonyManager, int slot) {
            try {
                return telephonyManager.getDeviceId(slot);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
            try {
                return telephonyManager.getAllCellInfo();
            } catch (RuntimeException e) {
                return Collections.emptyList();
            }
        }

        public String getSimSerialNumber(TelephonyManager telephonyManager) {
            try {
                return telephonyManager.getSimSerialNumber();
            } catch (RuntimeException e) {
                return null;
            }
        }

        public CellLocation getCellLocation(TelephonyManager telephonyManager) {
            try {
                return telephonyManager.getCellLocation();
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The platform no longer reports neighboring cells. */
        public List<NeighboringCellInfo> getNeighboringCellInfo(TelephonyManager telephonyManager) {
            return Collections.emptyList();
        }

        public byte[] getHardwareAddress(NetworkInterface networkInterface) {
            try {
                return networkInterface == null ? null : networkInterface.getHardwareAddress();
            } catch (SocketException e) {
                return null;
            }
        }

        public Location getLastKnownLocation(LocationManager locationManager, String provider) {
            try {
                return locationManager.getLastKnownLocation(provider);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String getString(ContentResolver resolver, String key) {
            return Settings.Secure.getString(resolver, key);
        }

        public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime,
                                           float minDistance, LocationListener listener, Looper looper) {
            try {
                locationManager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
            } catch (RuntimeException ignored) {
            }
        }

        public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime,
                                           float minDistance, LocationListener listener) {
            try {
                locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
            } catch (RuntimeException ignored) {
            }
        }

        public void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener,
                                        Looper looper) {
            try {
                locationManager.requestSingleUpdate(provider, listener, looper);
            } catch (RuntimeException ignored) {
            }
        }

        public String getSerial() {
            try {
                return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
            } catch (RuntimeException e) {
                return null;
            }
        }

        public List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flags) {
            return packageManager.getInstalledApplications(flags);
        }

        public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
            return packageManager.getInstalledPackages(flags);
        }

        public String getOAID() {
            return null;
        }

        public String getOAID2() {
            return null;
        }

        public boolean grantOaidPermission() {
            return false;
        }
    }
}
