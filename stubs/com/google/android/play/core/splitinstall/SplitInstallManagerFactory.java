// Stand-in for Play Core's split install manager factory (com.google.android.play.core; not in any artifact the
// build takes): every split counts as installed and nothing is downloaded. startInstall reports the requested
// modules INSTALLED to the registered listeners on the main thread and succeeds with a new session id;
// getInstalledModules() answers true to contains() for any name, iterating the names installed so far.
package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SplitInstallManagerFactory {
    public static SplitInstallManager create(Context context) {
        return new AllInstalledManager();
    }

    private static final class AllInstalledManager implements SplitInstallManager {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
        private final Set<String> requested = new LinkedHashSet<>();
        private final AtomicInteger sessionIds = new AtomicInteger();
        private final Set<String> installed = new AbstractSet<String>() {
            @Override
            public boolean contains(Object o) {
                return o instanceof String;
            }

            @Override
            public Iterator<String> iterator() {
                synchronized (requested) {
                    return new LinkedHashSet<>(requested).iterator();
                }
            }

            @Override
            public int size() {
                synchronized (requested) {
                    return requested.size();
                }
            }
        };

        @Override
        public void registerListener(SplitInstallStateUpdatedListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(SplitInstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public Task<Integer> startInstall(SplitInstallRequest request) {
            final int sessionId = sessionIds.incrementAndGet();
            final List<String> modules = request.getModuleNames();
            synchronized (requested) {
                requested.addAll(modules);
            }
            final SplitInstallSessionState state = new SplitInstallSessionState(sessionId,
                    SplitInstallSessionStatus.INSTALLED, 0, 0, 0, modules);
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (SplitInstallStateUpdatedListener listener : listeners) {
                        listener.onStateUpdate(state);
                    }
                }
            });
            return Task.forResult(sessionId);
        }

        @Override
        public Set<String> getInstalledModules() {
            return installed;
        }
    }
}
