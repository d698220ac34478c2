package com.alrivik.feature.livechat.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.config.ReleaseConfig;

import java.lang.ref.WeakReference;

/**
 * Small label over the live chat page telling testers that a TTS session is running. It is shown
 * only in test and unofficial builds and only over an Activity; show and hide are posted to the
 * main thread, so they may be called from any thread.
 */
public final class TTSDebugWindowHelper {

    public static final TTSDebugWindowHelper INSTANCE = new TTSDebugWindowHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<View> shownView = new WeakReference<>(null);

    private TTSDebugWindowHelper() {
    }

    public void showDebugWindowAsync(Context context) {
        if (!ReleaseConfig.isTestOrUnofficialRelease() || !(context instanceof Activity)) {
            return;
        }
        final WeakReference<Activity> activityRef = new WeakReference<>((Activity) context);
        mainHandler.post(() -> {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || shownView.get() != null) {
                return;
            }
            TextView label = new TextView(activity);
            label.setText("TTS debug: live chat session running");
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x99000000);
            label.setPadding(16, 8, 16, 8);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(label, params);
            shownView = new WeakReference<>(label);
        });
    }

    public void hideDebugWindowAsync(Context context) {
        mainHandler.post(() -> {
            View view = shownView.get();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            shownView = new WeakReference<>(null);
        });
    }
}
