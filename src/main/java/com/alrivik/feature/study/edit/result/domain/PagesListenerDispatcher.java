/*
 * Fans out page-session events to registered listeners, each optionally bound to its own executor.
 * Each event method wraps its arguments in a notifier Consumer and hands it to notifyListeners.
 * notifyListeners snapshots the registered entries under a lock and applies the notifier to each
 * entry, either on that entry's executor or directly on the calling thread.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

import functional.Consumer;

public class PagesListenerDispatcher implements PagesSessionListener {

    /**
     * Keyed by listener, so adding the same listener again replaces its executor while keeping its
     * original place in the insertion-ordered dispatch.
     */
    @NonNull
    private final LinkedHashMap<PagesSessionListener, ListenerEntry> listeners = new LinkedHashMap<>();

    /**
     * Copies the entries under the lock and dispatches outside it, so a listener added during
     * dispatch cannot disturb the iteration and only sees later events; a null executor runs the
     * notifier synchronously on the caller's thread.
     */
    private void notifyListeners(Consumer<ListenerEntry> runnable) {
        ArrayList<ListenerEntry> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners.values());
        }
        for (ListenerEntry listener : listeners) {
            final Executor executor = listener.executor;
            if (executor != null) {
                executor.execute(() -> runnable.accept(listener));
            } else {
                runnable.accept(listener);
            }
        }
    }

    @Override
    public void onPagesInserted(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> pages) {
        notifyListeners(new PagesLoadedNotifier(event, pages));
    }

    @Override
    public void onPagesDeleted(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> pages) {
        notifyListeners(new PagesAddedNotifier(event, pages));
    }

    @Override
    public void onPagesReordered(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> pagesOrder) {
        notifyListeners(new PagesRemovedNotifier(event, pagesOrder));
    }

    @Override
    public void onPageReplaced(@Nullable PagesManageListener.PagesManageEvent event, @NonNull PaperPage fromPage, @NonNull PaperPage toPage) {
        notifyListeners(new PageReplacedNotifier(event, fromPage, toPage));
    }

    @Override
    public void onRelease() {
        notifyListeners(new ReleaseNotifier());
    }

    public void addListener(PagesSessionListener listener, Executor executor) {
        synchronized (listeners) {
            listeners.put(listener, new ListenerEntry(listener, executor));
        }
    }

    static class ListenerEntry {
        final PagesSessionListener listener;
        final Executor executor;

        public ListenerEntry(PagesSessionListener listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }
}
