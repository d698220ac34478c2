/*
 * Marker type for the window the controller updates; RecentOpenTask casts it to
 * RecentWebsiteDetailWindow.
 */
package app.recent;

public interface RecentWindowCallback {
}
