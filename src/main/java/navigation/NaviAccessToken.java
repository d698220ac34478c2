/*
 * Empty final marker type; the package-private NaviWidgetHelper constructor takes one, and its
 * singleton passes null.
 */
package navigation;

public final class NaviAccessToken {
}
