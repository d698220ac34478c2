package com.uc.asm.bcmod;

public class com_alipay_security_mobile_module_deviceinfo_DeviceInfo {
  /**
   * Always 0, whatever the phone's address.
   */
  public static int getPhoneIp() {
    return 0;
  }
}
