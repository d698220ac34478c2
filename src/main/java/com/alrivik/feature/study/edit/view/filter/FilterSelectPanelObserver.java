/*
 * Observer that casts each emitted value to Boolean and unboxes it; a null or non-Boolean value
 * throws.
 */
package com.alrivik.feature.study.edit.view.filter;

import androidx.lifecycle.Observer;

public final class FilterSelectPanelObserver implements Observer {
    public final FilterSelectPanel panel;

    public FilterSelectPanelObserver(FilterSelectPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChanged(Object value) {
        boolean bool = ((Boolean) value).booleanValue();
        panel.getClass();
    }
}
