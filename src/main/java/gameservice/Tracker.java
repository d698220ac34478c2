package gameservice;

import java.util.Map;

/**
 * Mini-game service: the statistics events the game module reports through the host.
 */
public interface Tracker {
    void logEvent(String mainkey, String subkey, String arg1, String arg2, String arg3, String arg4, Map<String, String> stat);

    void logCountEvent(String mainkey, int count, String subkey, String arg1, String arg2, Map<String, String> stat);

    void logSimpleEvent(String mainkey, String subkey, String arg1, Map<String, String> stat);

    void logDetailedEvent(String mainKey, String subKey, String arg1, String arg2, String arg3, String arg4,
                          Map<String, String> stat, boolean isByID, boolean custom);

    void logCountDetailEvent(String mainKey, int count, String subKey, String arg1, String arg2, String arg3, String arg4,
                             Map<String, String> stat);
}
