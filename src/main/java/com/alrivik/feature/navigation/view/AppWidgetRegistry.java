package com.alrivik.feature.navigation.view;

/**
 * Appearance values of the dragged widget mirror, animated by name through ObjectAnimator
 * ("scale" as float, "alpha" as int). It starts at scale 1.0 and full alpha.
 */
public class AppWidgetRegistry {
   private float scaleFactor = 1.0F;
   private int alpha = 255;

   public float getScaleFactor() {
      return this.scaleFactor;
   }

   public void setScaleFactor(float scaleFactor) {
      this.scaleFactor = scaleFactor;
   }

   public float getScale() {
      return getScaleFactor();
   }

   public void setScale(float scale) {
      setScaleFactor(scale);
   }

   public int getAlpha() {
      return this.alpha;
   }

   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }
}
