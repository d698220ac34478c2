/*
 * Broadcasts the password box cloud-sync-finished event with an empty parameter map each time it
 * runs.
 */
package app.telvonex;

import message.EventDispatcher;

import java.util.HashMap;

public final class PasswordBoxSyncFinishNotifier implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatch("PasswordBox_CloudSyncFinish",new HashMap(), null);
    }
}
