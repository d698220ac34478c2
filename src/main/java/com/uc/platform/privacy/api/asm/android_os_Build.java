/*
 * Stands in for Build.getSerial(): an empty serial while a provider is installed, the real serial
 * otherwise.
 */
package com.uc.platform.privacy.api.asm;

import android.os.Build;

import com.uc.platform.privacy.api.PrivacyProviderHolder;

import device.probe.SettingsReader;

public class android_os_Build {
  public static String getSerial() {
    // The provider is only checked for null; none of its methods are called.
    SettingsReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return "";
    } else {
      return Build.getSerial();
    }
  }
}
