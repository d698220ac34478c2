/*
 * Turns one selected index into a SparseBooleanArray over all options and hands it to the wrapped
 * callback. A null selection is passed on as null, and nothing happens when there is no callback.
 */
package com.uc.sdk_glue.extension;

import android.util.SparseBooleanArray;
import android.webkit.ValueCallback;

public final class IndexSelectionCallback implements ValueCallback {

    public final String[] options;
    public final ValueCallback delegate;

    public IndexSelectionCallback(final org.chromium.content.browser.input.p_2 optionsCallback, final String[] optionsValue) {
        delegate = optionsCallback;
        options = optionsValue;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        final Integer selected = (Integer) value;
        if (delegate != null) {
            if (selected == null) {
                delegate.onReceiveValue(null);
            } else {
                final int index = selected;
                // For example, with three options and selection 1 the result is {0:false, 1:true,
                // 2:false}; an index outside the range leaves every entry false.
                final SparseBooleanArray sparseBooleanArray = new SparseBooleanArray(options.length);
                for (int i = 0; i < options.length; i++) {
                    sparseBooleanArray.put(i, index == i);
                }
                delegate.onReceiveValue(sparseBooleanArray);
            }
        }
    }
}
