/*
 * Ease-in-out quintic curve: a slow start and finish with a fast middle, symmetric about 0.5.
 */
package com.uc.minigame.game;

import android.view.animation.Interpolator;

public class EaseInOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // The input is doubled; for example, 0.25 becomes 0.5 and gives 0.5·0.5⁵ = 0.015625.
        if ((input = (float) (input * 2.0D)) < 1.0F) {
            return 0.5F * input * input * input * input * input;
        }

        // For the second half, 0.75 becomes 1.5 and then -0.5, which gives (-0.03125 + 2)·0.5 =
        // 0.984375.
        input = (float) (input - 2.0D);
        return (input
                * input * input * input * input + 2.0F) * 0.5F;
    }
}
