/*
 * Marker interface with no members; PayLauncher extends it.
 */
package pay.sdk;

public interface PayMarker {
}
