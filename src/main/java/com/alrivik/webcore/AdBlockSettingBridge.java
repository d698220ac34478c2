/*
 * Holds a WebSettingController so that an AdBlockManager callback can reach it; apart from the
 * constructor storing the controller, the class adds no behavior.
 */
package com.alrivik.webcore;

import com.alrivik.feature.adblock.AdBlockManager;

public final class AdBlockSettingBridge implements AdBlockManager.Callback {

    public final WebSettingController settingController;

    public AdBlockSettingBridge(WebSettingController controller) {
        this.settingController = controller;
    }

}
