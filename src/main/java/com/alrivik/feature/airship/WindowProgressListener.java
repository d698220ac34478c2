/*
 * Carries the AirShipWindow that AirShipAnimation reads after casting its listener, so every
 * animation frame reports progress for this window.
 */
package com.alrivik.feature.airship;

// Referenced classes of package com.alrivik.feature.airship:
//            AirShipAnimation, AirShipWindow

public final class WindowProgressListener
    implements AirShipAnimation.ProgressListener
{

    public final AirShipWindow window;

    public WindowProgressListener(AirShipWindow airshipWindow)
    {
        window = airshipWindow;
    }
}
