package com.alrivik.feature.video.player.apolloso;

import android.text.TextUtils;

import com.MelvaLor.Apollo.ApolloSDK;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import appenv.AppEnvironment;

/**
 * Checks whether the Apollo player engine (its native library) is ready. Players that found no engine version add a
 * listener and start the check; each waiting listener is told the outcome once, so one that succeeded can reload its
 * url with the engine and one that failed stays on the current engine. Only one check runs at a time.
 */
public class UpgradeNotifier {

    public interface Listener {
        void onSuccess();

        void onFail();
    }

    private static final UpgradeNotifier INSTANCE = new UpgradeNotifier();

    private final List<Listener> listeners = new ArrayList<>();
    private boolean checking;

    public static UpgradeNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void startCheck() {
        synchronized (this.listeners) {
            if (this.checking) {
                return;
            }
            this.checking = true;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean ready = ApolloSDK.initialize(AppEnvironment.getApplicationContext())
                        && !TextUtils.isEmpty(ApolloSDK.getVersion());
                List<Listener> waiting;
                synchronized (listeners) {
                    checking = false;
                    waiting = new ArrayList<>(listeners);
                    listeners.clear();
                }
                for (Listener listener : waiting) {
                    if (ready) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }
}
