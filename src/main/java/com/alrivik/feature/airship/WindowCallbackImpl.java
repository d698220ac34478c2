package com.alrivik.feature.airship;

// Referenced classes of package com.alrivik.feature.airship:
//            AirShipWindow

class WindowCallbackImpl
    implements AirShipMarker
{

    /**
     * Marker holding the window it was created for.
     */
    final AirShipWindow window;

    WindowCallbackImpl(AirShipWindow airshipWindow)
    {
        window = airshipWindow;
    }
}
