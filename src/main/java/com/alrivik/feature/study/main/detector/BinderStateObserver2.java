/*
 * Maps each Integer state to the binder: values 1 and 3 enable it, any other value disables it,
 * and null is ignored.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.Observer;

public final class BinderStateObserver2 implements Observer {
    public final LifeCycleRealTimeBinder binder;

    public BinderStateObserver2(LifeCycleRealTimeBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onChanged(Object value) {
        Integer state = (Integer) value;
        if (state != null) {
            boolean enabled = state.intValue() == 1 || state.intValue() == 3;
            this.binder.setEnabled(enabled);
        }
    }
}
