/*
 * Subclasses BaseWindowDelegate without adding or overriding any members.
 */
package app.camera2;

public class RouteRegistryAdapter extends BaseWindowDelegate {
}
