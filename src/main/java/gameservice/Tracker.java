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

    /** Same as logEvent: an exposure with its spm and four position parts. */
    default void trackExposure(String page, String spm, String arg1, String arg2, String arg3, String arg4, Map<String, String> stat) {
        logEvent(page, spm, arg1, arg2, arg3, arg4, stat);
    }

    /** Same as logSimpleEvent. */
    default void trackPageView(String page, String spm, String arg1, Map<String, String> stat) {
        logSimpleEvent(page, spm, arg1, stat);
    }

    /** Same as logSimpleEvent. */
    default void expose(String page, String spm, String arg1, Map<String, String> stat) {
        logSimpleEvent(page, spm, arg1, stat);
    }

    /** Same as logDetailedEvent. */
    default void trackClick(String page, String spm, String arg1, String arg2, String arg3, String arg4,
                            Map<String, String> stat, boolean isByID, boolean custom) {
        logDetailedEvent(page, spm, arg1, arg2, arg3, arg4, stat, isByID, custom);
    }

    /** Same as logDetailedEvent. */
    default void click(String page, String spm, String arg1, String arg2, String arg3, String arg4,
                       Map<String, String> stat, boolean isByID, boolean custom) {
        logDetailedEvent(page, spm, arg1, arg2, arg3, arg4, stat, isByID, custom);
    }

    /** Same as logCountDetailEvent. */
    default void trackCustomEvent(String page, int count, String spm, String arg1, String arg2, String arg3, String arg4,
                                  Map<String, String> stat) {
        logCountDetailEvent(page, count, spm, arg1, arg2, arg3, arg4, stat);
    }

    /** Same as logCountDetailEvent. */
    default void customEventWithSpm(String page, int count, String spm, String arg1, String arg2, String arg3, String arg4,
                                    Map<String, String> stat) {
        logCountDetailEvent(page, count, spm, arg1, arg2, arg3, arg4, stat);
    }

    /** Same as logCountEvent. */
    default void customEvent(String page, int count, String subkey, String arg1, String arg2, Map<String, String> stat) {
        logCountEvent(page, count, subkey, arg1, arg2, stat);
    }
}
