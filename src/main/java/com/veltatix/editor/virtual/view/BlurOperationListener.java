/*
 * Undo and redo reach BlurPresenter, which reports analytics after the inherited step. Pressing
 * the contrast control calls showContrast and releasing it calls syncCacheMode.
 */
package com.veltatix.editor.virtual.view;

import com.veltatix.editor.view.OperationLayout;
import com.veltatix.editor.virtual.presenter.BlurPresenter;

/**
 * Relays operation-bar events to the presenter.
 */
class BlurOperationListener implements OperationLayout.OperationListener {
    /**
     * The owner's presenter is read again on every event, so each call uses whatever presenter the
     * fragment holds at that moment.
     */
    final BlurMenuView owner;

    BlurOperationListener(BlurMenuView owner) {
        this.owner = owner;
    }

    @Override
    public void onRedoClick() {
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.redo();
    }

    @Override
    public void onUndoClick() {
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.undo();
    }

    @Override
    public void onContrastPress() {
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.showContrast();
    }

    @Override
    public void onContrastRelease() {
        BlurPresenter presenter = (BlurPresenter)this.owner.presenter;
        presenter.syncCacheMode();
    }
}
