package com.alrivik.feature.setting.developer.customize;

import app.prefs2.PrefsUtil;
import devsetting.ActionCallback;

/**
 * Developer action of the "clear local cloud-favorite switches" group: clears the local flag that
 * ZenvaDexToast sets once its "enabling cloud favorite" toast has closed, so the toast shows again.
 */
public class ClearCloudFavoriteSwitchAction implements ActionCallback {
    @Override
    public void onAction() {
        PrefsUtil.putBoolean("sp_sniff_plugin_enabled", false);
    }
}
