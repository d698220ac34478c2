/*
 * Looks up keyed values through the three get overloads of a runtime class found by name, one each
 * for String, int and boolean defaults. Each wrapper returns defaultValue without any call when
 * its Method is null.
 */
package com.uc.apollo.sdk.browser;

import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;

public class SystemProperties {
  public static String get(String key, String defaultValue) {
    if (Lazy.sGetString != null) {
      return ReflectUtil.call(String.class, Lazy.sGetString, key, defaultValue);
    }
    return defaultValue;
  }

  public static int get(String key, int defaultValue) {
    if (Lazy.sGetInt != null) {
      return ReflectUtil.call(int.class, Lazy.sGetInt, key, defaultValue);
    }
    return defaultValue;
  }

  public static boolean get(String key, boolean defaultValue) {
    if (Lazy.sGetBoolean != null) {
      return ReflectUtil.call(boolean.class, Lazy.sGetBoolean, key, defaultValue);
    }
    return defaultValue;
  }

  private static class Lazy {
    private static final Method sGetString;
    private static final Method sGetInt;
    private static final Method sGetBoolean;

    static {
      final Class<?> sClass = ReflectUtil.getClass("com.uc.apollo.android.SystemProperties");
      sGetString = ReflectUtil.getMethod(sClass, "get", String.class, String.class);
      sGetInt = ReflectUtil.getMethod(sClass, "get", String.class, int.class);
      sGetBoolean = ReflectUtil.getMethod(sClass, "get", String.class, boolean.class);
    }
  }
}
