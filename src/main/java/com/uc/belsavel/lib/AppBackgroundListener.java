package com.uc.belsavel.lib;

import gz.BackgroundMonitor;
import boost.ProfileStore;
import app.log2.LogUtils2;

/**
 * Starts the compile on the first background event after the profile write has succeeded, then
 * releases the monitor.
 */
class AppBackgroundListener implements BackgroundMonitor.BackgroundListener {
    final BelsaVelClient client;
    final ProfileStore profileStore;

    AppBackgroundListener(BelsaVelClient client, ProfileStore profileStore) {
        this.client = client;
        this.profileStore = profileStore;
    }

    @Override
    public void onAppBackground() {
        if (profileStore.getHasWritePro()) {
            LogUtils2.formatDebug("Boost.BelsaVelClient", "onAppBackground, try to start compile profile");
            BelsaVelClient.scheduleCompile(client,0);
            client.backgroundMonitor.release();
        } else {
            LogUtils2.formatVerbose("Boost.BelsaVelClient", "onAppBackground, but need to wait writeProfile Succeed, just return!");
            // When the write has not yet succeeded, the write thread starts the compile once it
            // finishes.
            client.pendingCompile = true;
        }
    }
}
