package app.airship2;

import com.alrivik.feature.airship.widget.window.AirShipWindow;

/**
 * Notified when an AirShip window has been attached.
 */
public interface AirShipWindowListener {
    void onWindowAttached(AirShipWindow airShipWindow);
}
