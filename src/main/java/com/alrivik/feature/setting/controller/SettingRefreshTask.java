/*
 * Runnable that calls SettingController.triggerPreDownloadLogo with the listener's controller and
 * false. Wrapping the call this way lets it be posted and run later.
 */
package com.alrivik.feature.setting.controller;

public final class SettingRefreshTask implements Runnable {
    public final SettingController.ControllerListener target;

    public SettingRefreshTask(SettingController.ControllerListener listener) {
        this.target = listener;
    }

    @Override
    public final void run() {
        SettingController.triggerPreDownloadLogo(this.target.controller, false);
    }
}
