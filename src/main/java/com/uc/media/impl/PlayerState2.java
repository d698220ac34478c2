/*
 * Maps player state codes to readable names for log output: 0 through 7, plus -1 for ERROR, and
 * any other code is reported as "invalid state" followed by the number.
 */
package com.uc.media.impl;

public abstract class PlayerState2 {

    public static String stateName(int state) {
        switch (state) {
            case 0: return "RELEASED";
            case 1: return "IDLE";
            case 2: return "INITIALIZED";
            case 3: return "PREPARING";
            case 4: return "PREPARED";
            case 5: return "PLAYING";
            case 6: return "PAUSED";
            case 7: return "COMPLETED";
            case -1: return "ERROR";
            default: return "invalid state " + state;
        }
    }
}
