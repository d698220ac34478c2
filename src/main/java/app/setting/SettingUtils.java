/*
 * Final class with no members; it cannot be subclassed.
 */
package app.setting;

public final class SettingUtils {
}
