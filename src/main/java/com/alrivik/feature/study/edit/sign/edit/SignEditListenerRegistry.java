/*
 * Fans sign messages out to listeners that are held only weakly, so a listener stays registered
 * only while something else keeps a strong reference to it. Every method locks on the list, so
 * registration may come from any thread while dispatch runs on the UI thread.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.os.Message;

import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SignEditListenerRegistry {

    /**
     * Entries whose listener has been collected stay here until removeListener sweeps them.
     * addListener does not check for duplicates, so one listener can appear more than once.
     */
    private final List<WeakReference<SignMessageListener>> listeners = new ArrayList<>();

    public void addListener(SignMessageListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @UiThread
    public void dispatchMessage(int messageId, Message param) {
        synchronized (listeners) {
            // Walks a copy of the list, so a listener that adds or removes listeners inside
            // onMessage does not break the iteration. The lock is reentrant, so such calls from
            // the same thread do not deadlock.
            for (WeakReference<SignMessageListener> listenerWeakReference : new ArrayList<>(listeners)) {
                SignMessageListener listener = listenerWeakReference.get();
                if (listener != null) {
                    listener.onMessage(messageId, param);
                }
            }
        }
    }

    public void removeListener(SignMessageListener listener) {
        synchronized (listeners) {
            List<WeakReference<SignMessageListener>> toRemoveList = new ArrayList<>();
            for (WeakReference<SignMessageListener> r : listeners) {
                SignMessageListener event = r.get();
                if (event == null) {
                    toRemoveList.add(r);
                } else if (event == listener) {
                    toRemoveList.add(r);
                }
            }
            // Removes every entry for this listener, matched by identity, together with every
            // entry whose referent has already been collected.
            listeners.removeAll(toRemoveList);
        }
    }
}
