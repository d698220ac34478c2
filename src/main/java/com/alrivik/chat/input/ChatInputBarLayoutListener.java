/*
 * Three-argument callback, fed boxed integer heights, that resizes the input bar layer's bottom
 * overlay on each call and returns Unit.
 */
package com.alrivik.chat.input;

import functions.TripleArgFunction;

import com.alrivik.chat.input.imeani.BarAnimationConfig;
import com.alrivik.chat.input.text.EditTextBarHeightController;

import kotlin.Unit;

public final class ChatInputBarLayoutListener implements TripleArgFunction {
  public final ChatInputBarLayer barLayer;
    public ChatInputBarLayoutListener(ChatInputBarLayer barLayer) {
      this.barLayer = barLayer;
    }

    @Override
    public final Object invoke(Object height, Object heightAboveMin, Object minHeight) {
        ((Integer) height).intValue();
        int extraHeight = ((Integer) heightAboveMin).intValue();
        ((Integer) minHeight).intValue();
        // Example: a base height of 100 and an extra height of 40 give a bottom height of 140.
        barLayer.getBottomOverlayView().setBottomHeight(EditTextBarHeightController.getBaseHeight() + extraHeight);
        BarAnimationConfig animationConfig = new BarAnimationConfig();
        // Each call builds a fresh config with a duration of 100.
        animationConfig.getAnimator().setDuration(100L);
        barLayer.getBottomOverlayView().applyFullHeight(animationConfig);
        return Unit.INSTANCE;
    }
}
