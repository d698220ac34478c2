/*
 * Developer action that sends a pull request through NotifyClient, with PullNotifyCallback
 * receiving the reply.
 */
package com.alrivik.feature.setting.developer.customize;

import app.notify.NotifyClient;
import devsetting.ActionCallback;

public final class StartDevTask implements ActionCallback {
    @Override
    public final void run() {
        NotifyClient.sendPull(new PullNotifyCallback());
    }
}
