package bizstat;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The business trackers by business name and item id.
 */
public final class BusinessStatManager {

    private static final BusinessStatManager INSTANCE = new BusinessStatManager();

    private final ConcurrentHashMap<String, BusinessTracker> trackers = new ConcurrentHashMap<>();

    private BusinessStatManager() {
    }

    public static BusinessStatManager getInstance() {
        return INSTANCE;
    }

    private static String key(String biz, String itemId) {
        return biz + "\u0001" + itemId;
    }

    public BusinessTracker getTracker(String biz, String itemId) {
        if (biz == null || itemId == null) {
            return null;
        }
        return trackers.get(key(biz, itemId));
    }
}
