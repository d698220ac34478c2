/*
 * Process-wide broadcaster that calls onChanged on every registered ChangeListener. WidgetStore
 * calls it after it changes its list.
 */
package com.alrivik.feature.navigation.model;

import java.util.ArrayList;
import java.util.List;

public class NavigationChangeNotifier {

    private final List<ChangeListener> listeners = new ArrayList<>(4);
    
    /**
     * The Holder class is initialised on the first call, so the JVM creates the single instance
     * lazily and only once.
     */
    public static NavigationChangeNotifier getInstance() {
        return Holder.instance;
    }
    
    /**
     * Null is ignored. The same listener can be added twice, and it is then called once for each
     * registration.
     */
    public void addListener(ChangeListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        // Listeners are called synchronously on the caller's thread, in the order they were added.
        for (ChangeListener listener : listeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    static class Holder {
        static NavigationChangeNotifier instance = new NavigationChangeNotifier();
    }

    private NavigationChangeNotifier() {
    }
}
