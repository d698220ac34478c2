// Stand-in for libjpeg-turbo's Java binding (not served by any registry): constants, pixel sizes and the scaling
// factors the decoder (BitmapFactory here) supports.
package org.libjpegturbo.turbojpeg;

public final class TJ {
    public static final int SAMP_444 = 0;
    public static final int SAMP_422 = 1;
    public static final int SAMP_420 = 2;
    public static final int PF_RGB = 0;
    public static final int PF_RGBX = 2;
    public static final int PF_RGBA = 7;

    private TJ() {
    }

    public static int getPixelSize(int pixelFormat) {
        return pixelFormat == PF_RGB ? 3 : 4;
    }

    public static TJScalingFactor[] getScalingFactors() {
        return new TJScalingFactor[]{
                new TJScalingFactor(1, 1), new TJScalingFactor(7, 8), new TJScalingFactor(3, 4),
                new TJScalingFactor(5, 8), new TJScalingFactor(1, 2), new TJScalingFactor(3, 8),
                new TJScalingFactor(1, 4), new TJScalingFactor(1, 8)};
    }
}
