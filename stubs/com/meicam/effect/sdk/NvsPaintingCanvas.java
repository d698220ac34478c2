// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): a painting canvas size.
package com.meicam.effect.sdk;

public class NvsPaintingCanvas {
    public final int width;
    public final int height;

    public NvsPaintingCanvas(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
