package com.veltatix.editor.caption.view;

import com.veltatix.editor.view.OperationLayout;

/**
 * Undo and redo call the presenter's undo and redo, in the same way as the front fragment. Both
 * then notify the panel listener.
 */
class CaptionOperationListener implements OperationLayout.OperationListener {
    final CaptionFragment panel;

    CaptionOperationListener(CaptionFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onUndoClick() {
        panel.presenter.undo();
        if (panel.listener != null) {
            panel.listener.onStateChanged(panel.isWaterCaption);
        }
    }

    @Override
    public void onRedoClick() {
        panel.presenter.redo();
        if (panel.listener != null) {
            panel.listener.onStateChanged(panel.isWaterCaption);
        }
    }

    @Override
    public void onContrastPress() {

    }

    @Override
    public void onContrastRelease() {

    }
}
