/*
 * Eases animation progress along 1 minus e^(-5t)·cos(15t), so it swings past 1 before settling
 * near it.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.animation.Interpolator;

public class DampedOscillationInterpolator implements Interpolator {
  public DampedOscillationInterpolator(float frictionTension, float frictionDamping) {
  }
  @Override
  public float getInterpolation(float input) {
    return (float)(1 - Math.pow(Math.E, input * -5) * Math.cos(input * 15));
  }
}
