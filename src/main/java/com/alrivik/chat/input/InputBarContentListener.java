/*
 * Redraws the bar content view during the instruction animation. It invalidates on each visibility
 * change and on each progress tick, so the view repaints every animation step, and it does nothing
 * when an animation starts.
 */
package com.alrivik.chat.input;

import com.alrivik.chat.input.imeani.BarAnimationConfig;
import com.alrivik.chat.input.instruction.InstructionAnimationCallback;

public final class InputBarContentListener implements InstructionAnimationCallback {
    final BarContentView barContentView;

    InputBarContentListener(BarContentView view) {
        this.barContentView = view;
    }

    @Override // com.alrivik.chat.input.instruction.InstructionAnimationCallback
    public void onVisibilityChanged(boolean visible) {
        this.barContentView.invalidate();
    }

    @Override // com.alrivik.chat.input.instruction.InstructionAnimationCallback
    public void onAnimationStart(boolean visible, BarAnimationConfig barAnimationConfig) {
    }

    @Override // com.alrivik.chat.input.instruction.InstructionAnimationCallback
    public void onAnimationProgress(boolean visible, float progress, float alpha) {
        this.barContentView.invalidate();
    }
}
