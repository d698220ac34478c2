/*
 * Keeps one MTransition per key in a static map, through a singleton. The holder class creates
 * that singleton the first time getInstance is called. getOrCreate resets and returns a stored
 * transition or creates and stores a new one. The get and remove methods, and their aliases, read
 * or delete entries directly.
 */
package com.alrivik.mtransition;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class TransitionManager {

    TransitionManager(TransitionConfig config) {

    }

    static private class InstanceHolder {
        static TransitionManager INSTANCE = new TransitionManager(null);
    }

    public static TransitionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static, so every caller shares it, and entries stay until a remove method drops them.
     */
    private static Map<String, MTransition> transitions = new HashMap<>();

    /**
     * An existing non-null entry is reset before it is returned. If the key is missing or maps to
     * null, a new transition is created and put in the map.
     */
    @NonNull
    public MTransition getOrCreate(String key) {
        if (transitions.containsKey(key)) {

            MTransition transition = transitions.get(key);
            if (transition != null) {
                transition.reset();
                return transition;
            }
        }
        MTransition transition = new MTransition(key);

        transitions.put(key, transition);
        return transition;
    }

    public void remove(String key) {
        transitions.remove(key);
    }

    public void remove4(String key) {
        remove(key);
    }

    public void removeTransition(String key) {
        remove(key);
    }

    /**
     * Returns the stored transition without resetting it, or null if the key is missing.
     */
    @Nullable
    public MTransition get(String key) {
        return transitions.get(key);
    }

    @Nullable
    public MTransition get19(String key) {
        return get(key);
    }

    @Nullable
    public MTransition getTransition(String key) {
        return get(key);
    }

}
