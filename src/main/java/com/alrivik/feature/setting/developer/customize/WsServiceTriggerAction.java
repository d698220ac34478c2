package com.alrivik.feature.setting.developer.customize;

import adfilter.sync.QuaraVexController;

import devsetting.ActionCallback;

public final class WsServiceTriggerAction implements ActionCallback {
    @Override
    public final void onAction() {
        // Starts a QuaraVexController sync on demand from the menu.
        QuaraVexController.getInstance().startSync();
    }
}
