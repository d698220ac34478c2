/*
 * Callback interface for preload events, keyed by cache key with what and extra codes.
 * SiblingFactory adapts an implementation into the runtime's listener type by calling a static
 * create(Object) on the runtime adapter class. That class is found by name once, in the static
 * initializer, and if either lookup fails the fields stay null.
 */
package com.uc.apollo.sdk.browser;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;

@KeepForRuntime
public interface PreloadListener {
  public void onInfo(String cacheKey, int what, int extra);

  static class SiblingFactory {
    private static Class<?> sPreloadListenerReflectImplClass;
    private static Method sCreateSibling;

    static {
      init();
    }

    public static Object createSibling(Object realPreloadListener) {
      return ReflectUtil.call(Object.class, sPreloadListenerReflectImplClass, sCreateSibling, realPreloadListener);
    }

    private static boolean init() {
      try {
        sPreloadListenerReflectImplClass = ReflectUtil.getClass2("com.uc.apollo.preload.PreloadListener$AdapterImpl");
        sCreateSibling = ReflectUtil.getMethod2(sPreloadListenerReflectImplClass, "create", Object.class);
        return true;
      } catch (ClassNotFoundException | NoSuchMethodException e) {
        return false;
      }
    }
  }
}
