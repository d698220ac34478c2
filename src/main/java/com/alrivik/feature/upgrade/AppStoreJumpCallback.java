/*
 * Decides what confirming an upgrade dialog does. When the remote flag is on and the build is a
 * release, it opens a supported app store for this package and lets AppStoreJumpListener handle
 * the result. Otherwise, or when no store is supported, it starts the in-app download with the
 * same data and context.
 */
package com.alrivik.feature.upgrade;

import android.content.Context;

import app.context2.AppContextHolder;
import pelreto.PelreTo;
import app.plugin.loader.UpdateStoreManager;
import app.upgrade.UpgradeDialogBase;

import upgrade.data.UpgradeData;

class AppStoreJumpCallback implements UpgradeDialogBase.ConfirmListener {
    final UpgradeData upgradeData;
    final Context context;

    AppStoreJumpCallback(UpgradeData upgradeData, Context context) {
        this.upgradeData = upgradeData;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        boolean pelreTo = PelreTo.getBoolean("cms_upgrade_jump_app_store_enable", true);
        UpgradeData upgradeData = this.upgradeData;
        boolean isReleaseVersion = upgradeData.isReleaseVersion();
        //1.默认开关开，需要cms改配置进行降级；2.需要是release的版本
        if (pelreTo && isReleaseVersion) {
            // getInstance() does the double-checked creation under the companion's lock, so
            // concurrent confirms build only one manager.
            UpdateStoreManager manager = UpdateStoreManager.Companion.getInstance();
            if (manager.hasSupportedStore()) {
                // The store is opened with the application context, while the dialog context kept
                // in this object is used only by the in-app download fallbacks.
                manager.openStoreUpdate(AppContextHolder.getContext(), AppContextHolder.getContext().getPackageName(), new AppStoreJumpListener(this));
                return;
            }
        }
        UpgradeInitializer.downloadInApp(upgradeData, context);
    }
}
