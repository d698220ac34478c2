/*
 * Column names of the recent-tools table, shared by the schema, the DAO projection and its content
 * values.
 */
package sniffer.recenttools;

public final class RecentToolsConstants {
    public static final String RECENT_TOOL_USER_ID = "id";
    public static final String RECENT_TOOL_USER_TOOL_ID = "tool_id";
    public static final String RECENT_TOOL_USER_LAST_USE = "last_use_time";

    private RecentToolsConstants() {
    }
}
