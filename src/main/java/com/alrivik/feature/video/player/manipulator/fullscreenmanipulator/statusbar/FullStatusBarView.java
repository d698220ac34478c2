/*
 * Builds a right-aligned strip for full-screen playback that holds a bold white clock and a
 * battery icon in one horizontal row, and slides the whole view up out of sight or back down with
 * a 180 ms translation. Callers push content in through setTime and updateBatteryLevel.
 * updatePadding must be called again after an orientation change, because the top inset comes only
 * from the orientation at the time of the call. hide and show share the view's single property
 * animator and cancel it first, so a new call replaces one that is still running.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.BatteryView;
import com.alrivik.ui.widget.TextView;

import util.pool2.HideBarAnimatorListener;
import util.pool2.ShowBarAnimatorListener;

import app.sysinfo.DimenUtil;

/**
 * 全屏状态下顶部状态栏基础View，包含时间、电池两个子控件
 */
public class FullStatusBarView extends FrameLayout {

    private final TextView timeView;
    private final BatteryView batteryView;
    private LinearLayout statusLayout;

    /**
     * Created on the first hide or show and reused by every later animation in that direction.
     */
    private ShowBarAnimatorListener showListener = null;
    private HideBarAnimatorListener hideListener = null;

    public FullStatusBarView(Context context) {
        super(context);
        setPadding(0, DimenUtil.dpToPx(10), DimenUtil.dpToPx(28), 0);

        statusLayout = new LinearLayout(context);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        statusLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        statusLayout.setId(ViewId.FULL_TOP_STATUS_BAR.getId());

        // The row is 22 dp tall and pinned to the top, so the top padding alone decides how far
        // below the screen edge the clock and battery sit.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(22));
        layoutParams.gravity = Gravity.TOP;
        addView(statusLayout, layoutParams);

        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        timeView.setSingleLine();
        timeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The size is given in pixels already converted from 10 dp, so it does not follow the
        // user's font scale the way an sp size would.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(12));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = DimenUtil.dpToPx(8);
        statusLayout.addView(timeView, lp);

        batteryView = new BatteryView(context);
        statusLayout.addView(batteryView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(12)));

        updatePadding();

    }

    public void updatePadding() {
        // getContext() must be an Activity, or the cast throws. Portrait gets a 31 dp top inset
        // and landscape gets 10 dp, while the right inset stays 28 dp in both.
        boolean portrait = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) getContext());
        setPadding(0, DimenUtil.dpToPx(portrait ? 31 : 10), DimenUtil.dpToPx(28), 0);
        invalidate();
    }

    public void hide() {
        animate().cancel();
        if (hideListener == null) {
            hideListener = new HideBarAnimatorListener(this);
        }
        // Moves up by the measured height, so the view ends just above its own top edge. Before
        // the first measure pass the height is 0 and the view does not move.
        animate().translationY(-getMeasuredHeight()).setDuration(180).setListener(hideListener).start();
    }

    public void show() {
        animate().cancel();
        if (showListener == null) {
            showListener = new ShowBarAnimatorListener(this);
        }
        animate().translationY(0).setDuration(180).setListener(showListener).start();
    }

    public void updateBatteryLevel(int level) {
        batteryView.setBatteryLevel(level);
    }

    public void setTime(CharSequence time) {
        timeView.setText(time);
    }
}
