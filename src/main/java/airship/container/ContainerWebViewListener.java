/*
 * Web view callback that DefaultViewFactory attaches to each web content view; it answers
 * isCurrentWindow by asking the AirShipHost it holds.
 */
package airship.container;

import airship.AirShipWebViewListenerAdapter;

import com.alrivik.feature.airship.container.AirShipHost;

class ContainerWebViewListener extends AirShipWebViewListenerAdapter {
    final AirShipHost container;

    ContainerWebViewListener(DefaultViewFactory factory, AirShipHost host) {
        this.container = host;
    }

    @Override
    public boolean isCurrentWindow() {
        return this.container.isCurrentWindow();
    }
}
