/*
 * Menu action that asks the UCache bundle manager to refresh its bundles whenever the item is
 * tapped.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.ucache.bundlemanager.UCacheBundleManager;

import devsetting.ActionCallback;

public final class UCacheUpdateAction implements ActionCallback {
    @Override
    public final void onAction() {
        UCacheBundleManager.getInstance().refreshBundles();
    }
}
