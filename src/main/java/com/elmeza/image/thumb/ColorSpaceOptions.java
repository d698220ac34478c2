/*
 * Wraps the assignment of BitmapFactory.Options.inPreferredColorSpace in two static helpers.
 * ThumbnailHelper2 calls them before each decode pass to pick Display P3 or sRGB.
 */
package com.elmeza.image.thumb;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class ColorSpaceOptions {

    public static void setPreferredColorSpace(final BitmapFactory.Options options, final ColorSpace preferredColorSpace) {
        options.inPreferredColorSpace = preferredColorSpace;
    }

    /**
     * Same as {@link #setPreferredColorSpace(BitmapFactory.Options, ColorSpace)}.
     */
    public static void setColorSpace(final BitmapFactory.Options options, final ColorSpace colorSpace) {
        setPreferredColorSpace(options, colorSpace);
    }
}
