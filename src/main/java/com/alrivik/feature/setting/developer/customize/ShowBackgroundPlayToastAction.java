/*
 * Shows a custom toast view by adding it straight to the current activity's window manager, not
 * through the Toast class, so it can carry an action button wired to ToastActionListener. The view
 * is built on the application context, while the window manager comes from the current activity.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import app.context2.AppContextHolder;
import app.floatvideo.FloatingVideoHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastView;

import devsetting.ActionCallback;

public final class ShowBackgroundPlayToastAction implements ActionCallback {
    @Override
    public final void onAction() {
        ToastView toastView = new ToastView(AppContextHolder.getAppContext());
        toastView.setType(3);
        toastView.setTitle("流畅播需在夸克端内完成");
        toastView.setActionText(ResourceUtil.getString(com.bririlin.browser.R.string.video_play_floating_background_tips_action));
        toastView.setActionListener(new ToastActionListener(toastView));
        // Floating params that wrap their content are then pinned to the bottom centre, raised by
        // a dimension resource and given a toast animation.
        WindowManager.LayoutParams layoutParams = FloatingVideoHelper.createFloatingParams(AppContextHolder.getAppContext(), 0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.y = (int) ResourceUtil.getDimension(com.bririlin.browser.R.dimen.toast_y_offset_new);
        layoutParams.windowAnimations = com.bririlin.browser.R.style.baby_toast_anim;
        WindowManager windowManager = (WindowManager) AppContextHolder.getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        // Nothing in this method removes the view again, so it stays attached until other code
        // removes it.
        windowManager.addView(toastView, layoutParams);
    }
}
