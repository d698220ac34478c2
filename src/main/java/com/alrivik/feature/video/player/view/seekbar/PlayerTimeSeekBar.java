/*
 * Lays out a horizontal row with a start-time label, a PlayerSeekBar that fills the remaining
 * width, and an end-time label. Apart from the label setters, the public methods forward to the
 * inner seek bar, and any touch this row receives is handed to it as well.
 */
package com.alrivik.feature.video.player.view.seekbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import video.anchor.SeekbarStyle;
import app.sysinfo.DimenUtil;

public class PlayerTimeSeekBar extends LinearLayout {

    private TextView leftTimeView;
    private PlayerSeekBar seekBar;
    private TextView rightTimeView;
    private int seekBarHeight;
    private float seekBarRadius;

    /**
     * Height and radius stay 0 here, so the inner seek bar uses its default track height and
     * radius.
     */
    public PlayerTimeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerTimeSeekBar(Context context) {
        super(context);
        initViews();
    }

    public PlayerTimeSeekBar(Context context, int height, float radius) {
        super(context);
        // These fields must be set before initViews, which passes them to the seek bar
        // constructor.
        seekBarHeight = height;
        seekBarRadius = radius;
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        //左侧时间
        leftTimeView = new TextView(getContext());
        leftTimeView.setText("00:00");
        leftTimeView.setTextColor(0xFFFFFFFF);
        leftTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(12f));
        leftTimeView.setTypeface(null, Typeface.BOLD);
        leftTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = DimenUtil.dp(4);
        addView(leftTimeView, params);
        //进度条
        seekBar = new PlayerSeekBar(getContext(), seekBarHeight, seekBarRadius);
        // Zero width with weight 1 gives the seek bar all the width the two labels leave over, at
        // a fixed 40 dp height.
        LinearLayout.LayoutParams seekBarParams = new LayoutParams(0, DimenUtil.dp(40), 1);
        addView(seekBar, seekBarParams);
        // Lets the children draw outside their own bounds within this row.
        setClipChildren(false);
        //右侧时间
        rightTimeView = new TextView(getContext());
        rightTimeView.setText("00:00");
        rightTimeView.setTextColor(0xFFFFFFFF);
        rightTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(12f));
        rightTimeView.setTypeface(null, Typeface.BOLD);
        rightTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LinearLayout.LayoutParams rightTimeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTimeParams.gravity = Gravity.CENTER_VERTICAL;
        rightTimeParams.leftMargin = DimenUtil.dp(4);
        addView(rightTimeView, rightTimeParams);
    }

    //=============================================================================================
    // public
    //=============================================================================================

    //数据拓展
    public void seekToProgress(int progress, boolean animate) {
        seekBar.setProgress(progress, animate);
    }

    public void setTimeLabels(String startTime, String endTime, boolean isEnlarge) {
        // Both labels get the same width of 48 or 40 dp, so the seek bar keeps the same size
        // whichever time text is shown.
        float width = isEnlarge ? 48f : 40f;
        int scale = DimenUtil.dp(width);
        // The width is changed on the existing params, so a layout pass is requested for it to
        // take effect.
        leftTimeView.getLayoutParams().width = scale;
        rightTimeView.getLayoutParams().width = scale;
        requestLayout();
        leftTimeView.setText(startTime);
        rightTimeView.setText(endTime);
    }

    public TextView getLeftTimeLabel() {
        return leftTimeView;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public TextView getRightTimeLabel() {
        return rightTimeView;
    }

    public PlayerSeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaching the row, such as one landing on a label, is passed unchanged to the
        // seek bar, and the whole gesture is consumed.
        seekBar.onTouchEvent(event);
        return true;
    }

    public void setBarChangeListener(PlayerSeekBar.BarChangeListener barChangeListener) {
        seekBar.setBarChangeListener(barChangeListener);
    }

    public void setCacheProgress(List<AnchorPoint> cacheProgress) {
        seekBar.setCacheProgress(cacheProgress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        // Programmatic progress always shows the thumb at normal size.
        seekBar.setProgress(progress, false);
    }

    public void setThemeData(SeekbarStyle theme) {
        // Guards against calls made before initViews has created the seek bar.
        if (seekBar != null) {
            seekBar.setThemeData(theme);
        }
    }

    public void setTimeTextSize(int size) {
        leftTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        rightTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTimeVisible(boolean visible) {
        // GONE takes the labels out of the layout, so the weighted seek bar widens to the full
        // row.
        leftTimeView.setVisibility(visible ? VISIBLE : View.GONE);
        rightTimeView.setVisibility(visible ? VISIBLE : View.GONE);
    }
}
