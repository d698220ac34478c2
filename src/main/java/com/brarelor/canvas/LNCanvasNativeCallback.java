package com.brarelor.canvas;

/**
 * Callbacks from the native canvas (through LNCanvasNativeReflectionHelper's static forwarders).
 */
public interface LNCanvasNativeCallback {

    /** A user action on the canvas, described as JSON. */
    void kotlinOnUserAction(String json);

    void kotlinOnLayerSelected(String layerId, int layerType);

    /** The size of the processed image changed. */
    void kotlinOnImageProcessSizeChange(int width, int height);

    /** The mask brush changed; dirty when it has content. */
    void kotlinOnMaskBrushUpdated(boolean dirty);

    /** Whether a person was found in the image (as reported by native). */
    void kotlinOnHumanMaskState(int state);
}
