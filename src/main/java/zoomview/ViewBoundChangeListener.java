package zoomview;

import android.graphics.Rect;

/**
 * Told when the on-screen bound of the preview image changes.
 */
public interface ViewBoundChangeListener {
    void onBoundChanged(Rect rect);
}
