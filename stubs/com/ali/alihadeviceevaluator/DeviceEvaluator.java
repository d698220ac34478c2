// Stand-in for the maker's device evaluator SDK (not served by any registry): no hardware
// evaluation runs here, so level and score are always "not evaluated" (-1) and callers fall back
// to what they stored.
package com.ali.alihadeviceevaluator;

public final class DeviceEvaluator {

    private DeviceEvaluator() {
    }

    /** Device performance level; -1 while not evaluated. */
    public static int getDeviceLevel() {
        return -1;
    }

    /** Device performance score; -1 while not evaluated. */
    public static float getDeviceScore() {
        return -1F;
    }
}
