/*
 * Turns touch events into gesture phases for a FrameScheduler, and forwards finished statistics
 * and raw touches to one optional listener. It builds one drag stats object and one fling stats
 * object, and both report back here; the fling one also calls stopFling on this monitor to end the
 * fling phase. Tagged measurements run through beginTrack and endTrack alongside the gesture ones.
 */
package app.frame.monitor;

import android.text.TextUtils;
import android.view.MotionEvent;

import app.frame.trace.TraceEvent2;
import app.frame.trace.TraceRecord;

public class FrameMonitor implements TraceEvent2, FlingFrameStats.FlingListener {

    private FrameScheduler scheduler = null;
    private DragFrameStats dragStats = null;
    private TraceEvent2 listener = null;

    FrameMonitor() {
        dragStats = new DragFrameStats("drag", this);
        FlingFrameStats flingStats = new FlingFrameStats("fling", this, this);
        scheduler = new FrameScheduler(dragStats, flingStats);
    }

    @Override
    public void onStatsUpdated(TraceRecord frameStats) {
        if (listener != null) {
            listener.onStatsUpdated(frameStats);
        }
    }

    void dispatchTouch(MotionEvent event) {
        // Every event, moves included, reaches the listener before any mode change.
        onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // drag start
                scheduler.setMode(1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // drag end
                scheduler.setMode(2);
                break;
        }
    }

    void flushPending() {
        scheduler.bumpPendingFrames();
    }

    public void stopFling() {
        scheduler.setMode(0);
    }

    /**
     * 设置监听的 FPS 的回调
     */
    void setListener(final TraceEvent2 listener) {
        this.listener = listener;
    }

    // 外部接口
    void beginTrack(final String tag) {
        // A tag that is already tracked is ignored, so its running stats and start time are kept
        // rather than restarted.
        if (TextUtils.isEmpty(tag) || scheduler.hasTracking(tag)) {
            return;
        }
        FrameStats frameStats = new FrameStats(tag, this);
        scheduler.addTracking(frameStats);
    }

    TraceRecord endTrack(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        // computeStats has to run before removal, because it stamps the end time, fills fps and
        // droppedRatio, and may report; for an unknown tag both calls do nothing and null is
        // returned.
        scheduler.endTracking(tag);
        return scheduler.removeTracking(tag);
    }


    @Override
    public void onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouchEvent(event);
        }
    }
}
