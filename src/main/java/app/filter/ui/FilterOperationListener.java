package app.filter.ui;

import com.veltatix.editor.filter.presenter.FilterPresenter;
import com.veltatix.editor.view.OperationLayout;

/**
 * Routes each operation layout button to its matching presenter call.
 */
class FilterOperationListener implements OperationLayout.b_2 {
    final FilterFragment panel;
    @Override
    public void a() {
        ((FilterPresenter) panel.b).p();
    }
    @Override
    public void b() {
        ((FilterPresenter) panel.b).o();
    }
    @Override
    public void c() {
        ((FilterPresenter) panel.b).l();
    }
    @Override
    public void d() {
        ((FilterPresenter) panel.b).j();
    }
    FilterOperationListener(FilterFragment p) { panel = p; }
}
