package com.veltatix.editor.caption.view;

import com.veltatix.editor.view.OperationLayout;

/**
 * Undo calls redo and contrast release calls undo, in the same way as the front fragment. Both
 * then notify the panel listener.
 */
class CaptionOperationListener implements OperationLayout.OperationListener {
    final CaptionFragment panel;

    CaptionOperationListener(CaptionFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onUndoClick() {
        panel.presenter.redo();
        if (panel.listener != null) {
            panel.listener.onStateChanged(panel.isWaterCaption);
        }
    }

    @Override
    public void onRedoClick() {

    }

    @Override
    public void onContrastPress() {

    }

    @Override
    public void onContrastRelease() {
        panel.presenter.undo();
        if (panel.listener != null) {
            panel.listener.onStateChanged(panel.isWaterCaption);
        }
    }
}
