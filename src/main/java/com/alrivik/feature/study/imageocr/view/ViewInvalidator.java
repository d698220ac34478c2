package com.alrivik.feature.study.imageocr.view;

/**
 * An interface for components that require an invalidate call for redrawing views.
 */
public interface ViewInvalidator {
    /**
     * Requests a redraw of the owning view.
     */
    void invalidate();
}
