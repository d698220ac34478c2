package recentmodel;

/**
 * One entry of the recent panel (a website, a titled entry such as a novel, ...).
 */
public interface RecentItem {
}
