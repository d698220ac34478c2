/*
 * Delivers change messages to every registered listener on the handler's looper, passing the id
 * from arg1 and the value from obj.
 */
package org.chromium.base.global_settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;

public final class ListenerHandler extends Handler {
    public final SettingsNotifier owner;

    public ListenerHandler(SettingsNotifier owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        HashSet<SettingsListener> listeners = null;
        // listener 执行时不在锁内
        synchronized (owner.listeners) {
            // Because the copy is made under the lock, listeners can add or remove themselves
            // during a callback without altering the map being iterated.
            listeners = new HashSet<>(owner.listeners.keySet());
        }
        int key = msg.arg1;
        String value = (String) msg.obj;
        for (SettingsListener listener : listeners) {
            if (listener != null) {
                listener.onSettingChanged(key, value);
            }
        }
    }
}
