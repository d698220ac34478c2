package blurengine;

import android.graphics.Bitmap;

/**
 * CPU blur. Stack-weighted blur done as box passes: two box blurs of half the radius give the stack blur's triangular weighting.
 */
public class StackBoxBlur {

    /**
     * @param original the bitmap to blur
     * @param radius   blur radius, at least 1
     * @param bound    number of passes, clamped to 1..3
     * @param inPlace  blur the original bitmap directly instead of a copy
     * @return the blurred bitmap
     */
    public static Bitmap blur(Bitmap original, int radius, int bound, boolean inPlace) {
        Bitmap image = SeparableBlur.target(original, inPlace);
        int r = SeparableBlur.clampRadius(radius);
        int passes = SeparableBlur.clampPasses(bound);
        return SeparableBlur.apply(image, SeparableBlur.box(Math.max(1, (r + 1) / 2)), passes * 2, 1);
    }
}
