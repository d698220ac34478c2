/*
 * A horizontal slider that draws three themed drawables: a background track, a progress track
 * whose right edge follows progress, and a thumb. onSizeChanged centers the tracks and the thumb
 * vertically, then updateThumbPosition turns progress / max into the progress track's right edge
 * and the thumb's left edge. A drag that starts on the thumb converts touch x into a value through
 * setProgress, which clamps it and repositions. The replacement setters copy level, state and
 * bounds from the old drawable, so a swap keeps the current layout.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

public class SimpleSeekBar extends View implements WindowSwipeHelper.SwipeEdgeChecker {
    protected Drawable progressDrawable;
    protected Drawable thumb;
    /**
     * Kept within [min, max] by setProgress.
     */
    protected int progress;
    /**
     * How far the thumb may extend past either view edge.
     */
    protected int thumbOffset;
    private Drawable backgroundDrawable;

    private int max = 100;
    private int min = 0;

    /**
     * Zero or less means the progress drawable's intrinsic height is used at the next size change.
     */
    private int progressHeight = 0;

    /**
     * Set on ACTION_DOWN when the touch hits the thumb; only then do moves change progress.
     */
    private boolean dragging = false;

    public SimpleSeekBar(Context context) {
        super(context);
        com.uc.framework.resources.ThemeManager themeManager =
                com.uc.framework.resources.ResourceManager.getInstance().getThemeManager();
        thumb = themeManager.getDrawable("brightness_knob_normal.png");
        backgroundDrawable = themeManager.getDrawable("brightness_slider.9.png");
        progressDrawable = themeManager.getDrawable("brightness_slider_hl.9.png");
    }


    private void copyDrawableState(Drawable newDrawable, Drawable oldDrawable) {
        // When either drawable is null, nothing is copied and the new drawable keeps its own
        // bounds.
        if (oldDrawable != null && newDrawable != null) {
            newDrawable.setLevel(oldDrawable.getLevel());
            newDrawable.setState(oldDrawable.getState());
            newDrawable.setBounds(oldDrawable.getBounds());
        }
    }

    private void updateThumbPosition() {
        Drawable d;
        int left;
        int width;
        // Progress 30 of max 100 gives 0.3; a max of 0 or less gives 0, so there is no division by
        // zero.
        float scale = max > 0 ? progress / (float) max : 0;
        if (progressDrawable != null) {
            // The progress edge scales over the full view width, while the thumb below uses the
            // padded track width.
            int right = (int) (scale * getWidth());
            progressDrawable.setBounds(progressDrawable.getBounds().left,
                    progressDrawable.getBounds().top,
                    right,
                    progressDrawable.getBounds().bottom);
        }
        if (thumb != null) {
            width = getWidth();
            d = thumb;
            int trackWidth = width - getPaddingLeft() - getPaddingRight();
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // Centers the thumb on its point: padding 10, track 200, scale 0.5 and a 20 px thumb
            // give 10 + 100 - 10 = 100.
            left = getPaddingLeft() + ((int) (scale * trackWidth)) - (dw >> 1);
            if (left < (-thumbOffset)) {
                left = -thumbOffset;
            } else if (left > width + thumbOffset - dw) {
                left = width + thumbOffset - dw;
            }
            int top = (getHeight() - dh) / 2;
            d.setBounds(left, top, left + dw, top + dh);
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    @Override
    public boolean isLeftEdge() {
        // Reports true only when the slider is at its maximum.
        return progress == max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order puts progress over the background and the thumb on top; both tracks must be
        // non-null here.
        backgroundDrawable.draw(canvas);
        progressDrawable.draw(canvas);
        if (thumb != null) {
            thumb.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int newProgressHeight = progressHeight;

        if (newProgressHeight <= 0) {
            // The resolved height is stored back, so later size changes reuse it.
            newProgressHeight = progressDrawable.getIntrinsicHeight();

        }
        progressHeight = newProgressHeight;

        Drawable starDrawable = thumb;
        int height = starDrawable.getIntrinsicHeight();
        int width = thumb.getIntrinsicWidth();
        int starHeight = (int) ((getHeight() - height) / 2f);
        // The thumb is centered vertically at x 0; updateThumbPosition then moves it horizontally.
        starDrawable.setBounds(0, starHeight, width, starHeight + height);
        // Tracks span the full width, centered vertically: a height of 40 with an 8 px track gives
        // top 16.
        backgroundDrawable.setBounds(0, (int) ((getHeight() - newProgressHeight) / 2f), w, (int) ((getHeight() - newProgressHeight) / 2f) + newProgressHeight);
        progressDrawable.setBounds(0, (int) ((getHeight() - newProgressHeight) / 2f), w, (int) ((getHeight() - newProgressHeight) / 2f) + newProgressHeight);

        updateThumbPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int xPos = (int) event.getX();
                int yPos = (int) event.getY();

                // Touching the track outside the thumb does not start a drag or change progress.
                if (thumb.getBounds().contains(xPos, yPos)) {
                    dragging = true;
                } else {
                    dragging = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int width = getWidth();
                    width = width - getPaddingLeft() - getPaddingRight();
                    int pos = (int) event.getX();
                    float mScale;
                    // Example: width 220 with padding 10 on each side gives a 200 px track; x 110
                    // maps to 0.5, which is 50 at max 100.
                    if (pos < this.getPaddingLeft()) {
                        mScale = 0.0f;
                    } else if (pos > getWidth() - this.getPaddingRight()) {
                        mScale = 1.0f;
                    } else {
                        mScale = (float) (pos - this.getPaddingLeft()) / width;
                    }
                    setProgress((int) (mScale * max));

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                break;
        }
        // Always consuming the event keeps the MOVE and UP events coming to this view.
        return true;
    }


    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Stored as the track that onDraw paints, rather than passed to View's own background.
        copyDrawableState(background, backgroundDrawable);
        backgroundDrawable = background;
    }

    public void setMax(int max) {
        // Takes effect at the next setProgress or size change; the current progress is not
        // re-clamped.
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    }


    public void setProgress(int progress) {
        // Clamps into [min, max]: with 0..100, 150 becomes 100 and -5 becomes 0.
        if (progress < this.max) {
            if (progress <= this.min) {
                progress = this.min;
            }
        } else {
            progress = this.max;
        }
        this.progress = progress;
        updateThumbPosition();
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        copyDrawableState(progressDrawable, this.progressDrawable);
        this.progressDrawable = progressDrawable;
    }

    public void setProgressHeight(int height) {
        // Applied only at the next onSizeChanged.
        progressHeight = height;
    }

    public void setThumb(Drawable thumb) {
        // A null thumb is ignored, so thumb stays non-null for onTouchEvent and onSizeChanged.
        if (thumb != null) {
            copyDrawableState(thumb, this.thumb);
            this.thumb = thumb;
        }
    }

    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
    }

    public interface OnSeekBarChangeListener {
    }
}
