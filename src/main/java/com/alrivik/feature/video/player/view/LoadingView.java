package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

/**
 * The player's buffering indicator: a spinning ring with the load percent inside it and a line of
 * text below. The full-screen form is drawn larger. In the cloud speed-up style the text below is
 * drawn in the speed-up gold instead of white.
 */
public class LoadingView extends LinearLayout {

    private static final int SPEED_BY_CLOUD_COLOR = 0xFFFFE3A5;

    private final boolean fullScreen;
    private final SimpleLoadingView spinner;
    private final TextView progressText;
    private final TextView bottomText;

    public LoadingView(Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        int ringSize = DimenUtil.dpToPx(fullScreen ? 48f : 36f);
        FrameLayout ring = new FrameLayout(context);
        spinner = new SimpleLoadingView(context);
        ring.addView(spinner, new FrameLayout.LayoutParams(ringSize, ringSize, Gravity.CENTER));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setSingleLine();
        progressText.setGravity(Gravity.CENTER);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(fullScreen ? 14f : 12f));
        ring.addView(progressText, new FrameLayout.LayoutParams(ringSize, ringSize, Gravity.CENTER));
        addView(ring, new LayoutParams(ringSize, ringSize));

        bottomText = new TextView(context);
        bottomText.setTextColor(Color.WHITE);
        bottomText.setSingleLine();
        bottomText.setEllipsize(TextUtils.TruncateAt.END);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(fullScreen ? 14f : 12f));
        bottomText.setVisibility(GONE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimenUtil.dpToPx(fullScreen ? 10f : 6f);
        addView(bottomText, textParams);
    }

    /**
     * Shows number followed by unit inside the ring, the unit scaled by unitScale relative to the
     * number (e.g. "45" "%" 0.7). Empty number and unit clear the text.
     */
    public void setProgressText(String number, String unit, float unitScale) {
        String value = number == null ? "" : number;
        String suffix = unit == null ? "" : unit;
        if (value.isEmpty() && suffix.isEmpty()) {
            progressText.setText("");
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(value);
        if (!suffix.isEmpty()) {
            int start = text.length();
            text.append(suffix);
            if (unitScale > 0 && unitScale != 1f) {
                text.setSpan(new RelativeSizeSpan(unitScale), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        progressText.setText(text);
    }

    /** The line under the ring; hidden while empty. */
    public void setBottomText(CharSequence text) {
        bottomText.setText(text);
        bottomText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSpeedByCloudStyle(boolean speedByCloud) {
        bottomText.setTextColor(speedByCloud ? SPEED_BY_CLOUD_COLOR : Color.WHITE);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The spinner animates by redrawing itself; make it draw again when shown.
        if (spinner != null && visibility == VISIBLE) {
            spinner.invalidate();
        }
    }
}
