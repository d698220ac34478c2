/*
 * Runs a Choreographer frame loop that feeds each vsync timestamp to every tagged FrameStats and
 * to the drag or fling stats matching the current state. The loop re-posts itself only while
 * something is being measured. The state moves from idle to drag to fling and back to idle; each
 * step closes the stats of the phase it leaves and resets the stats of the phase it enters.
 */
package app.frame.monitor;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.Choreographer;

import java.util.HashMap;
import java.util.Map;

import app.frame.trace.TraceRecord;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class FrameScheduler implements Choreographer.FrameCallback {

    private static final int MODE_IDLE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_FLING = 2;

    private int state = MODE_IDLE;
    /**
     * Keeps startTracking from posting a second callback; doFrame re-posts on its own and sets
     * this again each frame.
     */
    private boolean scheduled = false;
    private DragFrameStats dragStats = null;
    private FlingFrameStats flingStats = null;
    private Map<String, FrameStats> statsByKey = null;

    public FrameScheduler(DragFrameStats dragStats, FlingFrameStats flingStats) {
        this.statsByKey = new HashMap<String, FrameStats>();
        this.dragStats = dragStats;
        this.flingStats = flingStats;
    }


    private void startTracking(FrameStats frameStats) {
        if (!scheduled) {
            Choreographer.getInstance().postFrameCallback(this);
            scheduled = true;
        }
        // The start is taken at call time, not at the next vsync, and it is stamped again even
        // when the loop was already running.
        frameStats.markStart();
    }

    public boolean hasTracking(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return statsByKey.containsKey(tag);
    }

    public void bumpPendingFrames() {
        switch (state) {
            case MODE_DRAG:
                // Outside drag and fling the bump is discarded; during a fling it goes into the
                // fling stats' own counter.
                dragStats.dragFrames++;
                break;
            case MODE_FLING:
                flingStats.dragFrames++;
                break;
            default:
                break;
        }
    }

    public TraceRecord removeTracking(final String tag) {
        FrameStats frameStats = statsByKey.remove(tag);
        return frameStats;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        for (FrameStats frameStats : statsByKey.values()) {
            frameStats.recordFrame(frameTimeNanos);
        }
        switch (state) {
            case MODE_DRAG:
                dragStats.recordFrame(frameTimeNanos);
                break;
            case MODE_FLING:
                flingStats.recordFrame(frameTimeNanos);
                break;
            default:
                break;
        }

        // Example: a fling stopped by stopFling inside the fling's recordFrame above leaves the
        // state idle, so with no tags the callback is removed and scheduled is cleared; the next
        // startTracking posts it again.
        if (statsByKey.size() > 0 || state == MODE_DRAG || state == MODE_FLING) {
            Choreographer.getInstance().postFrameCallback(this);
            scheduled = true;
        } else {
            Choreographer.getInstance().removeFrameCallback(this);
            scheduled = false;
        }
    }


    public void addTracking(FrameStats frameStats) {
        if (frameStats == null) {
            return;
        }
        statsByKey.put(frameStats.getKey(), frameStats);
        startTracking(frameStats);
    }

    public void endTracking(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (statsByKey.containsKey(tag)) {
            FrameStats frameStats = statsByKey.get(tag);
            // This computes without removing, so the stats keep receiving frames until
            // removeTracking drops them.
            frameStats.computeStats();
        }
    }


    public void setMode(int mode) {
        switch (mode) {
            case MODE_IDLE:
                // Idle is accepted only from fling, so a stop request during drag or idle does
                // nothing.
                if (state != MODE_FLING) {
                    return;
                }
                flingStats.computeStats();
                state = MODE_IDLE;
                break;
            case MODE_DRAG:
                // A new drag starts only from idle; an ACTION_DOWN during a drag or fling is
                // ignored and the running stats continue.
                if (state != MODE_IDLE) {
                    return;
                }
                state = MODE_DRAG;
                dragStats.reset();
                startTracking(dragStats);
                break;
            case MODE_FLING:
                if (state != MODE_DRAG) {
                    return;
                }
                // compute drag stats
                dragStats.computeStats();
                state = MODE_FLING;
                flingStats.reset();
                startTracking(flingStats);
                break;
        }
    }
}
