// Stand-in for the maker's behaviour-decision SDK (not taken from any registry): the actions known by name. No action
// is built in here, so a name nobody registered finds none.
package com.taobao.android.behavir.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionRegistry {
    private static final Map<String, BhrAction> ACTIONS = new ConcurrentHashMap<>();

    public static BhrAction getAction(String name) {
        return name == null ? null : ACTIONS.get(name);
    }
}
