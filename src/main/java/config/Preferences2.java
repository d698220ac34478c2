package config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per monitor point switches of the stat module: whether a point's events are committed in
 * detail, keyed by module and monitor point.
 */
public class Preferences2 {

    private static final Preferences2 INSTANCE = new Preferences2();

    private final Map<String, Boolean> commitDetail = new ConcurrentHashMap<>();

    public static Preferences2 getInstance() {
        return INSTANCE;
    }

    // GUESS: fed by the stat config; a point nobody switched on is not committed in detail.
    public void setCommitDetail(String module, String monitorPoint, boolean detail) {
        commitDetail.put(module + "$" + monitorPoint, detail);
    }

    public boolean isCommitDetail(String module, String monitorPoint) {
        Boolean detail = commitDetail.get(module + "$" + monitorPoint);
        return detail != null && detail;
    }
}
