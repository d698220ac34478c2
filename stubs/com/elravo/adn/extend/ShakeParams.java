// Stand-in for the ad SDK's shake/turn trigger parameters (the SDK is not in the tree and no registry
// serves it): what the motion sensors measured when they fired, handed to the ad's click handling.
package com.elravo.adn.extend;

public class ShakeParams {

    /** What kind of motion fired: a shake or a turn of the phone. */
    public enum ClickType {
        SHACK,
        TURN
    }

    public ClickType clickType;

    /** Largest acceleration on each axis during the shake. */
    public float shackMaxAccX;
    public float shackMaxAccY;
    public float shackMaxAccZ;

    /** Turn angle on each axis (degrees) and how long the turn took (ms). */
    public float turnX;
    public float turnY;
    public float turnZ;
    public long turnTime;
}
