package bizstat;

/**
 * Checks on the business trackers.
 */
public final class BusinessStatUtils {

    private BusinessStatUtils() {
    }

    public static boolean hasTracker(String biz, String itemId) {
        return BusinessStatManager.getInstance().getTracker(biz, itemId) != null;
    }
}
