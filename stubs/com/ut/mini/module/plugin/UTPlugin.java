// Stand-in for the maker's user-tracking SDK (not served by any registry): a plugin that sees the hits whose event ids it attends to.
package com.ut.mini.module.plugin;

import java.util.Map;

public abstract class UTPlugin {
    public String getPluginName() {
        return getClass().getName();
    }

    /** Event ids this plugin wants; null for all. */
    public int[] getAttentionEventIds() {
        return null;
    }

    /** Extra fields to add to the hit, or null. */
    public Map<String, String> onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3) {
        return null;
    }

    public Map<String, String> onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        return onEventDispatch(page, eventId, arg1, arg2, arg3);
    }

    public void forwardEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
    }
}
