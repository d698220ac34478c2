package wacore;

import java.util.HashMap;

/**
 * A stat source that names the keys it supplies, each with the thread group it must be read on
 * (0 immediate, 2 worker, anything else main): head keys through recordCounts, body keys
 * through recordTimes.
 */
public interface AccessibleManager {
    void recordCounts(HashMap<String, Integer> counts);

    void recordTimes(HashMap<String, Integer> times);

    default void collectHeadKeys(HashMap<String, Integer> keys) {
        recordCounts(keys);
    }

    default void collectBodyKeys(HashMap<String, Integer> keys) {
        recordTimes(keys);
    }
}
