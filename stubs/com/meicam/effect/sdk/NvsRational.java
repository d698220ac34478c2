// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): a num/den ratio.
package com.meicam.effect.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
