/*
 * Forwards a list of patterns to findPropertiesMatchDevice(String[]) on a runtime class found by
 * name, returning its string result, or null when that method was not resolved.
 */
package com.uc.apollo.sdk.browser;

import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;

public class SystemPropertyMatcher {
  public static String findPropertiesMatchDevice(String... pattern) {
    if (Lazy.sFindPropertiesMatchDevice != null) {
      // the whole array is passed as the single String[] argument
      return ReflectUtil.call(String.class, Lazy.sFindPropertiesMatchDevice, new Object[]{pattern});
    }
    return null;
  }

  private static class Lazy {
    private static final Method sFindPropertiesMatchDevice = ReflectUtil.getMethod(ReflectUtil.getClass("com.uc.apollo.android.SystemPropertyMatcher"), "findPropertiesMatchDevice", String[].class);
  }
}
