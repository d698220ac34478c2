/*
 * Value callback that adds a read-mode entry to the long-click menu it was built with when it
 * receives true; false leaves the menu unchanged.
 */
package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.ui.resource.ResourceUtil;

import webwindow.longclick.LongClickMenuItem;

public final class ReadModelCallback implements ValueCallback {

    public final LongClickWebMenu menu;

    public ReadModelCallback(LongClickWebMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Unboxing throws if the callback delivers null instead of a Boolean.
        boolean isValid = (Boolean) obj;
        if (isValid) {
            // The entry gets its label from resources and the fixed command id 20106.
            menu.addItem(new LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_read_model),
                    20106
            ));
        }
    }
}
