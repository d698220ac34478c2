/*
 * Has no members; TouchGestureTracker's extra constructor takes it as a parameter, and the
 * singleton passes null.
 */
package app.webview.stat;

public final class PlaceholderHolder {
}
