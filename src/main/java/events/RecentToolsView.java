/*
 * Empty view type; the presenter always casts it to RecentToolsDetailWindow.
 */
package events;

public interface RecentToolsView {
}
