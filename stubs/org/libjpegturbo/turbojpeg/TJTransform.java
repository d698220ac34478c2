// Stand-in for libjpeg-turbo's Java binding (not served by any registry): one lossless transform (region and
// operation).
package org.libjpegturbo.turbojpeg;

public class TJTransform {
    public static final int OP_NONE = 0;
    public static final int OP_HFLIP = 1;
    public static final int OP_VFLIP = 2;
    public static final int OP_ROT90 = 5;
    public static final int OP_ROT180 = 6;
    public static final int OP_ROT270 = 7;

    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int op;
    public final int options;
    public final Object cf;

    public TJTransform(int x, int y, int w, int h, int op, int options, Object customFilter) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.op = op;
        this.options = options;
        this.cf = customFilter;
    }
}
