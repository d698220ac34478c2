// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): an image size.
package com.meicam.effect.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR = new NvsRational(1, 1);
    public int bitDepth = 8;
}
