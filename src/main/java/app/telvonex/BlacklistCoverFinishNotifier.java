/*
 * Broadcasts the blacklist cloud-sync-finished event with an empty parameter map each time it
 * runs.
 */
package app.telvonex;

import message.EventDispatcher;

import java.util.HashMap;

public final class BlacklistCoverFinishNotifier implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatch("PasswordBoxBlacklist_CloudSyncFinish",new HashMap(), null);
    }
}
