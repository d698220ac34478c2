package com.uc.platform.privacy.api.asm;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.uc.platform.privacy.api.PrivacyProviderHolder;

import java.util.List;

import device.probe.CellInfoReader;

public class android_telephony_TelephonyManager {
  public static String getSimSerialNumber(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getSimSerialNumber();
    }
  }

  public static String getSubscriberId(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getSubscriberId();
    }
  }

  public static String getDeviceId(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getDeviceId();
    }
  }

  public static CellLocation getCellLocation(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      // Null rather than an empty CellLocation, so callers must null-check the result.
      return null;
    } else {
      return manager.getCellLocation();
    }
  }

  public static List<CellInfo> getAllCellInfo(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      // The provider installed by PrivacyProviderInitializer returns an immutable empty list here.
      return reader.getAllCellInfo(manager);
    } else {
      return manager.getAllCellInfo();
    }
  }

  public static List<NeighboringCellInfo> getNeighboringCellInfo(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return reader.getNeighboringCellInfo(manager);
    } else {
      return manager.getNeighboringCellInfo();
    }
  }

  public static String getImei(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getImei();
    }
  }

  public static String getMeid(TelephonyManager manager) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getMeid();
    }
  }

  /**
   * The slot overloads mirror the single-SIM ones: the slot index is ignored while a provider is
   * set and passed through otherwise.
   */
  public static String getDeviceId(TelephonyManager manager, int slotIndex) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getDeviceId(slotIndex);
    }
  }

  public static String getImei(TelephonyManager manager, int slotIndex) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getImei(slotIndex);
    }
  }

  public static String getMeid(TelephonyManager manager, int slotIndex) {
    CellInfoReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return manager.getMeid(slotIndex);
    }
  }
}
