/*
 * Empty type; ToolConfigManager's constructor takes one, which its holder passes as null.
 */
package app.toolconfig;

public final class ManagerToken {
}
