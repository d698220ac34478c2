package app.graphics;

/**
 * Blends two ARGB colors: the color channels are converted from sRGB to linear light, mixed there,
 * and converted back, while alpha is mixed directly.
 */
public class ColorUtils2 {


        /**
         * Decodes an sRGB channel in 0..1 to linear light: a straight segment up to 0.04045, then
         * a 2.4 power curve.
         */
        private static float toLinear(float channel) {
            return channel <= 0.04045f
                ? channel / 12.92f
                : (float) Math.pow((channel + 0.055f) / 1.055f, 2.4f);
        }

        /**
         * Inverse of toLinear: it maps a linear value in 0..1 back to sRGB gamma encoding.
         */
        private static float toGamma(float channel) {
            return channel <= 0.0031308f
                ? channel * 12.92f
                : (float) (Math.pow(channel, 1.0f / 2.4f) * 1.055f - 0.055f);
        }



        // Blends two ARGB colors; the RGB channels are mixed in linear space
        public static int interpolateColor(float t, int startValue, int endValue) {
            // Each byte is taken by shift and mask, then scaled to 0..1; alpha skips toLinear.
            float alpha1 = (startValue >> 24 & 0xff) / 255f;
            float r1 = toLinear((startValue >> 16 & 0xff) / 255f);
            float g1 = toLinear((startValue >> 8 & 0xff) / 255f);
            float b1 = toLinear((startValue & 0xff) / 255f);

            float alpha2 = (endValue >> 24 & 0xff) / 255f;
            float r2 = toLinear((endValue >> 16 & 0xff) / 255f);
            float g2 = toLinear((endValue >> 8 & 0xff) / 255f);
            float b2 = toLinear((endValue & 0xff) / 255f);

            // Example with t = 0.5 from black to white: the linear mix is 0.5, toGamma gives about
            // 0.735, and the channel rounds to 188, not 128.
            float red = toGamma(r1 + (r2 - r1) * t) * 255.0f;
            float green = toGamma(g1 + (g2 - g1) * t) * 255.0f;
            float blue = toGamma(b1 + (b2 - b1) * t) * 255.0f;
            float alpha = (alpha1 + (alpha2 - alpha1) * t) * 255.0f;

            // 合并颜色
            return Math.round(alpha) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue);
        }


}
