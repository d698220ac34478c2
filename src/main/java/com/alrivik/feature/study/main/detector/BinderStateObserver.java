/*
 * Observes a flash-mode value and turns the bound binder on or off from it.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.Observer;

public final class BinderStateObserver implements Observer {
    public final LifeCycleRealTimeBinder binder;

    public BinderStateObserver(LifeCycleRealTimeBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer flashMode = (Integer) obj;
        // A null value is ignored and leaves the binder as it was.
        if (flashMode != null) {
            int mode = flashMode;
            boolean enabled = false;
            // Example: a mode of 1 or 3 enables the binder, while 0, 2 or any other value disables
            // it.
            if (mode != 1) {
                if (mode == 3) {
                    enabled = true;
                }
            } else {
                enabled = true;
            }
            binder.setEnabled(enabled);
        }
    }
}
