/*
 * Gets each frame's time and progress ratio from an animation.
 */
package com.alrivik.mtransition;

public interface AnimationFrameListener {
    void onFrame(long animTime, float ratio);
}
