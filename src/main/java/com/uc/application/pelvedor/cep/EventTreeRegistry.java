/*
 * Keeps a process-wide map from keys to event trees in a ConcurrentHashMap, through a lazily
 * created holder singleton.
 */
package com.uc.application.pelvedor.cep;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventTreeRegistry {

    private Map<String, EventTree> trees = new ConcurrentHashMap();

    public static class InstanceHolder {
        static final EventTreeRegistry instance = new EventTreeRegistry();
    }

    public static EventTreeRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * An existing tree under the same key is replaced without being released.
     */
    public void register(String key, EventTree tree) {
        trees.put(key, tree);
    }

    public EventTree find(String key) {
        return trees.get(key);
    }

    public EventTree unregister(String key) {
        return trees.remove(key);
    }

    /**
     * Each tree is released only if this remove returned it, so a tree that another thread
     * unregistered at the same time is not released twice. The concurrent map allows removing
     * entries during this loop.
     */
    public void releaseAll() {
        for (Map.Entry<String, EventTree> entry : trees.entrySet()) {
            EventTree tree = trees.remove(entry.getKey());
            if (tree != null) {
                tree.release();
            }
        }
    }
}
