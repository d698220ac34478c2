/*
 * Snaps a thumb to discrete levels 0..maxLevel along a track, moving the tips view in step with
 * it. Subclasses create the track, thumb and tips in initViews. onLayout then derives the movable
 * range and per-level step from measured widths, and positions the thumb. The track forwards
 * touches to handleTouch: a tap picks a level on release, a drag past touchSlop updates it live.
 * Each level change goes to the external listener, then the thumb, then the tips.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import app.playback.PlaybackListener;

public abstract class ArrowTipsSliderView extends FrameLayout implements SliderProgressView.SliderTouchListener {

    protected AbstractSliderWidget arrowTipsView;
    protected AbstractSliderWidget progressView;
    protected AbstractSliderWidget thumbView;
    /**
     * Initialised before the constructor body runs, so it is ready by the time initViews is
     * called.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    // 最大档位下标
    protected int maxLevel = 0;
    // 当前档位下标
    protected int currentLevel = 0;
    // 每次滑动的长度
    protected float levelStep = 0;
    // 可移动距离
    protected int trackRange = 0;
    /**
     * External observer; gets onBufferChanged on touch down, onControlChanged per level change and
     * onSpeedChanged on release.
     */
    protected PlaybackListener levelListener = null;
    protected float touchDownX = 0;
    // 手指是否已滑动超过touchSlop
    protected boolean isDragged;
    protected int thumbMargin = 0;

    public ArrowTipsSliderView(Context context) {
        super(context);
        initViews();
        applyStyles();
    }

    /**
     * Maps a touch x on the track to the nearest level. If x lies beyond the last level's
     * half-step, no level matches and the current level is kept.
     */
    private int levelAt(float xPosition) {
        // Scales track pixels to thumb-travel pixels. Example: track 300, trackRange 278, maxLevel
        // 4 gives step 69.5; x 150 gives p 139, which is not below 104.25 but is below 173.75, so
        // level 2.
        float p = xPosition * trackRange / progressView.getMeasuredWidth();
        for (int i = 0; i <= maxLevel; i++) {
            // Level i covers [i * step - step / 2, i * step + step / 2). Example: step 100 and
            // p = 240 give level 2. A negative p gives level 0.
            if (p < i * levelStep + levelStep / 2) {
                return i;
            }
        }
        return currentLevel;
    }

    /**
     * Clamps the level into 0..maxLevel before storing it, so setLevel with an out-of-range value
     * lands on an end. Listeners are notified even when the level did not change.
     */
    private void updateLevel(int level, boolean userControl, boolean withAnimation) {
        if (level < 0) {
            level = 0;
        } else if (level > maxLevel) {
            level = maxLevel;
        }
        currentLevel = level;
        updateThumbPosition(withAnimation);
        if (levelListener != null) {
            levelListener.onControlChanged(level, userControl);
        }
        if (thumbView != null) {
            thumbView.onControlChanged(level, userControl);
        }
        if (arrowTipsView != null) {
            arrowTipsView.onControlChanged(level, userControl);
        }
    }

    /**
     * Skips work before the first layout (width 0); onLayout calls it again once sizes are known.
     * The target is clamped to 0..trackRange.
     */
    protected void updateThumbPosition(boolean withAnimation) {
        if (getWidth() > 0) {
            float targetX = currentLevel * levelStep;
            targetX = Math.min(trackRange, targetX);
            targetX = Math.max(0, targetX);
            if (targetX != thumbView.getTranslationX()) {
                if (withAnimation) {
                    // Cancelling first lets a new tap retarget a thumb that is still animating,
                    // instead of two animations fighting.
                    thumbView.animate().cancel();
                    arrowTipsView.animate().cancel();
                    thumbView.animate().translationX(targetX).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();
                    arrowTipsView.animate().translationX(targetX).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    thumbView.setTranslationX(targetX);
                    arrowTipsView.setTranslationX(targetX);
                }
            }
        }
    }

    /**
     * Always returns true, so the track keeps receiving the whole gesture after ACTION_DOWN.
     */
    public boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = x;
                isDragged = false;
                if (levelListener != null) {
                    levelListener.onBufferChanged(currentLevel);
                }
                if (thumbView != null) {
                    thumbView.onBufferChanged(currentLevel);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a tap, not a drag, jumps to the released position with a 100ms animation; a
                // drag has already set its level on each move.
                if (!isDragged) {
                    updateLevel(levelAt(x), true, true);
                }
                // Release is reported even when the level did not change.
                if (levelListener != null) {
                    levelListener.onSpeedChanged(currentLevel);
                }
                if (thumbView != null) {
                    thumbView.onSpeedChanged(currentLevel);
                }
                if (arrowTipsView != null) {
                    arrowTipsView.onSpeedChanged(currentLevel);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int dist = (int) Math.abs(x - touchDownX);
                // Once a drag starts, small moves back near the down point are no longer filtered.
                if (dist <= touchSlop && !isDragged) {
                    break;
                }
                isDragged = true;
                // levelStep is 0 until the first layout, when every x would map to level 0.
                if (levelStep != 0) {
                    updateLevel(levelAt(x), true, false);
                }
                break;
            }
        }
        return true;
    }

    abstract protected void initViews();

    public void applyStyles() {
        if (progressView != null) {
            progressView.applyStyle();
        }
        if (thumbView != null) {
            thumbView.applyStyle();
        }
        if (arrowTipsView != null) {
            arrowTipsView.applyStyle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: track 300, thumb 22, thumbMargin 0 gives trackRange 278; with maxLevel 4,
        // levelStep is 69.5.
        trackRange = progressView.getMeasuredWidth() - thumbView.getMeasuredWidth() - 2 * thumbMargin;
        levelStep = 1.0f * trackRange / maxLevel;
        updateThumbPosition(false);
    }

    /**
     * For programmatic changes: the listener still receives onControlChanged, but with userControl
     * false, and the thumb jumps without animation.
     */
    public void setLevel(int level) {
        updateLevel(level, false, false);
    }

    public void setLevelChangedListener(PlaybackListener listener) {
        levelListener = listener;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
