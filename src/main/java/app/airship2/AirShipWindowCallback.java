/*
 * Wraps one AirShipContentWindow as a WindowContainer event object; the window is fixed at
 * construction and read through the public final field.
 */
package app.airship2;

import com.alrivik.feature.airship.widget.window.AirShipContentWindow;
import com.alrivik.feature.airship.widget.window.WindowContainer;

public final class AirShipWindowCallback implements WindowContainer.WindowContainerEvent {

    public final AirShipContentWindow window;

    public AirShipWindowCallback(AirShipContentWindow window) {
        this.window = window;
    }
}
