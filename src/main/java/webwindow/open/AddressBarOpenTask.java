/*
 * Runnable that dispatches the address-bar event each time it runs, with both numeric arguments
 * zero and a fresh AddressBarEventData.
 */
package webwindow.open;

import com.alrivik.feature.webwindow.addressbar.AddressBarEventData;

import message.MessageIds;
import message.EventDispatcher;

public final class AddressBarOpenTask implements Runnable {

    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatch(MessageIds.ADDRESS_BAR_EVENT, 0, 0, new AddressBarEventData());
    }
}
