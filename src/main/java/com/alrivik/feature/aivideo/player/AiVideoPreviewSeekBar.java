/*
 * Draws a horizontal seek bar from three stacked views: a translucent rounded track and a solid
 * fill inside a vertically centred RelativeLayout, with a small rounded thumb on top. Progress is
 * an integer from 0 to maxValue, mapped to pixels by pixelsPerStep, which recalculateScale derives
 * from the measured width, the thumb width and the maximum. applyProgress then moves the thumb and
 * stretches the fill to the thumb's centre. Both setMax and a size change are needed before the
 * scale turns positive, and until then touches leave progress unchanged. Touch input drags
 * relative to the touch-down point or, for a short lift, jumps toward it.
 */
package com.alrivik.feature.aivideo.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectView;

import app.sysinfo.DimenUtil;

public class AiVideoPreviewSeekBar extends FrameLayout {
    /**
     * Shared default height in px from resources; the default radius is half of it, giving fully
     * rounded ends.
     */
    private static final int defaultBarHeight = (int) ResourceUtil.getDimension(R.dimen.player_seek_bar_height);
    private static final float defaultBarRadius = ResourceUtil.getDimension(R.dimen.player_seek_bar_height) / 2;

    /**
     * Kept so later height, width and size changes can be reapplied to the existing views.
     */
    private RelativeLayout.LayoutParams fillParams;
    private RelativeLayout.LayoutParams trackParams;
    private FrameLayout.LayoutParams thumbParams;

    private ImageView track = null;
    private ImageView progressFill = null;
    /**
     * Last measured width; 0 until onSizeChanged sees a positive size.
     */
    private int viewWidth = 0;
    /**
     * 0 means unset: initViews falls back to defaultBarHeight, and applyTheme uses
     * defaultBarRadius for a zero radius.
     */
    private int barHeight = 0;
    private float barRadius = 0;
    private int thumbHeight = 0;
    private int thumbWidth = 0;
    private ColorTheme theme = new ColorTheme();
    private RoundRectView thumb = null;


    private int maxValue = 0;
    /**
     * Pixels the thumb moves per progress unit; stays 0 until both a width and a positive max are
     * known.
     */
    private float pixelsPerStep = 0;
    private int progress = 0;
    /**
     * Progress and x at touch-down; moves and taps are measured from these.
     */
    private int dragStartProgress = 0;
    private float dragStartX = 0.0f;

    /**
     * Mirrors setEnabled; when false, touches go to the default FrameLayout handling.
     */
    private boolean enabledFlag = true;

