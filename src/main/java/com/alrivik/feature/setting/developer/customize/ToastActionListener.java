package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.context2.AppContextHolder;
import com.alrivik.ui.toast.ToastView;

/**
 * Action button of the background-play tip that ShowBackgroundPlayToastAction adds straight to the
 * window manager: the tip has no toast duration, so tapping the action takes it off the window.
 */
final class ToastActionListener implements View.OnClickListener {
    private final ToastView toastView;

    ToastActionListener(ToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public void onClick(View v) {
        if (toastView.getParent() == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) AppContextHolder.getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(toastView);
    }
}
