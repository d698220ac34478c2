/*
 * Forwards the OperationLayout buttons to the fragment's presenter, cast to FilterPresenter: undo
 * and redo map directly. Pressing the contrast button shows the contrast view, and releasing it
 * calls syncCacheMode to return to the cached state.
 */
package app.filter.ui;

import com.veltatix.editor.filter.presenter.FilterPresenter;
import com.veltatix.editor.view.OperationLayout;

class FilterOperationListener implements OperationLayout.OperationListener {
    final FilterFragment panel;
    @Override
    public void onUndoClick() {
        ((FilterPresenter) panel.presenter).undo();
    }
    @Override
    public void onRedoClick() {
        ((FilterPresenter) panel.presenter).redo();
    }
    @Override
    public void onContrastPress() {
        ((FilterPresenter) panel.presenter).showContrast();
    }
    @Override
    public void onContrastRelease() {
        ((FilterPresenter) panel.presenter).syncCacheMode();
    }
    FilterOperationListener(FilterFragment p) { panel = p; }
}
