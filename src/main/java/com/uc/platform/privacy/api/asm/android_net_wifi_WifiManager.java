package com.uc.platform.privacy.api.asm;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.uc.platform.privacy.api.PrivacyProviderHolder;

import java.util.List;

import device.probe.WifiInfoReader;

public class android_net_wifi_WifiManager {
  public static List<WifiConfiguration> getConfiguredNetworks(WifiManager manager) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return reader.getConfiguredNetworks(manager);
    } else {
      return manager.getConfiguredNetworks();
    }
  }

  public static List<ScanResult> getScanResults(WifiManager manager) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return reader.getScanResults(manager);
    } else {
      return manager.getScanResults();
    }
  }

  public static boolean startScan(WifiManager manager) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      // false tells the caller no scan was started, and no scan request reaches the platform.
      return false;
    } else {
      return manager.startScan();
    }
  }

  public static String getMacAddress(WifiInfo info) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      // An empty string rather than null, so callers can use string methods on the result without
      // a null check.
      return "";
    } else {
      return info.getMacAddress();
    }
  }

  public static WifiInfo getConnectionInfo(WifiManager manager) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      // While a provider is set, getNetworkId, getRssi and the other WifiInfo wrappers here never
      // dereference info, so passing them this null returns placeholders instead of throwing.
      return null;
    } else {
      return manager.getConnectionInfo();
    }
  }

  public static int getNetworkId(WifiInfo info) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      // Zero is returned for the network id, RSSI and IP address alike while a provider is set.
      return 0;
    } else {
      return info.getNetworkId();
    }
  }

  public static int getRssi(WifiInfo info) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return 0;
    } else {
      return info.getRssi();
    }
  }

  public static int getIpAddress(WifiInfo info) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return 0;
    } else {
      return info.getIpAddress();
    }
  }

  public static String getBSSID(WifiInfo info) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return info.getBSSID();
    }
  }

  public static String getSSID(WifiInfo info) {
    WifiInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return info.getSSID();
    }
  }
}
