package com.alrivik.feature.shortcutmenu.view;

import android.content.Context;
import android.widget.LinearLayout;

/** The collapsed shortcut menu shown on a web window. */
public class ShortcutMenuMinView extends LinearLayout {
    public ShortcutMenuMinView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
