/*
 * A TextView that always reports itself as focused, because isFocused returns true whatever the
 * real focus state is.
 */
package com.uc.media.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终处于聚焦状态的TextView
 */
public final class FocusedTextView extends TextView {

    public FocusedTextView(Context context) {
        super(context);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }
}
