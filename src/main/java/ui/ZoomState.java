package ui;

/**
 * Zoom of an open camera: the current ratio and the range the device allows.
 */
public interface ZoomState {
    float getZoomRatio();

    float getMinZoomRatio();

    float getMaxZoomRatio();
}
