package app.webview.bridge;

/**
 * Merges two strings into one.
 */
public interface StringCombiner {
    String combine(String s1, String s2);

    /** Config lookup of key with a default, as the mini program code calls it. */
    default String getValue(String key, String defaultValue) {
        return combine(key, defaultValue);
    }
}
