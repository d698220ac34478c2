/*
 * Displays a horizontal progress bar with a value label above it, mapping an integer progress
 * between 0 and a maximum to a pixel width. The bar stacks three layers in one RelativeLayout: a
 * full-width rounded track, a full-width pill-clipped layer that draws cached ranges through a
 * ProgressDrawable, and a raised progress layer whose width comes from the value. The width per
 * unit is recomputed whenever the view size or the maximum changes, and onSizeChanged reapplies
 * both the stored progress and the stored cache ranges. setPercentMode must be called before
 * setMax for the label's maximum text to match the mode.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.feature.video.player.view.ProgressDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

import app.sysinfo.DimenUtil;

public class CameraSeekBar extends LinearLayout {

    private RelativeLayout trackLayout = null;
    private RelativeLayout.LayoutParams progressParams;
    private ImageView trackView = null;
    private ImageView progressView = null;
    private View clipView = null;

    private int barHeight;
    private int barWidth = 0;
    private int maxValue = 0;
    /**
     * Pixels per progress unit, barWidth divided by maxValue; for example a 600 px bar with a
     * maximum of 200 gives 3.
     */
    private float unitWidth = 0;
    private int progressValue = 0;
    private PopLabelView popLabel;
    private boolean percentMode;
    private ProgressDrawable cacheDrawable;
    /**
     * Last cache ranges passed to setCacheProgress, kept so they can be handed to the drawable
     * again after a resize.
     */
    private List<AnchorPoint> cacheItems;

    private void initViews() {
        // Lets direct children draw outside this layout's bounds instead of being cut at its
        // edges.
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(VERTICAL);
        popLabel = new PopLabelView(getContext());
        LayoutParams popLabelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
        popLabelParams.bottomMargin = (int)ResourceUtil.getDimen(R.dimen.dd10);
        addView(popLabel, popLabelParams);
        // Every bar layer uses this height, and the rounded corners use half of it as their
        // radius, which gives pill-shaped ends.
        barHeight = DimenUtil.dpToPx(8);

        trackLayout = new RelativeLayout(getContext());
        trackView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        trackLayout.addView(trackView, params);

        clipView = new View(getContext());
        clipView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A radius of half the bar height rounds the ends into semicircles, and with
                // clipToOutline the cache drawable is cut to this shape.
                outline.setRoundRect(0, 0, clipView.getWidth(), clipView.getHeight(), barHeight / 2f);
            }
        });
        clipView.setClipToOutline(true);
        cacheDrawable = new ProgressDrawable(new ColorDrawable(0x80ffffff));
        clipView.setBackground(cacheDrawable);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        trackLayout.addView(clipView, params);

        progressView = new ImageView(getContext());
        // The Z offset and elevation keep the progress layer above the two full-width layers added
        // before it.
        progressView.setZ(ResourceUtil.dp(1));
        progressView.setElevation(ResourceUtil.dp(3));
        // Starts at zero width; applyProgressWidth and setMax change only this width.
        progressParams = new RelativeLayout.LayoutParams(0, barHeight);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        trackLayout.addView(progressView, progressParams);

        LayoutParams trackParams = new LayoutParams(-1, barHeight);
        trackParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(trackLayout, trackParams);
    }

    public CameraSeekBar(Context context) {
        this(context, true);
    }

    public CameraSeekBar(Context context, boolean isPlayer) {
        super(context);
        initViews();
        applyColors();
    }

    public CameraSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyColors();
    }

    /**
     * Clamps the value into 0..maxValue and stores it, then sets the progress layer width to
     * unitWidth times the value, capped at barWidth; with a 600 px bar, a maximum of 200 and a
     * value of 50, the width is 150 px.
     */
    private void applyProgressWidth(int newProgress, boolean isTouch) {
        progressValue = newProgress;
        if (progressValue < 0) {
            progressValue = 0;
        } else if (progressValue > maxValue) {
            progressValue = maxValue;
        }
        int width = (int) (unitWidth * progressValue);
        progressParams.width = Math.min(width, barWidth);
        progressView.setLayoutParams(progressParams);
    }

    public void applyColors() {
        trackView.setBackground(new RoundRectDrawable((int)(barHeight/2f), Color.parseColor("#14042B51")));
        progressView.setBackground(new RoundRectDrawable((int)(barHeight/2f), Color.parseColor("#FF0D53FF")));
    }

    public void setLabelVisible(boolean visible) {
        popLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getProgress() {
        return progressValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, so a collapsed layout does not overwrite the stored bar width.
        if (w > 0 && h > 0) {
            barWidth = w;
            unitWidth = barWidth / (float) maxValue;
            applyProgressWidth(progressValue, false);
            setCacheProgress(cacheItems);
        }
    }
    public void setBarChangeListener(BarChangeListener listener) {

    }

    /**
     * Only takes effect once initViews has created cacheDrawable; the list is kept for reuse in
     * onSizeChanged, and clipView is invalidated so the new ranges are drawn.
     */
    public void setCacheProgress(List<AnchorPoint> cacheItems) {
        if (cacheDrawable != null) {
            this.cacheItems = cacheItems;
            cacheDrawable.setCacheItems(cacheItems);
            clipView.invalidate();
        }
    }

    /**
     * Only reapplies the fixed backgrounds set by applyColors.
     */
    public void setDurationBgDrawableName(String drawableName) {
            applyColors();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Resets the drawn progress width to zero but leaves progressValue as it was, so the next
     * setProgress or resize draws it again. The label shows "%" in percent mode, otherwise "/"
     * plus the maximum, for example "/80".
     */
    public void setMax(int max) {
        maxValue = max;
        unitWidth = barWidth / (float) maxValue;
        progressParams.width = 0;
        progressView.setLayoutParams(progressParams);
        if (percentMode) {
            popLabel.setMax("%");
        } else {
            popLabel.setMax("/" + max);
        }
    }

    public void setPercentMode(boolean percentMode) {
        this.percentMode = percentMode;
    }
    /**
     * Clamps the value, redraws the bar and updates the label. In percent mode with a positive
     * maximum the label shows the truncated percentage, for example 37 of 80 gives 46.25 and shows
     * 46; otherwise it shows the raw value.
     */
    public void setProgress(int newProgress) {
        if (newProgress < 0) {
            newProgress = 0;
        } else if (newProgress > maxValue) {
            newProgress = maxValue;
        }
        applyProgressWidth(newProgress, false);
        if (percentMode && maxValue > 0) {
            popLabel.setProgress(String.valueOf((int)(newProgress * 1f / maxValue * 100)));
        } else {
            popLabel.setProgress(String.valueOf(newProgress));
        }
    }

    /**
     * Label built from two text views inflated from a layout, one for the current value and one
     * for the maximum text.
     */
    public static class PopLabelView extends ConstraintLayout {
        private TextView progressText;
        private TextView maxText;

        public PopLabelView(Context context) {
            this(context, null);
        }

        public void setMax(String maxString) {
            maxText.setText(maxString);
        }

        public void setProgress(String progressString) {
            progressText.setText(progressString);
        }

        public PopLabelView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.camera_progress_pop_label, this, true);
            progressText = findViewById(R.id.tv_progress);
            maxText = findViewById(R.id.tv_max);
        }
    }

    public interface BarChangeListener {
    }
}
