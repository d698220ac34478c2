/*
 * Forwards the operation layout's undo and redo events to the menu's presenter one to one;
 * pressing compare calls showContrast and releasing it calls syncCacheMode.
 */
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
        menu.presenter.undo();
    }

    @Override
    public void onRedoClick() {
        menu.presenter.redo();
    }

    @Override
    public void onContrastPress() {
        menu.presenter.showContrast();
    }

    @Override
    public void onContrastRelease() {
        menu.presenter.syncCacheMode();
    }
}
