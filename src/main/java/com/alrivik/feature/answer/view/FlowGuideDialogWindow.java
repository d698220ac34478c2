/*
 * A click listener that, on a debounced click, opens a full-screen FlowGuideDialog as a floating
 * overlay window and records the click in AnswerStatistics. The constructor keeps nothing from the
 * FlowCropView it receives. Each click builds a fresh dialog and new layout params, so repeated
 * clicks add separate windows.
 */
package com.alrivik.feature.answer.view;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.context2.AppContextHolder;
import click.SafeClickListener;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerStatistics;
import com.xfw.windowmanager.FloatWindowManager;

class FlowGuideDialogWindow extends SafeClickListener {
    FlowGuideDialogWindow(FlowCropView flowCropView) {

    }

    @Override
    protected void onSafeClick(View v) {
        int maxHeight = AnswerAssistManager.maxHeight;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Anchored at the bottom-left with x and y at 0, so the window fills the screen from that
        // corner.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // From Android O onward, overlay windows from other apps must use
        // TYPE_APPLICATION_OVERLAY; older releases use TYPE_SYSTEM_ALERT. Either type needs the
        // overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.x = 0;
        layoutParams.y = 0;
        // Sized to the full screen rather than MATCH_PARENT, so the overlay covers the whole
        // display whatever the default window bounds are.
        layoutParams.height = ScreenMetrics.INSTANCE.getScreenHeight();
        layoutParams.width = ScreenMetrics.INSTANCE.getScreenWidth();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Uses the platform input-method animation, so the window slides in from the bottom like a
        // soft keyboard.
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        FlowGuideDialog flowGuideDialog = new FlowGuideDialog(AppContextHolder.getContext());
        // buildContent runs before addView, so the dialog's views exist when the window is first
        // shown.
        flowGuideDialog.buildContent();
        FloatWindowManager.addView(flowGuideDialog, layoutParams);
        // The statistic is reported only after addView returns, so an exception while adding the
        // window skips the report.
        AnswerStatistics.reportScreenshotSwitchClick();
    }
}
