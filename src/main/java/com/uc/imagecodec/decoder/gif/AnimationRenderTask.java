/*
 * Renders one GIF frame into the drawable's bitmap, then reschedules itself after the frame delay
 * and posts redraw and loop-completion messages to the drawable's frame handler. It also reports
 * decode completion. When the drawable has a decode listener, that report goes through a Handler
 * bound to the thread that built the task.
 */
package com.uc.imagecodec.decoder.gif;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class AnimationRenderTask extends SafeRunnable {
    /**
     * Set on the handler's thread after the first completion message, so later messages don't
     * notify again.
     */
    private boolean decodeFinished = false;
    private Handler handler = null;

    AnimationRenderTask(GifDrawable drawable) {
        super(drawable);
        if(drawable.hasDecodeListener()) {
            // The no-argument Handler binds to the constructing thread's looper, so
            // notifyDecodeFinished runs there instead of on the render thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 10000) {//DECODE_FINISHED
                        if(!decodeFinished) {
                            drawable.notifyDecodeFinished();
                            decodeFinished = true;
                        }
                    }
                }
            };
        }
    }

    @Override
    public void scheduleNextFrame() {
        // Returns the delay in ms until the next frame, or a negative value once the animation has
        // ended.
        final long next = drawable.gifInfo.renderFrame(drawable.getBitmap());
        if(drawable.supportAnimation()) {
            if (next < 0) {
                // next < 0, means we are done
                drawable.pendingRenderTime = Long.MIN_VALUE;
                drawable.running = false;
            } else {
                // Absolute deadline; in ignoreVisibility mode draw() uses it to schedule the next
                // render, e.g. uptime 5000 plus delay 100 gives 5100.
                drawable.pendingRenderTime = SystemClock.uptimeMillis() + next;
                // Self-rescheduling happens only in visibility mode while visible and running;
                // otherwise draw() or start() drive the next render.
                if(drawable.isVisible() && drawable.running && !drawable.ignoreVisibility) {
                    drawable.renderExecutor.remove(this);
                    drawable.renderFuture = drawable.renderExecutor.schedule(this, next, TimeUnit.MILLISECONDS);
                }
            }
            // The hasMessages check keeps at most one invalidation queued; time 0 is already past,
            // so it is delivered as soon as possible.
            if (drawable.isVisible() && !drawable.frameHandler.hasMessages(-1)) {
                drawable.frameHandler.sendEmptyMessageAtTime(-1, 0);
            }
            // On the last frame, report the loop number to the animation listener
            if (drawable.animationListener != null && drawable.gifInfo.getCurrentFrameIndex() == drawable.gifInfo.getNumberOfFrames() - 1) {
                int loop = drawable.gifInfo.getCurrentLoop();
                // Once the loop counter reaches the loop count, the finished loop is the previous
                // one, e.g. loop 3 with count 3 reports 2, while loop 0 reports 0.
                int completedLoop = loop != 0 && loop >= drawable.gifInfo.getLoopCount() ? loop - 1 : loop;
                // Timed to the next frame's deadline, or delivered immediately when no deadline is
                // pending.
                drawable.frameHandler.sendEmptyMessageAtTime(completedLoop, drawable.pendingRenderTime >= 0 ? drawable.pendingRenderTime : 0);
            }
            if(!decodeFinished) {
                if(handler != null) {
                    Message message = handler.obtainMessage(10000);//DECODE_FINISHED
                    handler.sendMessage(message);
                }
            }
        } else {
            // For images without animation, completion is reported after this single render,
            // directly when no handler exists.
            if(!decodeFinished) {
                if(handler != null) {
                    Message message = handler.obtainMessage(10000);//DECODE_FINISHED
                    handler.sendMessage(message);
                } else {
                    drawable.notifyDecodeFinished();
                }
            }
        }
    }
}
