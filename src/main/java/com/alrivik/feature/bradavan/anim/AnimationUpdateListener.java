/*
 * Declares one callback that receives an AnimParams object plus start and end int values.
 */
package com.alrivik.feature.bradavan.anim;

import org.jetbrains.annotations.NotNull;

public interface AnimationUpdateListener {
    void onAnimationUpdate(@NotNull AnimParams fractionParam, int startValue, int endValue);
}
