package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.ui.resource.ResourceUtil;

import webwindow.longclick.LongClickMenuItem;

/**
 * Answer to CHECK_CROP_SCREEN while the long-press menu is built: when a screenshot can be taken,
 * the menu gets the screenshot item (20113).
 */
class CropResultListener implements ValueCallback<Boolean> {
    private final LongClickWebMenu menu;

    CropResultListener(LongClickWebMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onReceiveValue(Boolean canCrop) {
        if (menu != null && Boolean.TRUE.equals(canCrop)) {
            menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_screen_shot), 20113));
        }
    }
}
