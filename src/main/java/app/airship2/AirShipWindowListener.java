/*
 * Receives the WindowContainer of a window once it has been attached.
 */
package app.airship2;

import com.alrivik.feature.airship.widget.window.WindowContainer;

public interface AirShipWindowListener {
    void onWindowAttached(WindowContainer airShipWindow);
}
