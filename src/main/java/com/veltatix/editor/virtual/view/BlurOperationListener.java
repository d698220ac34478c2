package com.veltatix.editor.virtual.view;

import com.veltatix.editor.view.OperationLayout;
import com.veltatix.editor.virtual.presenter.BlurPresenter;

/**
 * Relays operation-bar events to the presenter. The method names and the presenter calls they make
 * do not line up one to one.
 */
class BlurOperationListener implements OperationLayout.OperationListener {
    final BlurMenuView owner;

    BlurOperationListener(BlurMenuView owner) {
        this.owner = owner;
    }

    @Override
    public void onRedoClick() {
        // The owner's presenter field must already hold a BlurPresenter, or the cast fails.
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.undo();
    }

    @Override
    public void onUndoClick() {
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.showContrast();
    }

    @Override
    public void onContrastPress() {
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.syncCacheMode();
    }

    @Override
    public void onContrastRelease() {
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.redo();
    }
}
