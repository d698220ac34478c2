/*
 * Fluent builder for a background colour animation: every setter returns this same builder, so
 * repeat count, duration, background view, show type and show timing can be chained in one
 * expression, and none of the arguments is kept.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.Nullable;

public class BackgroundColorAnimationBuilder {
    public BackgroundColorAnimationBuilder setRepeatCount(int times) {
        return this;
    }

    public BackgroundColorAnimationBuilder setDuration(long duration) {
        return this;
    }

    /**
     * The background view may be null, and whether one is present is passed as the separate
     * hasBackgroundView flag rather than taken from the null.
     */
    public BackgroundColorAnimationBuilder setBackgroundView(boolean hasBackgroundView, @Nullable BackgroundColorAnimation.BackgroundView backgroundView) {
        return this;
    }

    public BackgroundColorAnimationBuilder setShowType(BackgroundColorAnimation.SHOW_TYPE show_type) {
        return this;
    }

    public BackgroundColorAnimationBuilder setShowTiming(BackgroundColorAnimation.SHOW_TIMING show_timing) {
        return this;
    }
}
