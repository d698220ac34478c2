package recentmodel;

/**
 * A recent entry shown by its title.
 */
public interface RecentTitledItem extends RecentItem {
    String getTitle();
}
