package app.callback8;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;

import scan.verify.PageGroup;

/**
 * Holds mutable request state in two maps: a String-keyed HashMap of arbitrary values, and, inside
 * Callbacks, a map of PageGroup listeners.
 */
public class RequestRegistry {

    @NonNull
    public final HashMap<String, Object> values;

    @NonNull
    public final Callbacks callbacks;

    public RequestRegistry() {
        values = new HashMap<>();
        callbacks = new Callbacks();
    }

    public static class Callbacks {

        /**
         * A LinkedHashMap iterates in insertion order; putting an existing key again keeps its
         * first position.
         */
        public final LinkedHashMap<String, PageGroup> listeners;

        public Callbacks() {
            listeners = new LinkedHashMap<>();
        }
    }
}
