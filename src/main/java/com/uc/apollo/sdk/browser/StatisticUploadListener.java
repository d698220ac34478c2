/*
 * Callback for uploading statistics as a string map, returning a boolean result. SiblingFactory
 * wraps an implementation through the static create(Object) of the runtime adapter class. Unlike
 * PreloadListener, that class is referenced at compile time, so only the method is looked up by
 * name, once, in the static initializer.
 */
package com.uc.apollo.sdk.browser;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

@KeepForRuntime
public interface StatisticUploadListener {
  boolean onUpload(HashMap<String, String> map);

  static class SiblingFactory {
    private static Class<?> sStatisticUploadListenerReflectImplClass;
    private static Method sCreateSibling;

    static {
      init();
    }

    public static Object createSibling(Object realStatisticUploadListener) {
      return ReflectUtil.call(Object.class, sStatisticUploadListenerReflectImplClass, sCreateSibling, realStatisticUploadListener);
    }

    private static boolean init() {
      try {
        sStatisticUploadListenerReflectImplClass = com.uc.apollo.preload.StatisticUploadListener.AdapterImpl.class;
        sCreateSibling = ReflectUtil.getMethod2(com.uc.apollo.preload.StatisticUploadListener.AdapterImpl.class, "create", Object.class);
        return true;
      } catch (NoSuchMethodException e) {
        return false;
      }
    }
  }
}
