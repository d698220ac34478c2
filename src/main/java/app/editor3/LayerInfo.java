package app.editor3;

import android.view.View;

/**
 * Overlay returned by LayerDelegate.getDrawPanel, with its view and show and dismiss callbacks.
 */
public interface LayerInfo {
    boolean canIntercept();

    View getDrawView();

    void onDismiss();

    void onShow();
}
