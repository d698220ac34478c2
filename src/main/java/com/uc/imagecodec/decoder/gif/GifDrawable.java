/*
 * Shows a GIF as an Android drawable by decoding frames through a GifInfoHandle into one ARGB
 * bitmap and drawing that bitmap with the inherited paint. An AnimationRenderTask on a scheduled
 * executor renders each frame, stores the next deadline in pendingRenderTime, and posts redraw and
 * loop messages to a main-thread FrameHandler. In visibility mode the task reschedules itself and
 * setVisible starts or stops it. With ignoreVisibility, which both public constructors choose,
 * each draw() schedules the next render instead. running, renderFuture and pendingRenderTime are
 * shared between the UI thread and the render thread.
 */
package com.uc.imagecodec.decoder.gif;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.util.Log;

import com.uc.imagecodec.decoder.common.ImageCodecUtils;
import com.uc.imagecodec.export.AnimationListener;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifDrawable extends ImageDrawable implements Animatable {
    /**
     * Read by the render task and FrameHandler to report completed loops.
     */
    protected AnimationListener animationListener = null;

    final GifInfoHandle gifInfo;

    /**
     * Read by the render thread without locking; start and stop flip it inside a synchronized
     * block.
     */
    volatile boolean running = true;

    final boolean ignoreVisibility;

    /**
     * Uptime in ms at which the next frame should render; Long.MIN_VALUE means none is pending, so
     * draw() schedules nothing.
     */
    long pendingRenderTime = Long.MIN_VALUE;

    /**
     * Defaults to the shared single-thread AnimationExecutor when no executor is passed.
     */
    final ScheduledThreadPoolExecutor renderExecutor;
    /**
     * Latest scheduled render; stop() and scheduleRender cancel it.
     */
    ScheduledFuture<?> renderFuture;
    private AnimationRenderTask renderTask = null;
    final FrameHandler frameHandler;


    private ColorStateList tintList;
    /**
     * Built from tintList and tintMode for the current state; null unless both are set.
     */
    private PorterDuffColorFilter tintFilter;
    private PorterDuff.Mode tintMode;


    public GifDrawable(byte[] jpegData, ImageDecodeListener listener, ImageDrawable.Config config) throws IOException {
        this(new GifInfoHandle(jpegData, config), listener, null, config, null, true);
    }

    public GifDrawable(String filePath, ImageDecodeListener listener, ImageDrawable.Config config) throws IOException {
        this(new GifInfoHandle(filePath, config), listener, null, config, null, true);
    }

    GifDrawable(GifInfoHandle h, ImageDecodeListener listener,
                GifDrawable oldDrawable, ImageDrawable.Config config, ScheduledThreadPoolExecutor executor, boolean ignoreVisibility) {
        Log.e("imagecodec", "GifDrawable init");
        Bitmap oldBitmap = null;
        this.ignoreVisibility = ignoreVisibility;
        this.renderExecutor = executor == null ? AnimationExecutor.ExecutorHolder.getInstance() : executor;
        this.gifInfo = h;

        // Takes over the bitmap of a drawable being replaced, if it is still live and at least as
        // large, e.g. a 200x200 bitmap reused for a 100x80 GIF. The old handle's lock is held
        // while it is checked and recycled.
        if (oldDrawable != null) {
            synchronized (oldDrawable.gifInfo) {
                // Reuse the old bitmap only if it isn't recycled and is large enough
                if (!oldDrawable.gifInfo.isRecycled() &&
                        oldDrawable.gifInfo.getHeight() >= this.gifInfo.getHeight() &&
                        oldDrawable.gifInfo.getWidth() >= this.gifInfo.getWidth()) {
                    // The old drawable stops and drops its queued redraws before its bitmap is
                    // cleared to transparent and handed over.
                    oldDrawable.running = false;
                    oldDrawable.frameHandler.removeMessages(-1);
                    oldDrawable.gifInfo.recycle();
                    oldBitmap = oldDrawable.mBuffer;
                    oldBitmap.eraseColor(Color.TRANSPARENT);
                }
            }
        }

        if (oldBitmap == null) {
            // Bitmap allocation and assignment are serialized on the GifInfoHandle class lock.
            synchronized (GifInfoHandle.class) {
                mBuffer = ImageCodecUtils.createBitmap(this.gifInfo.getWidth(), this.gifInfo.getHeight(), Bitmap.Config.ARGB_8888, false);
            }
        } else {
            synchronized (GifInfoHandle.class) {
                mBuffer = oldBitmap;
            }
        }
        // The alpha channel is kept only for GIFs that aren't opaque.
        mBuffer.setHasAlpha(!this.gifInfo.isOpaque());
        setConfig(config);
        mListener = listener;
        renderTask = new AnimationRenderTask(this);
        frameHandler = new FrameHandler(this);

        // Without a listener, the first frame renders synchronously and the size is set at once.
        // With a listener, onDecodeStarted fires and the first frame renders on the decode
        // executor; notifyDecodeFinished sets the size later.
        if (mListener == null) {
            renderTask.scheduleNextFrame();
            mScaledWidth = this.gifInfo.getWidth();
            mScaledHeight = this.gifInfo.getHeight();
        } else {
            mListener.onDecodeStarted();
            ImageCodecUtils.getDecodeExecutor().execute(renderTask);
        }
    }

    /**
     * Uses the tint color for the current state, falling back to transparent when no entry
     * matches.
     */
    private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }


    /**
     * Resets decoding on the render executor and calls start() only if the reset succeeds.
     */
    public void startWhenReady() {
        SafeRunnable startTask = new SafeRunnable(this) {
            @Override
            public void scheduleNextFrame() {
                if (drawable.gifInfo.reset()) {
                    start();
                }
            }
        };
        renderExecutor.execute(startTask);
    }


    public void seekToFrame(int index) {
        gifInfo.seekToFrame(index);
    }

    /**
     * Sets how often the animation plays; 0 repeats it without end.
     */
    public void setLoopCount(int loopCount) {
        gifInfo.setLoopCount(loopCount);
    }


    /**
     * With ignoreVisibility, a deadline of 0 is already past, so the invalidation triggers a
     * draw() that schedules the render with zero wait. Otherwise the previous future is cancelled
     * without interrupting, queued redraws are cleared, and the task is scheduled with negative
     * delays clamped to 0.
     */
    void scheduleRender(long delayMillis) {
        FrameHandler frameHandler = this.frameHandler;
        if (ignoreVisibility) {
            pendingRenderTime = 0;
            frameHandler.sendEmptyMessageAtTime(-1, 0);
        } else {
            if (renderFuture != null) {
                renderFuture.cancel(false);
            }
            frameHandler.removeMessages(-1);
            renderFuture = renderExecutor.schedule(renderTask, Math.max(delayMillis, 0), TimeUnit.MILLISECONDS);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        boolean clearColorFilter = false;
        // The tint applies only while no explicit color filter is set. It is removed after
        // drawing, so getColorFilter still returns the caller's filter.
        if (tintFilter != null && mPaint.getColorFilter() == null) {
            mPaint.setColorFilter(tintFilter);
            clearColorFilter = true;
        }
        final Bitmap mBuffer = this.mBuffer;
        if (mBuffer != null && !mBuffer.isRecycled()) {
            // An empty source rect defaults to the full GIF frame.
            if (mSrcRect.isEmpty()) {
                mSrcRect = new Rect(0, 0, gifInfo.getWidth(), gifInfo.getHeight());
            }
            canvas.drawBitmap(mBuffer, mSrcRect, mDstRect, mPaint);
            // In ignoreVisibility mode drawing drives the animation. Each draw consumes the
            // deadline, resetting it so later draws don't reschedule, and schedules the render for
            // the remaining time. For example, a deadline of 5100 at uptime 5040 gives 60 ms, and
            // a deadline already past gives 0.
            if (ignoreVisibility && running && pendingRenderTime != Long.MIN_VALUE && supportAnimation()) {
                long animationWaitTime = Math.max(0, pendingRenderTime - SystemClock.uptimeMillis());
                pendingRenderTime = Long.MIN_VALUE;
                renderExecutor.remove(renderTask);
                renderFuture = renderExecutor.schedule(renderTask, animationWaitTime, TimeUnit.MILLISECONDS);
            }
        }
        if (clearColorFilter) {
            mPaint.setColorFilter(null);
        }
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public Bitmap getBitmap() {
        // Returns null once the handle is recycled.
        return isRecycled() ? null : mBuffer;
    }

    @Override
    public ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    /**
     * Stays at its initial value until the size is set, either in the constructor when there is no
     * listener or in notifyDecodeFinished.
     */
    @Override
    public int getIntrinsicHeight() {
        return mScaledHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mScaledWidth;
    }

    @Override
    public int getNumberOfFrames() {
        return gifInfo.getNumberOfFrames();
    }

    /**
     * @return {@link PixelFormat#OPAQUE} if the image is opaque and the paint alpha is full,
     * otherwise returns {@link PixelFormat#TRANSPARENT}
     */
    @Override
    public int getOpacity() {
        return gifInfo.isOpaque() && mPaint.getAlpha() >= 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSPARENT;
    }

    @Override
    public boolean hasAnimation() {
        // A single-frame GIF counts as static.
        return getNumberOfFrames() > 1;
    }

    @Override
    public int imageType() {
        return 1;
    }

    @Override
    public boolean isRecycled() {
        return gifInfo.isRecycled();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isStateful() {
        return super.isStateful() || (tintList != null && tintList.isStateful());
    }

    /**
     * Runs on the thread that built the render task when a listener exists; the size is recorded
     * before the listener is told.
     */
    @Override
    public void notifyDecodeFinished() {
        mScaledWidth = gifInfo.getWidth();
        mScaledHeight = gifInfo.getHeight();
        if(mListener != null) {
            mListener.onDecodeFinished(this);
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Rebuilds the tint for the new state; true reports that the drawable's appearance
        // changed.
        if (tintList != null && tintMode != null) {
            tintFilter = createTintFilter(tintList, tintMode);
            return true;
        }

        return false;
    }

    /**
     * Marks the animation stopped, clears queued redraws, and frees the handle and bitmap;
     * afterwards getBitmap returns null and draw() skips drawing.
     */
    @Override
    public void recycle() {
        running = false;
        frameHandler.removeMessages(-1);
        gifInfo.recycle();
        if (mBuffer != null) {
            mBuffer.recycle();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    @Deprecated
    public void setDither(boolean dither) {
        mPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        mPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    /**
     * Acts only in visibility mode. Becoming visible starts the animation, and restart also resets
     * it on the executor; becoming hidden stops it. Returns whether visibility changed.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        final boolean changed = super.setVisible(visible, restart);
        if (!ignoreVisibility) {
            if (visible) {
                if (restart) {
                    startWhenReady();
                }
                if (changed) {
                    start();
                }
            } else if (changed) {
                stop();
            }
        }
        return changed;
    }

    @Override
    public void start() {
        // Checking and setting the flag under the lock makes concurrent start calls schedule only
        // one render.
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        // The first delay is the remainder the handle saved in stop().
        scheduleRender(gifInfo.restoreRemainder());
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
        }
        // Cancels without interrupting a render already in progress; the handle then saves the
        // remaining frame time for restoreRemainder in start().
        if (renderFuture != null) {
            renderFuture.cancel(false);
        }
        frameHandler.removeMessages(-1);
        gifInfo.saveRemainder();
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "GIF: size: %dx%d, frames: %d, error: %d",
                gifInfo.getWidth(), gifInfo.getHeight(), gifInfo.getNumberOfFrames(), gifInfo.getErrorCode());
    }

}
