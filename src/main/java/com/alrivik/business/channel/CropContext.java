package com.alrivik.business.channel;

/**
 * State of the current channel activation request, kept by ActivationManager.activate: when the
 * activation started (wall-clock ms, the start of the "bw_active" trace span) and whether the
 * Bridge was ready to send the request.
 */
public final class CropContext {

    /** Start of the current activation, set by init; 0 before any. */
    public static volatile long activateStartTime;

    private static volatile boolean activationReady;

    private CropContext() {
    }

    /** A new activation starts now; it is not ready until setActivationReady says so. */
    public static void init() {
        activateStartTime = System.currentTimeMillis();
        activationReady = false;
    }

    public static void setActivationReady(boolean ready) {
        activationReady = ready;
    }
}
