package app.editor3;

import android.view.View;

/**
 * Overlay returned by LayerDelegate.getOverlay, with its view and show and dismiss callbacks.
 */
public interface LayerInfo {
    boolean isDismissible();

    View getDrawView();

    void onDismiss();

    void onShow();
}
