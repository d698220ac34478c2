/*
 * Hosts a WebLoadingView full-size inside a FrameLayout that adds and removes itself through
 * WindowManager2, forwarding the data and lifecycle calls to the view.
 */
package com.alrivik.feature.study.edit.webloading;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * 通用的对话框实现的windows
 */
public class WebLoadingWindowDialogImpl extends FrameLayout implements WebLoadingWindow {

    protected final WebLoadingView view;

    protected final WindowManager2 windowManager;

    public WebLoadingWindowDialogImpl(@NonNull Context context, WindowManager2 windowManager, WebLoadingView view) {
        super(context);
        this.view = view;
        this.windowManager = windowManager;
        // MATCH_PARENT makes the content view fill this frame.
        addView(view.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindLoadingData(@NonNull WebLoadingFlow flow, @NonNull WebLoadingView.LoadingData data) {
        view.setLoadingData(data);
    }

    @Override
    public void destroy() {
        this.view.destroy();
        this.windowManager.removeView(this);
    }

    @Override
    public void dismiss() {
        this.view.onDismiss();
        this.windowManager.removeView(this);
    }

    @Override
    public void show() {
        // The frame is attached before onShow runs, and in dismiss onDismiss runs before removal,
        // so the view is notified while attached in both cases.
        this.windowManager.addView(this);
        this.view.onShow();
    }
}
