/*
 * Shows a short system Toast whose content is replaced by the app's custom ToastView, titled from
 * a string resource. Both are created on the application context, and the view must be set before
 * show for the custom layout to appear.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastView;
import app.context2.AppContextHolder;

import devsetting.ActionCallback;

public final class ShowPausePermissionToastAction implements ActionCallback {
    @Override
    public final void onAction() {
        Toast toast = new Toast(AppContextHolder.getAppContext());
        ToastView toastView = new ToastView(AppContextHolder.getAppContext());
        toastView.setType(1);
        toastView.setTitle(ResourceUtil.getString(com.bririlin.browser.R.string.video_play_floating_permission_pause_tips));
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
