// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry): the native engine and its
// licence are not present, so start() returns a failed handle (code 18000, "engine not available") and write()
// returns the same code; listeners are only kept.
package com.iflytek.aikit.core;

import java.util.HashMap;
import java.util.Map;

public class AiHelper {
    public static final int ERROR_NOT_AVAILABLE = 18000;
    private static final AiHelper INSTANCE = new AiHelper();
    private final Map<String, AiListener> listeners = new HashMap<>();
    private AuthListener authListener;

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public synchronized void registerListener(String abilityId, AiListener listener) {
        listeners.put(abilityId, listener);
    }

    public synchronized void registerListener(AuthListener listener) {
        authListener = listener;
    }

    public AiHandle start(String abilityId, AiRequest param, Object usrContext) {
        return new AiHandle(ERROR_NOT_AVAILABLE, -1);
    }

    public int write(AiRequest data, AiHandle handle) {
        return ERROR_NOT_AVAILABLE;
    }

    public int end(AiHandle handle) {
        return 0;
    }

    public synchronized void unInit() {
        listeners.clear();
    }
}
