package com.alrivik.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A DefaultWindow whose content area under the title bar is a vertical LinearLayout: subclasses
 * add their rows to mLinearLayout from top to bottom.
 */
public class QuakeDefaultWindow extends DefaultWindow {

    protected LinearLayout mLinearLayout;

    public QuakeDefaultWindow(Context context) {
        super(context);
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLinearLayout);
    }
}
