/*
 * Holds an AirShipWindow as an AirShipController2 exit callback and adds no methods of its own.
 */
package com.alrivik.feature.airship;

// Referenced classes of package com.alrivik.feature.airship:
//            AirShipWindow

public final class WindowRef
    implements AirShipController2.AirShipExitCallback
{

    public final AirShipWindow window;

    public WindowRef(AirShipWindow airshipWindow)
    {
        window = airshipWindow;
    }
}
