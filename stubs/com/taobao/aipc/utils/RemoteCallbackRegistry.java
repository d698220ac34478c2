// Stand-in for the maker's cross-process call library (not taken from any registry): on the serving side, the proxies
// that stand for a caller's callbacks, by target class and argument index.
package com.taobao.aipc.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteCallbackRegistry {
    private static final RemoteCallbackRegistry INSTANCE = new RemoteCallbackRegistry();

    private final Map<Object, String> proxies = new ConcurrentHashMap<>();

    public static RemoteCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Object proxy, String className, int index) {
        if (proxy != null) {
            proxies.put(proxy, className + ":" + index);
        }
    }
}
