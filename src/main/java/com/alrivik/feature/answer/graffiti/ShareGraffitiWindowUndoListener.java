/*
 * Keeps the undo, redo and save controls in step with undo history on every change, and switches
 * the window's crop state off each time.
 */
package com.alrivik.feature.answer.graffiti;

import android.view.View;
import undo.UndoManager;

class ShareGraffitiWindowUndoListener implements UndoManager.UndoManagerListener {
    final ShareGraffitiWindow window;

    ShareGraffitiWindowUndoListener(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(boolean undoable, boolean redoable) {
        window.undoButton.setAlpha(undoable ? 1.0F : 0.4F);
        // INVISIBLE rather than GONE keeps redo's space, so neighbouring controls don't shift when
        // it appears or disappears.
        window.redoButton.setVisibility(redoable ? View.VISIBLE : View.INVISIBLE);
        window.undoButton.setClickable(undoable);
        ShareGraffitiWindow.onCropStateChange(window, false);
        window.titleBar.enableSaveButton();
    }
}
