/*
 * Static facade over a preloading class loaded by name at runtime: each public method forwards its
 * arguments to the same-named static method found there. Listener arguments are first converted by
 * their SiblingFactory into objects of the runtime's own listener types, since the resolved
 * methods declare those types as parameters. The runtime class and all methods are resolved once,
 * when the nested Lazy holder is first used.
 */
package com.uc.apollo.sdk.browser;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 预加载 {@link #add(String, String, Map, PreloadListener)}
 */
@KeepForRuntime
public class PreLoader {
  /**
   * Priority levels passed unchanged to setPriority.
   */
  public static final int PRIORITY_HEIGHT = 1;
  public static final int PRIORITY_MID = 2;
  public static final int PRIORITY_LOW = 3;

  /**
   * 添加预加载
   */
  public static void add(String cacheKey, String url, Map<String, String> mark, PreloadListener listener) {
    // The resolved add signature ends with the runtime PreloadListener type, so the SDK listener
    // must be replaced by an adapter before the call.
    Object listenerSibling = PreloadListener.SiblingFactory.createSibling(listener);
    ReflectUtil.call(void.class, Lazy.sClassPreloader, Lazy.sAdd, cacheKey, url, mark, listenerSibling);
  }

  public static String getOption(String key) {
    return ReflectUtil.call(String.class, Lazy.sClassPreloader, Lazy.sGetOption, key);
  }

  public static void remove(String cacheKey) {
    ReflectUtil.call(void.class, Lazy.sClassPreloader, Lazy.sRemove, cacheKey);
  }

  public static void setOption(String key, String value) {
    ReflectUtil.call(void.class, Lazy.sClassPreloader, Lazy.sSetOption, key, value);
  }

  public static void setPriority(String cacheKey, int priority) {
    ReflectUtil.call(void.class, Lazy.sClassPreloader, Lazy.sSetPriority, cacheKey, priority);
  }

  public static void setStatisticUploadListener(StatisticUploadListener listener) {
    Object listenerSibling = StatisticUploadListener.SiblingFactory.createSibling(listener);
    ReflectUtil.call(void.class, Lazy.sClassPreloader, Lazy.sSetStatisticUploadListener, listenerSibling);
  }

  private static class Lazy {
    private static Class<?> sClassPreloader;
    private static Method sAdd;
    private static Method sRemove;
    private static Method sSetOption;
    private static Method sGetOption;
    private static Method sSetPriority;
    private static Method sSetStatisticUploadListener;

    static {
      init();
    }

    /**
     * The two listener classes are loaded before any lookup because they are parameter types of
     * add and setStatisticUploadListener. Any exception is swallowed, leaving the failing field
     * and every later one null while earlier ones keep their values.
     */
    private static void init() {
      try {
        sClassPreloader = ReflectUtil.getClass2("com.uc.apollo.preload.PreLoader");
        Class<?> preloadListenerReflect = ReflectUtil.getClass2("com.uc.apollo.preload.PreloadListener");
        Class<?> statisticUploadListenerClass = ReflectUtil.getClass2("com.uc.apollo.preload.StatisticUploadListener");
        sAdd = ReflectUtil.getMethod2(sClassPreloader, "add", String.class, String.class, Map.class, preloadListenerReflect);
        sRemove = ReflectUtil.getMethod2(sClassPreloader, "remove", String.class);
        sSetOption = ReflectUtil.getMethod2(sClassPreloader, "setOption", String.class, String.class);
        sGetOption = ReflectUtil.getMethod2(sClassPreloader, "getOption", String.class);
        sSetPriority = ReflectUtil.getMethod2(sClassPreloader, "setPriority", String.class, int.class);
        sSetStatisticUploadListener = ReflectUtil.getMethod2(sClassPreloader, "setStatisticUploadListener", statisticUploadListenerClass);
      } catch (Exception e) {
        // ignore
      }
    }
  }
}
