/*
 * A TextView whose text colour can be set by a colour resource name: setTextColorResName stores
 * the name and, when it is not blank, resolves it through ResourceUtil.getColor.
 */
package com.alrivik.ui.widget.auto.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util5.StringUtils2;
import com.alrivik.ui.resource.ResourceUtil;

public class ATTextView extends TextView {
    private String colorResName;

    public ATTextView(Context context) {
        this(context, null, 0);
    }

    public ATTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ATTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // colorResName has not been assigned at this point in construction, so it is still null
        // here.
        if (StringUtils2.isNotBlank(colorResName)) {
            this.setTextColor(ResourceUtil.getColor(colorResName));
        }
    }

    public void setTextColorResName(String textColorResName) {
        this.colorResName = textColorResName;
        // Otherwise the name is stored but the current text colour is left as it is.
        if (StringUtils2.isNotBlank(colorResName)) {
            this.setTextColor(ResourceUtil.getColor(colorResName));
        }
    }
}
