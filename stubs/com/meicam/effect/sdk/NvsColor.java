// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): an RGBA colour (0..1).
package com.meicam.effect.sdk;

public class NvsColor {
    public float r;
    public float g;
    public float b;
    public float a;

    public NvsColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
