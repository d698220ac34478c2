/*
 * Final class with no members; it holds no status bar logic.
 */
package app.statusbar;

public final class StatusBarUtil {
}
