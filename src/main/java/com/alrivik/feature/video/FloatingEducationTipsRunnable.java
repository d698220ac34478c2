/*
 * Sends message code 10037 to the player. Then, if floating-window permission is missing, it sends
 * message code 24002 once and stores a false flag so this branch does nothing on later runs.
 */
package com.alrivik.feature.video;

import device.compat.PermissionUtils;
import settings.SettingsManager;

public final class FloatingEducationTipsRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public FloatingEducationTipsRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter presenter = this.presenter;
        if (presenter.player != null) {
            int code = 10037;
            presenter.player.handleMessage(code, null, null);
        }

        if (!PermissionUtils.hasFloatWindowPermission(presenter.context)) {
            SettingsManager settings = SettingsManager.getInstance();
            String key = "web_video_floating_education_tips";
            // The flag defaults to true, so the tip is sent the first time. It is set to false
            // right after sending.
            boolean flag = settings.getBoolean(key, true);
            if (flag && presenter.player != null) {
                int code = 24002;
                presenter.player.handleMessage(code, null, null);
                SettingsManager.getInstance().putBoolean("web_video_floating_education_tips", false);
            }
        }
    }
}
