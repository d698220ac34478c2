package com.alrivik.business.us.usitem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.usres.UsItemChangeListener;
import usdata.UsItem2;

/**
 * Client of the server-config ("us") items: keeps the listeners registered for an item key and hands
 * them each item put into it for that key. The us server itself is outside the tree, so items arrive
 * only through {@link #put(String, UsItem2)}.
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
        List<UsItemChangeListener> list = mListeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Hands a new version of the item to every listener registered for its key. */
    public void put(String key, UsItem2 item) {
        List<UsItemChangeListener> list = key != null ? mListeners.get(key) : null;
        if (list == null) {
            return;
        }
        for (UsItemChangeListener listener : list) {
            listener.onUsItemChange(key, item);
        }
    }
}
