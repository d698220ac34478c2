/*
 * Forwards undo, redo and compare presses from the frame menu's OperationLayout to the fragment's
 * presenter. Releasing compare calls syncCacheMode, which pairs with showContrast on press.
 */
package app.splice;

import com.veltatix.editor.view.OperationLayout;

class PhotoFrameOperationListener implements OperationLayout.OperationListener {
    final PhotoFrameMenuFragment menu;

    PhotoFrameOperationListener(PhotoFrameMenuFragment menu) {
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
