package recentmodel;

/**
 * Holds one recent entry for a row of the recent panel.
 */
public class RecentItemWrapper {
    private final RecentItem item;

    public RecentItemWrapper(RecentItem item) {
        this.item = item;
    }

    public RecentItem getItem() {
        return item;
    }
}
