/*
 * An AppCompatTextView whose shorter constructors chain to the three-argument one with null
 * attributes and a zero default style, and which adds no behaviour of its own.
 */
package com.alrivik.ui.contextmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ContextMenuItemView extends AppCompatTextView {
    public ContextMenuItemView(Context context) {
        this(context, null, 0);
    }

    public ContextMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContextMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
