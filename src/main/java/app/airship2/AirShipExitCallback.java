/*
 * Exit request for a window, with a flag for whether the back key triggered it; also destroyable.
 */
package app.airship2;

import airship.container.Destroyable2;

public interface AirShipExitCallback extends Destroyable2 {
    void exitWindow(boolean fromBackKey);
}
