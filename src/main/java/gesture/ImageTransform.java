package gesture;

/**
 * Where a zoomable image sits in its view. An image point maps to
 * view = image * getScale() + (baseX + offsetX + extraOffsetX), and likewise for y.
 * The fitting step sets the base (or scale and offset), gestures set zoom and the offsets;
 * parts a view does not use keep their neutral values (1 for the scales, 0 for the offsets).
 */
public class ImageTransform {
    /** Scale that fits the image into the view. */
    public float baseScale = 1f;
    /** Fit scale as the outline views name it; multiplies in like baseScale. */
    public float scale = 1f;
    /** User zoom on top of the fit. */
    public float zoom = 1f;
    public float baseX;
    public float baseY;
    public float offsetX;
    public float offsetY;
    public float extraOffsetX;
    public float extraOffsetY;

    /** Total scale from image to view. */
    public float getScale() {
        return baseScale * scale * zoom;
    }

    public float toViewX(float x) {
        return x * getScale() + baseX + offsetX + extraOffsetX;
    }

    public float toViewY(float y) {
        return y * getScale() + baseY + offsetY + extraOffsetY;
    }

    public float toImageX(float x) {
        return (x - (baseX + offsetX + extraOffsetX)) / getScale();
    }

    public float toImageY(float y) {
        return (y - (baseY + offsetY + extraOffsetY)) / getScale();
    }
}
