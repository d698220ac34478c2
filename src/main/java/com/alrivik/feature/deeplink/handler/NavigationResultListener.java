/*
 * Turns the numeric result of adding a navigation entry into a short toast, but only for requests
 * that prefer cache.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import app.adrequest.AdRequestParams;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class NavigationResultListener implements NavigationController.ResultCallback {
    public final AdRequestParams request;

    public NavigationResultListener(AdRequestParams request) {
        this.request = request;
    }

    @Override
    public final void onResult(int result) {
        // Requests that do not prefer cache get no feedback, whatever the result.
        if (!request.isPreferCache()) {
            return;
        }

        // Code -1 shows the navigation-full string, 1 the add-success string and 2 the
        // already-exists string. Any other value, such as 0 or 3, shows the add-failure string.
        if (result == -1) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_full_tips), 0);
        } else if (result == 1) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_add_success), 0);
        } else if (result == 2) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), 0);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_add_fail), 0);
        }
    }
}
