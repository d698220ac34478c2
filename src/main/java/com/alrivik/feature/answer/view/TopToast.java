/*
 * A single toast-like text shown as a floating overlay window above the bottom of the screen,
 * which removes itself after 3 seconds. All window adds and removes are posted to a main-looper
 * Handler. Each show replaces the current toast and cancels its pending dismissal, so only the
 * newest text stays up, for a full 3 seconds.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.xfw.windowmanager.FloatWindowManager;

public class TopToast {

    /**
     * Created when the class loads, so the application context from AppContextHolder must already
     * be available then.
     */
    private static TopToast instance = new TopToast();
    private final Handler handler;
    private TextView textView;

    private TopToast() {
        handler = new Handler(AppContextHolder.getContext().getMainLooper());
    }

    public static TopToast getInstance() {
        return instance;
    }

    /**
     * Removes the toast shown at the time it runs and clears the field. Later shows can then
     * create a new one.
     */
    private final Runnable dismissRunnable = () -> {
        if (textView != null) {
            FloatWindowManager.removeView(textView);
            textView = null;
        }
    };


    public void show(String content) {

        Context context = AppContextHolder.getContext();
        // The old view is copied to a local so the posted removal targets that view, not the
        // replacement assigned below.
        TextView textView = this.textView;
        Runnable dismissRunnable = this.dismissRunnable;
        Handler handler = this.handler;

        if (textView != null) {
            // Cancels the old toast's pending dismissal. Otherwise it would fire early and remove
            // the new toast.
            handler.removeCallbacks(dismissRunnable);
            handler.post(() -> FloatWindowManager.removeView(textView));
            this.textView = null;
        }
        this.textView = new TextView(context);
        this.textView.setTextColor(Color.WHITE);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        int horizontalPadding = DimenUtil.dpToPx(14.0f);
        int verticalPadding = DimenUtil.dpToPx(12.0f);
        this.textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.textView.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.8f, Color.BLACK), 12.0f));
        this.textView.setText(content);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.x = 0;
        // With BOTTOM gravity, y is measured up from the bottom edge. On a 2400px-tall screen, the
        // toast sits 600px above the bottom.
        lp.y = ScreenMetrics.INSTANCE.getScreenHeight()/4;
        // -2 is WRAP_CONTENT, so the window is only as big as the padded text.
        lp.height = -2;
        lp.width = -2;
        lp.windowAnimations = android.R.style.Animation_Toast;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key and touch input outside the toast
        // reach the windows behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        lp.format = PixelFormat.TRANSLUCENT;
        // Posted to the main looper, so show may be called from any thread; the view is captured
        // when the task is posted.
        TextView newView = this.textView;
        handler.post(() -> FloatWindowManager.addView(newView, lp));

        // Scheduled on each show. Because the previous dismissal was cancelled above, every new
        // toast stays for a full 3000 ms.
        handler.postDelayed(dismissRunnable, 3000);
    }
}
