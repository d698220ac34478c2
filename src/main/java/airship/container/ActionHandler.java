/*
 * Handles view actions, keyed by view id, and URLs; DefaultViewFactory passes one to
 * AirShipBanner.
 */
package airship.container;

public interface ActionHandler {

    void onAction(String viewId, String action);

    void onUrl(String url);
}
