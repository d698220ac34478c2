package com.alrivik.business.stat;

import app.stat4.TrackingMarker;

/**
 * The tracking delegate StatAgent installs once it is set up: while it is set, StatDelegate passes
 * tracking calls on to StatAgent; flush sends the stats still pending.
 */
public class TrackingMarkerImpl implements TrackingMarker {

    public void flush() {
        StatAgent.sendPendingStats();
    }
}
