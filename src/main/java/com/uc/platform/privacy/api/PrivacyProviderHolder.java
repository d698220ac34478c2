/*
 * Holds one process-wide DeviceInfoSource in a static field. The setter is package-private, so
 * only code in this package can install or replace it.
 */
package com.uc.platform.privacy.api;

import device.probe.DeviceInfoSource;

public class PrivacyProviderHolder {
  /**
   * Stays null until set; while it is null, every asm wrapper falls back to the real platform
   * call.
   */
  private static DeviceInfoSource provider;

  public static boolean hasProvider() {
    return provider != null;
  }

  public static DeviceInfoSource getProvider() {
    return provider;
  }

  static void setProvider(DeviceInfoSource provider) {
    PrivacyProviderHolder.provider = provider;
  }
}
