/*
 * Stands in for NetworkInterface.getHardwareAddress and lets the installed provider answer when
 * one is set. The provider from PrivacyProviderInitializer returns a zero-length array instead of
 * the interface's address.
 */
package com.uc.platform.privacy.api.asm;

import com.uc.platform.privacy.api.PrivacyProviderHolder;

import java.net.NetworkInterface;
import java.net.SocketException;

import device.probe.NetworkInterfaceReader;

public class java_net_NetworkInterface {
  public static byte[] getHardwareAddress(NetworkInterface ni) throws SocketException {
    NetworkInterfaceReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return reader.getHardwareAddress(ni);
    } else {
      return ni.getHardwareAddress();
    }
  }
}
