/*
 * Shows or hides the window's export guide view when the checked paint tab changes, combining the
 * new tab with the view model's current hint flag.
 */
package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

class BasePaintRemoveWindowTabObserver implements Observer {
    final BasePaintRemoveWindow window;

    BasePaintRemoveWindowTabObserver(BasePaintRemoveWindow basePaintRemoveWindow) {
        this.window = basePaintRemoveWindow;
    }

    @Override
    public void onChanged(Object obj) {
        PaintViewModel.CheckedTab checkedTab = (PaintViewModel.CheckedTab) obj;
        BasePaintRemoveWindow basePaintRemoveWindow = this.window;
        // No-op while the window has no export guide view.
        if (BasePaintRemoveWindow.getExportGuideView(basePaintRemoveWindow) == null) {
            return;
        }
        // Hidden (8, View.GONE) when the hint flag is exactly Boolean.TRUE or the tab is
        // AUTOMATIC; a null or FALSE hint on any other tab makes it visible (0, View.VISIBLE).
        if (basePaintRemoveWindow.viewModel.getHintLiveData().getValue() == Boolean.TRUE || checkedTab == PaintViewModel.CheckedTab.AUTOMATIC) {
            BasePaintRemoveWindow.getExportGuideView(basePaintRemoveWindow).setVisibility(8);
        } else {
            BasePaintRemoveWindow.getExportGuideView(basePaintRemoveWindow).setVisibility(0);
        }
    }
}
