// Stand-in for libjpeg-turbo's Java binding (not served by any registry): a num/denom scaling factor.
package org.libjpegturbo.turbojpeg;

public class TJScalingFactor {
    private final int num;
    private final int denom;

    public TJScalingFactor(int num, int denom) {
        this.num = num;
        this.denom = denom;
    }

    public int getNum() {
        return num;
    }

    public int getDenom() {
        return denom;
    }

    /** The dimension scaled by num/denom, rounded up. */
    public int getScaled(int dimension) {
        return (dimension * num + denom - 1) / denom;
    }
}
