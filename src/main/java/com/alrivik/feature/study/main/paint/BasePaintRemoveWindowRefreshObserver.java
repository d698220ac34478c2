/*
 * Redraws the window's paint group whenever the observed value changes, whatever that value is.
 */
package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

class BasePaintRemoveWindowRefreshObserver implements Observer {
    final BasePaintRemoveWindow window;

    BasePaintRemoveWindowRefreshObserver(BasePaintRemoveWindow basePaintRemoveWindow) {
        this.window = basePaintRemoveWindow;
    }

    @Override
    public void onChanged(Object obj) {
        // The emitted value is never read, so any change, including null, triggers a redraw.
        this.window.paintGroup.invalidate();
    }
}
