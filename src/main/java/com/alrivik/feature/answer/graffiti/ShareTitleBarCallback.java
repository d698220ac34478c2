/*
 * Routes title bar actions to the share graffiti window: back exits through the window callback,
 * forward hides the sprite menu and records a persistent flag, and save hands off to the callback.
 */
package com.alrivik.feature.answer.graffiti;

import com.alrivik.feature.answer.graffiti.share.ShareTitleBar;
import com.alrivik.model.SettingFlags;

class ShareTitleBarCallback implements ShareTitleBar.ActionListener {
    final ShareGraffitiWindow window;

    ShareTitleBarCallback(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    public void onBackClick() {
        window.callback.exitGraffitiWindow();
    }

    @Override
    public void onForwardClick() {
        window.titleBar.dismissForwardTip();
        SettingFlags.setBoolean("2e8f9c53c5e7d171", true);
        window.hideSpriteMenu();
        window.shareIntent = null;
    }

    @Override
    public void onSaveClick() {
        // Disabling the button before saving makes repeat taps return early; the undo and
        // selection listeners turn it back on.
        if (!window.titleBar.isSaveButtonEnable()) {
            return;
        }
        window.titleBar.disableSaveButton();
        window.shareIntent = null;
        window.callback.saveShareGraffiti(window.shareIntent);
    }
}
