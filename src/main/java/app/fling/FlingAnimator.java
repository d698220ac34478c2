/*
 * Runs a fling step once per display frame through Choreographer between start and stop, and tells
 * an optional listener when the fling starts and ends. doFrame advances the target's FlingHelper
 * and reposts itself until stopped. A positive timeout posts a delayed stop, so the animation ends
 * on its own. start and stop assert that they run on the main thread.
 */
package app.fling;

import android.view.Choreographer;

import com.alrivik.brivanix.view.FlingHelper;
import com.ucweb.common.util.thread.ThreadManager;

import debug.Assert;

public class FlingAnimator implements Choreographer.FrameCallback {
    private FlingListener listener;
    private boolean stopped;
    private FlingTarget target;
    private final long timeout;
    /**
     * Delegates to stop, so a timeout also clears the frame callback and fires onEnd.
     */
    private Runnable timeoutRunnable = this::stop;

    public FlingAnimator(long timeout) {
        this.timeout = timeout;
    }

    public void setListener(FlingListener flingListener) {
        this.listener = flingListener;
    }

    public void setTarget(FlingTarget flingTarget) {
        this.target = flingTarget;
    }

    public void stop() {
        Assert.assertTrue(ThreadManager.isMainThread());
        this.stopped = true;
        Choreographer.getInstance().removeFrameCallback(this);
        FlingListener flingListener = this.listener;
        if (flingListener != null) {
            flingListener.onEnd();
        }
        if (this.timeout > 0) {
            ThreadManager.removeRunnable(this.timeoutRunnable);
        }
    }

    public void start() {
        Assert.assertTrue(ThreadManager.isMainThread());
        this.stopped = false;
        Choreographer.getInstance().postFrameCallback(this);
        FlingListener flingListener = this.listener;
        if (flingListener != null) {
            flingListener.onStart();
        }
        // Removing before posting makes a repeated start restart the timeout instead of queuing a
        // second one; a timeout of zero or less disables it.
        if (this.timeout > 0) {
            // stop automatically once the timeout has passed
            ThreadManager.removeRunnable(this.timeoutRunnable);
            ThreadManager.postDelayed(2, this.timeoutRunnable, this.timeout);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        FlingTarget flingTarget = this.target;
        if (flingTarget != null) {
            // The target must be a FlingHolder, or this cast throws.
            FlingHelper.runFling(((FlingHolder) flingTarget).flingHelper);
        }
        if (!this.stopped) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
