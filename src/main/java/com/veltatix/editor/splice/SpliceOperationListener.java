/*
 * Maps the splice menu's operation bar onto its SplicePresenter: undo and redo step the presenter
 * and report the action under "layout", pressing the contrast control calls showContrast, and
 * releasing it calls syncCacheMode.
 */
package com.veltatix.editor.splice;

import app.tortarel.EditAnalytics;

import com.veltatix.editor.splice.presenter.SplicePresenter;
import com.veltatix.editor.view.OperationLayout;

class SpliceOperationListener implements OperationLayout.OperationListener {
    final SpliceImageMenuFragment fragment;

    SpliceOperationListener(SpliceImageMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUndoClick() {
        ((SplicePresenter) fragment.presenter).undo();
        EditAnalytics.reportUndo("layout");
    }

    @Override
    public void onContrastPress() {
        ((SplicePresenter) fragment.presenter).showContrast();
    }

    @Override
    public void onContrastRelease() {
        ((SplicePresenter) fragment.presenter).syncCacheMode();
    }

    @Override
    public void onRedoClick() {
        ((SplicePresenter) fragment.presenter).redo();
        EditAnalytics.reportRedo("layout");
    }
}
