package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button drawn in the app-wide typeface: a clickable, focusable TextView (as android.widget.Button is) built
 * on this package's TextView.
 */
public class Button extends TextView {

    public Button(Context context) {
        super(context);
        initButton();
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton();
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButton();
    }

    private void initButton() {
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return android.widget.Button.class.getName();
    }
}
