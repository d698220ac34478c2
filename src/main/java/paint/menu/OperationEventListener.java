package paint.menu;

import com.veltatix.editor.view.OperationLayout;

/**
 * Wires the undo and redo buttons of {@link FilterFragment}'s operation layout to the paint
 * presenter. The contrast button is hidden on this menu, so its press and release do nothing.
 */
class OperationEventListener implements OperationLayout.OperationListener {

    private final FilterFragment menu;

    OperationEventListener(FilterFragment menu) {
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
    }

    @Override
    public void onContrastRelease() {
    }
}
