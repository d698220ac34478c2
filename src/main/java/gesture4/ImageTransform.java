/*
 * Maps between image and view coordinates with a uniform total scale of fitScale times scale,
 * followed by an offset of origin plus translate. toView and toImage are inverses: with total
 * scale 2, origin 10 and translate 5, image 20 maps to view 55 and back. The fields are public and
 * written directly by gesture code.
 */
package gesture4;

public class ImageTransform {
    public float translateX;
    public float translateY;
    public float fitScale = 1f;
    public float getTotalScale() {
        return fitScale * scale;
    }
    public float scale = 1f;
    public float originX;
    public float originY;

    public final float toViewX(float x) {
        return x * getTotalScale() + (originX + translateX);
    }

    public final float toViewY(float y) {
        return y * getTotalScale() + (originY + translateY);
    }

    public final float toImageX(float x) {
        return (x - (originX + translateX)) / getTotalScale();
    }

    public final float toImageY(float y) {
        return (y - (originY + translateY)) / getTotalScale();
    }

    /** Total scale from image to view. */
    public final float getScale() {
        return getTotalScale();
    }

    public final float mapX(float x) {
        return toViewX(x);
    }

    public final float mapY(float y) {
        return toViewY(y);
    }
}
