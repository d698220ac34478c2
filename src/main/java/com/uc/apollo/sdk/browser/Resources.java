/*
 * CLOSE is read once, at class initialization, from the same-named static field of a runtime
 * resources class.
 */
package com.uc.apollo.sdk.browser;

import android.graphics.drawable.Drawable;

import com.uc.apollo.util.ReflectUtil;

public class Resources {
  public static final Drawable CLOSE = ReflectUtil.getValue(Drawable.class,
      ReflectUtil.getClass("com.uc.apollo.media.base.Resources"), "CLOSE");
}
