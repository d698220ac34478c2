/*
 * Overrides the ad SDK's device-data hooks so that, whenever PrivacyProviderHolder holds a
 * provider, sensitive reads are either blanked or routed through that provider. Every method
 * fetches the provider again on each call, so registering or clearing one takes effect at the next
 * call. With a provider present, identifiers such as IMEI, MEID, serial, SSID and MAC come back
 * empty, numbers come back as 0, objects as null, and scans are not started. Lists, settings
 * strings, hardware addresses and location requests go to the provider as the matching reader
 * interface instead. Without a provider, each call falls through to the superclass. OAID handling
 * ignores the provider entirely.
 */
package net.elravo;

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
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.elravo.api.NoahSdkConfig;
import com.uc.platform.privacy.api.PrivacyProviderHolder;

import device.probe.CellInfoReader;
import device.probe.LocationProvider;
import device.probe.NetworkInterfaceReader;
import device.probe.PackageQuery;
import device.probe.SettingsReader;
import device.probe.WifiInfoReader;
import oaid.OAIDInitializer;

import java.net.NetworkInterface;
import java.util.List;

/**
 * Description: 隐私相关接口
 */
public class NoahPrivacyConfig extends NoahSdkConfig.NoahOuterSettings {

    @Override
    public String getImei(TelephonyManager telephonyManager) {
        // For the blanking methods only presence matters: the provider is compared with null and
        // never called.
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            // While a provider is registered, an empty string is returned, never null.
            return "";
        } else {
            return super.getImei(telephonyManager);
        }
    }

    @Override
    public String getImei(TelephonyManager telephonyManager, int i) {
        // The slot-indexed form follows the same rule; the index reaches only the superclass.
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getImei(telephonyManager, i);
        }
    }

    @Override
    public String getMeid(TelephonyManager telephonyManager, int i) {
        // MEID is blanked exactly like IMEI, in both the slot and default forms.
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getMeid(telephonyManager, i);
        }
    }

    @Override
    public String getMeid(TelephonyManager telephonyManager) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getMeid(telephonyManager);
        }
    }

    @Override
    public String getMacAddress(WifiInfo wifiInfo) {
        // The WifiInfo argument is not read when blanking; the MAC is reported as an empty string.
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getMacAddress(wifiInfo);
        }
    }

    @Override
    public List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager) {
        // Here the provider, typed as WifiInfoReader, answers the call itself, so its list is
        // returned as given, including null or empty results.
        WifiInfoReader provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getConfiguredNetworks(wifiManager);
        } else {
            return super.getConfiguredNetworks(wifiManager);
        }
    }

    @Override
    public WifiInfo getConnectionInfo(WifiManager wifiManager) {
        // Connection info is null under a provider. The WifiInfo getters below also blank their
        // own results, whatever object they receive.
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return null;
        } else {
            return super.getConnectionInfo(wifiManager);
        }
    }

    @Override
    public int getNetworkId(WifiInfo wifiInfo) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            // Network id reads as 0 while a provider is present.
            return 0;
        } else {
            return super.getNetworkId(wifiInfo);
        }
    }

    @Override
    public List<ScanResult> getScanResults(WifiManager wifiManager) {
        // Scan results come from the provider rather than being blanked, like configured networks.
        WifiInfoReader provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getScanResults(wifiManager);
        } else {
            return super.getScanResults(wifiManager);
        }
    }

    @Override
    public boolean startScan(WifiManager wifiManager) {
        Object provider = PrivacyProviderHolder.getProvider();
        // No scan is started under a provider: false is returned without touching the WifiManager.
        if (provider != null) {
            return false;
        } else {
            return super.startScan(wifiManager);
        }
    }

    @Override
    public String getBSSID(WifiInfo wifiInfo) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            // BSSID is reported empty under a provider, as is SSID below.
            return "";
        } else {
            return super.getBSSID(wifiInfo);
        }
    }

    @Override
    public String getSSID(WifiInfo wifiInfo) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getSSID(wifiInfo);
        }
    }

    @Override
    public int getRssi(WifiInfo wifiInfo) {
        Object provider = PrivacyProviderHolder.getProvider();
        // RSSI reads as 0 under a provider.
        if (provider != null) {
            return 0;
        } else {
            return super.getRssi(wifiInfo);
        }
    }

    @Override
    public String getSubscriberId(TelephonyManager telephonyManager) {
        Object provider = PrivacyProviderHolder.getProvider();
        // Subscriber id is blanked the same way as the device id and SIM serial getters.
        if (provider != null) {
            return "";
        } else {
            return super.getSubscriberId(telephonyManager);
        }
    }

    @Override
    public String getDeviceId(TelephonyManager telephonyManager) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getDeviceId(telephonyManager);
        }
    }

    @Override
    public String getDeviceId(TelephonyManager telephonyManager, int i) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getDeviceId(telephonyManager, i);
        }
    }

    @Override
    public List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
        // Cell info lists go to the provider as a CellInfoReader; neighbouring cells below are
        // handled the same way.
        CellInfoReader provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getAllCellInfo(telephonyManager);
        } else {
            return super.getAllCellInfo(telephonyManager);
        }
    }

    @Override
    public String getSimSerialNumber(TelephonyManager telephonyManager) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getSimSerialNumber(telephonyManager);
        }
    }

    @Override
    public CellLocation getCellLocation(TelephonyManager telephonyManager) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            // Cell location, unlike the cell info lists, is simply null under a provider.
            return null;
        } else {
            return super.getCellLocation(telephonyManager);
        }
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo(TelephonyManager telephonyManager) {
        CellInfoReader provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getNeighboringCellInfo(telephonyManager);
        } else {
            return super.getNeighboringCellInfo(telephonyManager);
        }
    }

    @Override
    public byte[] getHardwareAddress(NetworkInterface networkInterface) {
        // Hardware addresses are read through the provider as a NetworkInterfaceReader, and its
        // byte array or null is returned directly.
        NetworkInterfaceReader provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getHardwareAddress(networkInterface);
        } else {
            return super.getHardwareAddress(networkInterface);
        }
    }

    @Override
    public Location getLastKnownLocation(LocationManager locationManager, String s) {
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            // Last known location is null under a provider; the provider name s is passed only to
            // the superclass.
            return null;
        } else {
            return super.getLastKnownLocation(locationManager, s);
        }
    }

    @Override
    public String getString(ContentResolver resolver, String key) {
        // Settings strings come from the provider's getSettingString, called with the same
        // resolver and key.
        SettingsReader provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getSettingString(resolver, key);
        } else {
            return super.getString(resolver, key);
        }
    }


    @Override
    public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        // This Looper form maps onto the provider's requestLocationUpdatesLooper, with every
        // argument passed unchanged.
        LocationProvider locationProvider = PrivacyProviderHolder.getProvider();
        if (locationProvider != null) {
            // As with the list getters, a registered provider replaces the SDK default request.
            locationProvider.requestLocationUpdatesLooper(locationManager, provider, minTime, minDistance, listener, looper);
        } else {
            super.requestLocationUpdates(locationManager, provider, minTime, minDistance, listener, looper);
        }
    }

    @Override
    public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance, LocationListener listener) {
        LocationProvider locationProvider = PrivacyProviderHolder.getProvider();
        if (locationProvider != null) {
            // Same as above: the provider call replaces the default request.
            locationProvider.requestLocationUpdates(locationManager, provider, minTime, minDistance, listener);
        } else {
            super.requestLocationUpdates(locationManager, provider, minTime, minDistance, listener);
        }
    }

    @Override
    public void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
        LocationProvider locationProvider = PrivacyProviderHolder.getProvider();
        if (locationProvider != null) {
            // The single update is requested only through the provider when one exists.
            locationProvider.requestSingleUpdate(locationManager, provider, listener, looper);
        } else {
            super.requestSingleUpdate(locationManager, provider, listener, looper);
        }
    }


    @Override
    public String getSerial() {
        // The device serial is blanked under a provider.
        Object provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return "";
        } else {
            return super.getSerial();
        }
    }


    @Override
    public List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flags) {
        // Installed applications, like installed packages below, go through the provider as a
        // PackageQuery with the flags unchanged.
        PackageQuery provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getInstalledApplications(packageManager, flags);
        } else {
            return super.getInstalledApplications(packageManager, flags);
        }
    }

    @Override
    public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
        PackageQuery provider = PrivacyProviderHolder.getProvider();
        if (provider != null) {
            return provider.getInstalledPackages(packageManager, flags);
        } else {
            return super.getInstalledPackages(packageManager, flags);
        }
    }

    @Override
    public String getOAID() {
        // OAID always comes from OAIDInitializer, whether or not a provider is registered.
        return OAIDInitializer.getOaid();
    }

    @Override
    public String getOAID2() {
        // The second OAID is always an empty string.
        return "";
    }

    @Override
    public boolean grantOaidPermission() {
        // Always reports the OAID permission as granted.
        return true;
    }
}
