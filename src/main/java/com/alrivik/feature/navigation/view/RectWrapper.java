package com.alrivik.feature.navigation.view;

import android.graphics.Rect;

/**
 * Exposes a rect's left and top as properties for ObjectAnimator. Moving left or top keeps the
 * rect's width and height.
 */
public class RectWrapper {
   private final Rect rect;

   public RectWrapper(Rect rect) {
      this.rect = rect;
   }

   public int getLeft() {
      return this.rect.left;
   }

   public void setLeft(int left) {
      this.rect.offsetTo(left, this.rect.top);
   }

   public int getTop() {
      return this.rect.top;
   }

   public void setTop(int top) {
      this.rect.offsetTo(this.rect.left, top);
   }
}
