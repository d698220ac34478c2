package app.webview.bridge;

/**
 * Merges two strings into one.
 */
public interface StringCombiner {
    String combine(String s1, String s2);
}
