/*
 * Abstract base joining the VR strategy callbacks with the mode-type contract, adding no members.
 */
package vrmode;

import vrstrategy.VrModeCallbacks;

public abstract class BaseVrMode implements VrModeCallbacks, VrModeType {
}
