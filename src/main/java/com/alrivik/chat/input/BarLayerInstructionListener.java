/*
 * Keeps the chat input bar layer's bottom overlay in step with the instruction area's show and
 * hide animation. Only the start of an animation is acted on; visibility changes and progress
 * ticks are ignored.
 */
package com.alrivik.chat.input;

import com.alrivik.chat.input.imeani.BarAnimationConfig;
import com.alrivik.chat.input.instruction.InstructionAnimationCallback;
import com.alrivik.chat.input.text.EditTextBarHeightController;

public final class BarLayerInstructionListener implements InstructionAnimationCallback {
  final ChatInputBarLayer barLayer;
    BarLayerInstructionListener(ChatInputBarLayer barLayer) {
      this.barLayer = barLayer;
    }

    @Override // com.alrivik.chat.input.instruction.InstructionAnimationCallback
    public void onVisibilityChanged(boolean visible) {
    }

    @Override // com.alrivik.chat.input.instruction.InstructionAnimationCallback
    public void onAnimationStart(boolean isShowing, BarAnimationConfig animationConfig) {
        // Sets the instruction height to its default while showing and to 0 while hiding. This
        // runs before applyFullHeight so that the full-height update uses the new value with the
        // animation config it is given.
        barLayer.getBottomOverlayView().setInstructionHeight(isShowing ? EditTextBarHeightController.getDefaultInstructionHeight() : 0.0f);
        barLayer.getBottomOverlayView().applyFullHeight(animationConfig);
    }

    @Override // com.alrivik.chat.input.instruction.InstructionAnimationCallback
    public void onAnimationProgress(boolean visible, float progress, float heightDelta) {
    }
}
