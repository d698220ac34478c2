package ui;

/**
 * Zoom of an open camera: the current ratio and the range the device allows.
 */
public interface ZoomState {
    float getZoomRatio();

    float getMinZoomRatio();

    float getMaxZoomRatio();

    /** Same as {@link #getZoomRatio}. */
    default float getCurrentZoom() {
        return getZoomRatio();
    }

    /** Same as {@link #getMinZoomRatio}. */
    default float getMinZoom() {
        return getMinZoomRatio();
    }

    /** Same as {@link #getMaxZoomRatio}. */
    default float getMaxZoom() {
        return getMaxZoomRatio();
    }
}