    /**
     * Leaves bar height and radius at 0, so the defaults apply.
     */
    public AiVideoPreviewSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.thumbWidth = DimenUtil.dpToPx(6.0f);
        this.thumbHeight = DimenUtil.dpToPx(6.0f);
        // The views must exist before applyTheme, which sets their drawables.
        initViews();
        applyTheme();
    }

    public AiVideoPreviewSeekBar(Context context, int height, float radius) {
        super(context);
        this.barHeight = height;
        this.barRadius = radius;
        this.thumbWidth = DimenUtil.dpToPx(6.0f);
        this.thumbHeight = DimenUtil.dpToPx(6.0f);
        initViews();
        applyTheme();
    }

    public AiVideoPreviewSeekBar(Context context) {
        this(context, defaultBarHeight, defaultBarRadius);
    }

    private void initViews() {
        if (barHeight <= 0) {
            barHeight = defaultBarHeight;
        }
        FrameLayout.LayoutParams parentLP;
        // Track and fill share this RelativeLayout so both centre on the same line; the fill is
        // added second and draws over the track.
        RelativeLayout parentRL = new RelativeLayout(getContext());
        //initialize track
        track = new ImageView(getContext());
        trackParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        trackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        parentRL.addView(track, trackParams);
        //initialize progress fill(white)
        progressFill = new ImageView(getContext());
        // Starts 0 px wide; applyProgress sets the width.
        fillParams = new RelativeLayout.LayoutParams(0, barHeight);
        fillParams.addRule(RelativeLayout.CENTER_VERTICAL);
        parentRL.addView(progressFill, fillParams);

        //add parent bar
        parentLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLP.gravity = Gravity.CENTER_VERTICAL;
        addView(parentRL, parentLP);
        //initialize thumb(white round corner rectangle)
        thumb = new RoundRectView(getContext());
        thumb.setBorderRadius(DimenUtil.dpToPx(4.0f));
        thumbParams = new FrameLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams.gravity = Gravity.CENTER_VERTICAL;
        // Added after the bar so the thumb draws above it; only its x changes later.
        addView(thumb, thumbParams);
    }

    public void applyTheme() {
        // A non-positive radius falls back to the default.
        float radius = this.barRadius > 0 ? barRadius : defaultBarRadius;
        // apply track theme
        GradientDrawable trackDrawable = new GradientDrawable();
        trackDrawable.setColor(theme.translucentColor);
        trackDrawable.setCornerRadius(radius);
        track.setImageDrawable(trackDrawable);
        // apply thumb theme
        thumb.setDefaultColor(theme.solidColor);
        //apply progress fill theme
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(theme.solidColor);
        fillDrawable.setCornerRadius(radius);
        // The drawables are rebuilt on every call, so theme or radius changes take effect at once.
        progressFill.setBackgroundDrawable(fillDrawable);
        //reset scale
        thumb.setScaleX(1f);
        thumb.setScaleY(1f);
    }

    public static class ColorTheme {
        public int solidColor;        // Opaque white
        public int translucentColor;  // White with 0.2 alpha

        public ColorTheme() {
            this.solidColor = ResourceUtil.getColor("White_Constant");
            this.translucentColor = ResourceUtil.getColorWithAlpha("White_Constant", 0.2f);
        }
    }

    public interface BarChangeListener {

    }

    private void applyProgress(int newValue, boolean isDragging) {
        progress = newValue;
        // Clamped to 0..maxValue, so with max 0 every value becomes 0.
        if (progress < 0) progress = 0;
        else if (progress > maxValue) progress = maxValue;
        // Example: width 206, thumb 6 and max 100 give 2.0 px per step; progress 50 puts the thumb
        // at x 100 and the fill at min(100 + 3, 206) = 103 px.
        int pixelOffset = (int) (pixelsPerStep * progress);
        thumb.setX(pixelOffset);
        // The fill ends at the thumb's centre, capped at the view width.
        fillParams.width = Math.min((int) thumb.getX() + thumbWidth / 2, viewWidth);
        progressFill.setLayoutParams(fillParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Zero-size passes are ignored so the last usable width is kept.
        if (w > 0 && h > 0) {
            viewWidth = w;
            recalculateScale();
        }
    }

    private void recalculateScale() {
        // Without a positive max no scale is computed and pixelsPerStep keeps its previous value.
        if (maxValue <= 0) return;
        // The usable track is the width minus one thumb, so at maxValue the thumb's right edge
        // meets the view's right edge.
        pixelsPerStep = (float) (viewWidth - thumbWidth) / maxValue;
        applyProgress(progress, false);
    }

    /**
     * Changes the height of both bar views; the thumb keeps its size.
     */
    public void setBarHeight(int height) {
        this.barHeight = height;
        trackParams.height = height;
        track.setLayoutParams(trackParams);
        fillParams.height = height;
        progressFill.setLayoutParams(fillParams);
    }

    public void setBarRadius(float radius) {
        barRadius = radius;
        // Rebuilds the drawables with the new radius.
        applyTheme();
    }

    public void setThumbSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
        thumbParams.width = width;
        thumbParams.height = height;
        thumb.setLayoutParams(thumbParams);
        // Thumb width changes the usable track width, so the scale is recomputed.
        recalculateScale();
    }

    public void setMax(int max) {
        // When a scale results, the current progress is clamped and placed again against the new
        // max.
        maxValue = max;
        recalculateScale();
    }

    public void setProgress(int value) {
        // Clamped before applyProgress, which clamps again; calling this before setMax therefore
        // stores 0.
        if (value < 0) value = 0;
        else if (value > maxValue) value = maxValue;
        applyProgress(value, false);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enabledFlag = enabled;
    }

    public void setThemeData(ColorTheme colorTheme) {
        // Null restores the default white theme.
        theme = colorTheme == null ? new ColorTheme() : colorTheme;
        applyTheme();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabledFlag) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        float motionX = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragStartX = motionX;
                dragStartProgress = progress;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = motionX - dragStartX;
                if (pixelsPerStep > 0) {
                    // Truncates toward zero: at 2.0 px per step a 5 px move gives 2 steps and a
                    // 1.5 px move gives none.
                    int delta = (int) (deltaX / pixelsPerStep);
                    applyProgress(dragStartProgress + delta, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift (not a cancel) after a total movement of 10 px or less counts as a tap
                // and jumps toward the touch-down point, measured from the thumb's current x.
                if (action == MotionEvent.ACTION_UP && Math.abs(motionX - dragStartX) <= 10.0f) {
                    // Deadzone: interpret as tap
                    float thumbX = this.thumb.getX();
                    if (pixelsPerStep > 0) {
                        // Measured from the thumb's left edge to the touch-down x; with the thumb
                        // at 100, a touch at 160 and 2.0 px per step, progress moves 30 steps past
                        // its value at touch-down.
                        float offset = dragStartX - thumbX;
                        int delta = (int) (offset / pixelsPerStep);
                        applyProgress(dragStartProgress + delta, true);
                    }
                }
                break;
        }
        // Every event is consumed while enabled, so this view keeps receiving the rest of the
        // gesture after the down.
        return true;
    }

    public void setBarChangeListener(BarChangeListener listener) {
    }
}
