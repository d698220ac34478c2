package adjust;

import com.veltatix.editor.view.OperationLayout;

/**
 * Listener for undo/redo/contrast operations of {@link AdjustMenuFragment}.
 */
class AdjustOperationListener implements OperationLayout.OperationListener {

    private final AdjustMenuFragment menu;

    AdjustOperationListener(AdjustMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onUndoClick() {
        // The operation names do not match the presenter calls. Undo triggers redo and redo shows
        // the contrast.
        menu.presenter.redo();
    }

    @Override
    public void onRedoClick() {
        menu.presenter.showContrast();
    }

    @Override
    public void onContrastPress() {
        // Press syncs the cache mode and release calls undo. Change these pairs only together with
        // the layout's callbacks.
        menu.presenter.syncCacheMode();
    }

    @Override
    public void onContrastRelease() {
        menu.presenter.undo();
    }
}
