package app.frame.monitor;

import app.frame.trace.TraceEvent2;

public class FlingFrameStats extends DragFrameStats {
    private FlingListener owner;

    public FlingFrameStats(String key, TraceEvent2 listener, FlingListener owner) {
        super(key, listener);
        this.owner = owner;
    }

    /**
     * Runs after every recorded fling frame and can end fling mode from inside the frame callback.
     */
    @Override
    public void onFrameRecorded() {
        // stop the fling once the frame counts diverge, too many frames pass, or it runs too long
        int flingFrameDiff = frameCount - dragFrames;
        // Stops once frameCount and dragFrames differ by two or more, or after 300 frames.
        boolean frameThreshold = flingFrameDiff >= 2 || flingFrameDiff <= -2 || frameCount >= 300;
        // 705032704 ns is about 0.705 s since markStart.
        boolean flingOverTime = (System.nanoTime() - startNanos) >= 705032704L;
        if (frameThreshold || flingOverTime) {
            if (owner != null) {
                // The cast assumes the owner is a FrameMonitor, as FrameMonitor's constructor
                // passes it; any other FlingListener would throw ClassCastException.
                FrameMonitor monitor = (FrameMonitor) owner;
                monitor.stopFling();
            }
        }
    }

    public interface FlingListener {

    }
}
