/*
 * Subclass of SettingsMap that adds no fields or behavior of its own.
 */
package app.prefs4;

public class DefaultSettingsMap extends SettingsMap {
}
