/*
 * Concrete ActionBar with no changes that passes context and callback straight to the base
 * constructor.
 */
package com.alrivik.ui.widget.titlebar.actionbar;

import android.content.Context;

public class DefaultActionBar extends ActionBar {
    public DefaultActionBar(Context context, ActionBar.Callback2 callback2) {
        super(context, callback2);
    }
}
