/*
 * Kotlin function that creates and returns a new Paint with anti-aliasing on each time it is
 * invoked.
 */
package com.alrivik.chat.theme;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;

public final class AntiAliasPaintFactory implements Function0<Paint> {
   @Override
   public final Paint invoke() {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      return paint;
   }
}
