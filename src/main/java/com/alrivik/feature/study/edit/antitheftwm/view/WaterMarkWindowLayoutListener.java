/*
 * A one-shot layout callback. It records in the window's completer whether the window now has a
 * nonzero measured width, then unregisters itself from the window's recycler view so later layouts
 * report nothing.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.view.View;

class WaterMarkWindowLayoutListener implements View.OnLayoutChangeListener {
    final WaterMarkWindow window;

    WaterMarkWindowLayoutListener(WaterMarkWindow window) {
        this.window = window;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        WaterMarkWindow wMWindow = this.window;
        // A width of zero means the window has not been measured yet, so FALSE is stored.
        if (wMWindow.getMeasuredWidth() > 0) {
            WaterMarkWindow.getCompleter(wMWindow).set(Boolean.TRUE);
        } else {
            WaterMarkWindow.getCompleter(wMWindow).set(Boolean.FALSE);
        }
        WaterMarkWindow.getRecyclerView(wMWindow).removeOnLayoutChangeListener(this);
    }
}
