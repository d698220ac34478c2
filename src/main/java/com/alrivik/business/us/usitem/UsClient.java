package com.alrivik.business.us.usitem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.usres.UsItemChangeListener;

/**
 * Client of the server-config ("us") items: keeps the listeners registered for an item key. The us
 * server that would send new item versions is outside the tree, so no listener is ever called.
 */
public class UsClient {

    private static final UsClient INSTANCE = new UsClient();

    private final Map<String, List<UsItemChangeListener>> mListeners = new ConcurrentHashMap<>();

    private UsClient() {
    }

    public static UsClient getInstance() {
        return INSTANCE;
    }

    public void register(String key, UsItemChangeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<UsItemChangeListener> list = mListeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }
}
