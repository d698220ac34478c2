/*
 * Keeps a rectangle and its reference size, set separately, and builds a fresh normalized copy on
 * demand.
 */
package s41;

import android.graphics.RectF;

/**
 * Scaled rect, the left/top/right/bottom of rect are all divided by width/height
 */
public class ScaledRect {
    private final RectF rect;
    private int width;
    private int height;

    public ScaledRect(float l, float t, float r, float b) {
        rect = new RectF(l, t, r, b);
    }

    /**
     * Example: rect (50, 20, 150, 80) with width 200 and height 100 gives (0.25, 0.2, 0.75, 0.8).
     * Width and height are 0 until set, and float division by 0 yields infinity or NaN rather than
     * an exception.
     */
    public RectF getScaledRect() {
        RectF scaledRect = new RectF();
        try {
            scaledRect.set(
                    rect.left / width,
                    rect.top / height,
                    rect.right / width,
                    rect.bottom / height);
        } catch (Exception ignore) {
        }
        return scaledRect;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
