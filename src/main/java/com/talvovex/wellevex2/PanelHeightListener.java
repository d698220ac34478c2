/*
 * Forwards keyboard show and hide events to the panel layer as height updates, without the
 * animate-ahead flag.
 */
package com.talvovex.wellevex2;

import app.keyboard3.KeyboardHeightObserver;
import app.sysinfo.DimenUtil;
import com.alrivik.model.SettingFlags;

class PanelHeightListener implements KeyboardHeightObserver.KeyboardListener {

    final WelleVex2PanelLayer panelLayer;

    PanelHeightListener(WelleVex2PanelLayer panelLayer) {
        this.panelLayer = panelLayer;
    }

    @Override
    public void onKeyboardHidden() {
        this.panelLayer.updateKeyboardHeight(false, 0, false);
    }

    @Override
    public void onKeyboardShown(int expectHeight) {
        // Any reported height below 100 px is treated as unusable and replaced by a stored
        // setting, which defaults to 256 dp converted to pixels.
        if (expectHeight < 100) {
            expectHeight = SettingFlags.getInt("6C7D6502CF9D6CB628C3135D0373CF69", DimenUtil.dpToPx(256.0f));
        }
        this.panelLayer.updateKeyboardHeight(true, expectHeight, false);
    }
}
