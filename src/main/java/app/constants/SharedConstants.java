package app.constants;

import java.util.concurrent.ConcurrentHashMap;

public final class SharedConstants {
    /**
     * Shared starting value of zero.
     */
    public static final int INITIAL_STATE = 0;

    static {
        // the map is created but not kept
        new ConcurrentHashMap<>();
    }
}
