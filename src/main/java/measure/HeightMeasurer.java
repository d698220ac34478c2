package measure;

import android.view.View;

/**
 * Caps a view's height: turns the measure specs a parent hands down into specs whose height is at most
 * the maximum given at construction. The width spec passes through unchanged.
 */
public class HeightMeasurer {

    private final int maxHeight;
    private int widthSpec;
    private int heightSpec;

    public HeightMeasurer(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        } else if (size > maxHeight) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        } else {
            heightSpec = heightMeasureSpec;
        }
    }

    /** Width measure spec to measure with. */
    public int getWidth() {
        return widthSpec;
    }

    /** Height measure spec to measure with, capped at the maximum height. */
    public int getHeight() {
        return heightSpec;
    }
}
