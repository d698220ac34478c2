package safemode1;

import java.util.concurrent.ConcurrentHashMap;

import model2.Settings2;

/**
 * Safe-mode settings of each process, by process name, that the safe-mode activity and service
 * read when they recover a process.
 */
public final class SafeModeCore {
    private static final SafeModeCore INSTANCE = new SafeModeCore();

    private final ConcurrentHashMap<String, Settings2> parameterMap = new ConcurrentHashMap<>();

    public static SafeModeCore getInstance() {
        return INSTANCE;
    }

    public ConcurrentHashMap<String, Settings2> getParameterMap() {
        return parameterMap;
    }
}
