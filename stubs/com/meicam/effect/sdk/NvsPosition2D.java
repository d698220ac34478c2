// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): a 2D point.
package com.meicam.effect.sdk;

public class NvsPosition2D {
    public float x;
    public float y;

    public NvsPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
