package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

/**
 * On a tab switch the last task is shown again, so the auto mask appears only while the automatic
 * tab is checked (see BasePaintRemoveWindow.updateShowBitmap). The value itself is ignored.
 */
class TabSwitchObserver implements Observer<Object> {
    final BasePaintRemoveWindow window;

    TabSwitchObserver(BasePaintRemoveWindow basePaintRemoveWindow) {
        this.window = basePaintRemoveWindow;
    }

    @Override
    public void onChanged(Object obj) {
        if (this.window.viewModel.getLastTask() != null) {
            this.window.updateShowBitmap(this.window.viewModel.getLastTask());
        }
    }
}
