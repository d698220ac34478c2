/*
 * Replaces a color's alpha byte with alpha (expected 0..1) times 255, truncated: 0.5 gives 0x7F.
 */
package com.alrivik.feature.study.main.camera.base;

import androidx.annotation.ColorInt;

public class ColorUtil {

    public static int withAlpha(float alpha, @ColorInt int baseColor) {
        int alphaInt = (int) (255 * alpha);
        return baseColor & 0x00ffffff | (alphaInt << 24);
    }
}
