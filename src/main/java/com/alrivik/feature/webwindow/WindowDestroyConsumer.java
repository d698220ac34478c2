/*
 * Consumer for the weak references in a cached window list: a referent that is still alive and is
 * a WebWindow or BaseSearchWebWindow not yet destroyed is destroyed.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Consumer;

public final class WindowDestroyConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        AbsWindow window;
        // The argument must be a WeakReference or the cast throws; a collected referent is null,
        // fails both instanceof tests and is skipped.
        if ((window = (AbsWindow)((WeakReference)obj).get()) instanceof WebWindow) {
            obj = (WebWindow)window;
            // Checking isDestroyed first keeps destroy from running twice on one window.
            if (!((WebWindow)obj).isDestroyed()) {
                ((WebWindow)obj).destroy();
            }
        } else if (window instanceof BaseSearchWebWindow) {
            obj = (BaseSearchWebWindow)window;
            if (!((BaseSearchWebWindow)obj).isDestroyed()) {
                ((BaseSearchWebWindow)obj).destroy();
            }
        }
    }
}
