package app.home2;

import java.util.HashMap;

/**
 * The shared second table of HomeToolbarCache and IconRegistry (index 1): name-to-resource
 * entries that apply whatever the first table holds.
 */
public final class HomeToolbarDefaults {

    // GUESS: no entries are known for this table; the registries fill index 0 themselves.
    public static final HashMap<String, String> DEFAULT_VALUE = new HashMap<>();

    private HomeToolbarDefaults() {
    }
}
