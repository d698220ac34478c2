/*
 * Storage keys under which the recent-website blacklist is persisted through DataService.
 */
package app.recent;

/**
 * 缓存标识
 */
public final class RecentConstants {

    public static final String K_RECENT_WEBSITE_BLACKLIST = "recent_website";
    public static final String KV_BLACKLIST = "black_list";
}
