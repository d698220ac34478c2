/*
 * Drives a fling of a given distance by stepping an Android Scroller on each tick of a
 * FlingAnimator and passing each step's Y change to MelriLioTouchHandler.dragTo. A listener must
 * be set before startFling. The first startFling creates the FlingRunnable and gives the animator
 * a FlingHolder for this helper. runFling is the static entry that runs one step, which reads the
 * listener back as a FlingEndCallback, so the listener must be one. The fling stops when the
 * scroller finishes or dragTo returns Integer.MIN_VALUE.
 */
package com.alrivik.brivanix.view;

import android.content.Context;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.alrivik.melrilio.MelriLioTouchHandler;

import app.context2.Logger2;
import app.fling.FlingAnimator;
import fling.FlingAnimatorListener;
import app.fling.FlingHolder;
import app.obdalin.FlingEndCallback;

public class FlingHelper {

    private FlingAnimator ticker;

    private FlingRunnable flingRunnable;

    private Context context;

    private FlingListener listener;

    private FlingAnimatorListener callback;

    public FlingHelper(Context context, long animatorRefreshMillis) {
        this.context = context;
        ticker = new FlingAnimator(animatorRefreshMillis);
    }

    private void stopTicker(){
        ticker.stop();
    }

    /**
     * Only logs when no listener is set. The callback is applied to the animator on every call, so
     * a setCallback made between flings takes effect on the next one.
     */
    public void startFling(int distance) {
        if (listener == null) {
            Logger2.logError("listener is empty");
            return;
        }

        if (null == flingRunnable) {
            flingRunnable = new FlingRunnable(context);
            ticker.setTarget(new FlingHolder(this));
        }

        ticker.setListener(callback);
        flingRunnable.start(distance);
        ticker.start();
    }

    protected class FlingRunnable implements Runnable {

        private Scroller scroller;
        private int lastY;

        public FlingRunnable(Context context) {
            scroller = new Scroller(context, null, false);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            float frictionConstant = 0.1f;
            scroller.setFriction(frictionConstant * ViewConfiguration.getScrollFriction());
            configuration.getScaledMinimumFlingVelocity();
            configuration.getScaledMaximumFlingVelocity();
        }

        public void start(int distance) {
            // A negative distance starts at Integer.MAX_VALUE and a positive one at 0, so the
            // fling, bounded 0 to MAX_VALUE, has room in its direction. Distance is passed as the
            // Y velocity.
            lastY = distance < 0 ? Integer.MAX_VALUE : 0;
            scroller.fling(0, lastY, 0, distance, 0, 0, 0, Integer.MAX_VALUE);
        }

        @Override
        public void run() {
            final Scroller theScroller = scroller;
            boolean more = theScroller.computeScrollOffset();
            int y = theScroller.getCurrY();
            // delta is the change since the previous accepted step, because lastY advances only
            // when a step is accepted.
            int delta = y - lastY;
            final FlingEndCallback fling = (FlingEndCallback)getListener(FlingHelper.this);
            boolean atEnd = MelriLioTouchHandler.dragTo(fling.touchHandler, fling.view, fling.startY, fling.range, delta)
                    == Integer.MIN_VALUE ? true : false;
            // Check to see if we have bumped into the scroll limit
            if (more && !atEnd) {
                lastY = y;
            } else {
                // Drag rejected or scroller finished: stop the fling
                theScroller.abortAnimation();
                stopTicker();
            }
        }
    }

    static FlingListener getListener(FlingHelper helper){
        return helper.listener;
    }

    public static void runFling(FlingHelper helper){
        helper.flingRunnable.run();
    }

    public void setListener(@NonNull FlingListener l) {
        listener = l;
    }

    public void setCallback(FlingAnimatorListener callback){
        this.callback = callback;
    }

    public interface FlingListener{
    }
}
