package com.alrivik.chat.input.instruction;

import org.jetbrains.annotations.Nullable;

public interface InstructionAnimationCallback {
    /**
     * Called when bar visibility changes
     * @param isShow Current visibility state
     */
    void onVisibilityChanged(boolean isShow);

    /**
     * Called when bar visibility is changing for animation
     * @param isShow Current visibility state
     * @param config Animation config
     */
    void onAnimationStart(boolean isShow, @Nullable com.alrivik.chat.input.imeani.BarAnimationConfig config);

    /**
     * Reports animation progress together with the overhead value for the current visibility
     * direction.
     */
    void onAnimationProgress(boolean isShow, float overhead, float progress);
}
