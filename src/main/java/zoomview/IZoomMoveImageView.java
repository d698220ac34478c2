package zoomview;

import android.graphics.RectF;

/**
 * A zoomable preview image: where the fitted picture is on screen at the current zoom, and its
 * unzoomed size.
 */
public interface IZoomMoveImageView {
    RectF getViewBound();

    float getRealPreviewWidth();

    float getRealPreviewHeight();
}
