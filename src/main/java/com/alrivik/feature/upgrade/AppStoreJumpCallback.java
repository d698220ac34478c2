package com.alrivik.feature.upgrade;

import android.content.Context;

import app.context2.AppContextHolder;
import pelreto.CmsSettings;
import app.plugin.loader.UpdateStoreManager;
import app.upgrade.UpgradeDialogBase;

import upgrade.data.UpgradeData;

/**
 * Confirm handler that prefers an app store update and falls back to downloading in the app.
 */
class AppStoreJumpCallback implements UpgradeDialogBase.ConfirmListener {
    final UpgradeData upgradeData;
    final Context context;

    AppStoreJumpCallback(UpgradeData upgradeData, Context context) {
        this.upgradeData = upgradeData;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        // The switch defaults to true when the CMS has no value.
        boolean pelreTo = CmsSettings.getBoolean("cms_upgrade_jump_app_store_enable", true);
        UpgradeData upgradeData = this.upgradeData;
        boolean isReleaseVersion = upgradeData.isReleaseVersion();
        //1.默认开关开，需要cms改配置进行降级；2.需要是release的版本
        if (pelreTo && isReleaseVersion) {
            UpdateStoreManager.InstanceProvider provider = UpdateStoreManager.provider;
            UpdateStoreManager manager = UpdateStoreManager.peekInstance();
            // Double-checked creation under the provider lock, so concurrent confirms build only
            // one manager.
            if (manager == null) {
                synchronized (provider) {
                    manager = UpdateStoreManager.peekInstance();
                    if (manager == null) {
                        manager = new UpdateStoreManager(null);
                        UpdateStoreManager.setInstance(manager);
                    }
                }
            }
            // If no store is available, control falls through to the in-app download below.
            if (manager.isAvailable()) {
                provider.getInstance().openStoreUpdate(AppContextHolder.getContext(), AppContextHolder.getCurrentActivity(), new AppStoreJumpListener(this));
                return;
            }
        }
        UpgradeInitializer.downloadInApp(upgradeData, context);
    }
}
