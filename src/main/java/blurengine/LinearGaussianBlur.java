package blurengine;

import android.graphics.Bitmap;

/**
 * CPU blur. Gaussian blur: rows then columns weighted by a Gaussian of sigma radius/3.
 */
public class LinearGaussianBlur {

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
        return SeparableBlur.apply(image, SeparableBlur.gaussian(r), passes, 1);
    }
}
