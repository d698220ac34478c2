/*
 * Creates MediaView wrappers from a factory class found by name at runtime; only the int-layout
 * overload does work, and the two Object overloads always return null.
 */
package com.uc.apollo.sdk.browser;

import android.content.Context;

import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;

public class MediaViewFactory {
  private static final String CLASS_NAME = "com.uc.apollo.media.widget.MediaViewFactory";

  @Deprecated
  public static MediaView create(Context context, Object arg1) {
    return null;
  }

  @Deprecated
  public static MediaView create(Context context, Object arg1, MediaPlayerListener listener) {
    return null;
  }

  /**
   * Holder class: the runtime class and its static create(Context, int) are looked up when Lazy is
   * first touched, on the first create(Context, int) call.
   */
  private static class Lazy {
    private static final Class<?> sClass = ReflectUtil.getClass(CLASS_NAME);
    private static final Method sCreate = ReflectUtil.getMethod(sClass, "create", Context.class, int.class);
  }

  /**
   * 通过反射创建MediaView
   *
   * @param context Context
   */
  public static MediaView create(Context context, int layout) {
    return MediaView.create(ReflectUtil.call(Object.class, Lazy.sCreate, context, layout), null);
  }
}
