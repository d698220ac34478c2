/*
 * Passes keyboard events from the height observer to a panel layer. Hiding closes the keyboard
 * panel with height 0; showing opens it. Both calls pass false as the third argument.
 */
package com.talvovex.wellevex;

import app.keyboard3.KeyboardHeightObserver;
import app.sysinfo.DimenUtil;

import com.alrivik.model.SettingFlags;

class PanelHeightCallback implements KeyboardHeightObserver.KeyboardListener {
    final WelleVexPanelLayer layer;

    PanelHeightCallback(WelleVexPanelLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onKeyboardHidden() {
        layer.setKeyboardPanelOpen(false, 0, false);
    }

    /**
     * The lookup's default is 256 dp in pixels. For example, a report of 40 px ignores the 40 and
     * uses the stored value, or that default.
     */
    @Override
    public void onKeyboardShown(int i) {
        // A reported height below 100 falls back to a stored setting.
        layer.setKeyboardPanelOpen(true, i < 100 ? SettingFlags.getInt("6C7D6502CF9D6CB628C3135D0373CF69",
                        DimenUtil.dpToPx(256.0f)) : i, false);
    }
}
