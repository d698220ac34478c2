/*
 * IME visibility subscriber that also exposes the start and end heights of an insets animation.
 */
package com.alrivik.chat.input.imeani;

public interface InsetsAnimationMetrics extends ImeVisibilityTarget {

    float getStartHeight();

    float getEndHeight();
}
