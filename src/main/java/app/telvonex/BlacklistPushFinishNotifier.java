package app.telvonex;

import message.EventDispatcher;

import java.util.HashMap;

/**
 * Announces that the manual blacklist was pushed.
 */
public final class BlacklistPushFinishNotifier implements Runnable {
    @Override
    public final void run() {
        // Posted right after the push is queued, so listeners may hear of it before the server
        // answers.
        EventDispatcher.getInstance().dispatch("PasswordBoxBlacklist_CloudSyncFinish",new HashMap(), null);
    }
}
