/*
 * Builds, once at class load, a two-slot array of string maps: slot 0 maps seven toolbar keys to
 * empty strings, and slot 1 shares the map from HomeToolbarDefaults.
 */
package app.home2;

import java.util.HashMap;

public final class HomeToolbarCache {
    public static final HashMap<String, String>[] tables;

    static {
        HashMap<String, String> map = new HashMap<>(7);
        // A raw HashMap array is used because Java cannot create an array of a generic type.
        tables = new HashMap[2];
        tables[0] = map;
        tables[1] = HomeToolbarDefaults.DEFAULT_VALUE;
        // The entries are added after the map is stored in slot 0, which refers to this same map
        // object.
        map.put("home_toolbar_clouddrive_dark", "");
        map.put("home_nav_add", "");
        map.put("home_toolbar_choice_dark", "");
        map.put("home_toolbar_voice_dark", "");
        map.put("home_toolbar_discovery_dark", "");
        map.put("home_toolbar_personal_dark", "");
        map.put("home_toolbar_voice_auto_dark", "");
    }
}
