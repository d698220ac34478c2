package vrstrategy;

import android.app.Activity;

/**
 * One display strategy of the 360-video player: whether it works on this device and how it is
 * switched on and off for the playing activity.
 */
public interface VrModeCallbacks {

    boolean isSupported(Activity activity);

    void turnOn(Activity activity);

    void turnOff(Activity activity);
}
