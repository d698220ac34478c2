/*
 * Shows the pop requests that PopManager publishes inside a full-screen overlay added to a host
 * view. The constructor observes the shared current request for the lifecycle owner's lifetime. A
 * non-null value replaces the showing view with a new one that fades in, and a null value fades
 * the view out. A request with a non-negative duration schedules a ClearPopRunnable that sets the
 * current request to null, which dismisses the view here and lets PopManager publish the next
 * queued request.
 */
package com.alrivik.feature.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import web.callback.PendingCallback;

public class PopContainer {
    private final FrameLayout container;
    private final LifecycleOwner lifecycleOwner;
    private View currentView;

    public PopContainer(@NonNull ViewGroup hostView, @NonNull LifecycleOwner owner) {
        container = new FrameLayout(hostView.getContext());
        // Stays GONE while empty so the full-screen overlay does not cover the host.
        container.setVisibility(View.GONE);
        hostView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lifecycleOwner = owner;
        PopManager.getInstance().getCurrentRequest().observe(lifecycleOwner, popRequest -> PopContainer.show(this, popRequest));
    }

    /**
     * 展示请求
     *
     * @param popRequest request
     */
    public static void show(PopContainer popContainer, PopRequest popRequest) {
        if (popRequest != null) {
            // The previous view is dismissed first, so only one pop view is current at a time.
            popContainer.dismiss();
            FrameLayout container = popContainer.container;
            Context context = container.getContext();
            switch (popRequest.viewType) {
                case DOC_CONVERSION_TOAST: {
                    BottomToastView view = new BottomToastView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM;
                    int density = ResourceUtil.sDensity;
                    lp.bottomMargin = DimenUtil.dpToPx(77.0F);
                    view.setLayoutParams(lp);
                    view.setData((PendingCallback) popRequest.data);
                    popContainer.currentView = view;
                    break;
                }
            }
            // The parent check keeps an already attached view from being added twice.
            if (popContainer.currentView != null && popContainer.currentView.getParent() == null) {
                container.addView(popContainer.currentView);
                popContainer.currentView.setAlpha(0f);
                popContainer.currentView.animate().alpha(1f).setDuration(300).start();
                container.setVisibility(View.VISIBLE);
            }
            // Any timer left by the previous request is cancelled before a new one is set. For
            // example, durationMs 3000 clears the request three seconds later, while the default
            // -1 keeps the pop until the request is cleared elsewhere.
            ThreadManager.removeRunnable(popContainer.dismissRunnable);
            if (popRequest.durationMs >= 0) {
                ThreadManager.postDelayed(2, popContainer.dismissRunnable, popRequest.durationMs);
            }
        } else {
            popContainer.dismiss();
        }
    }

    static FrameLayout getContainer(PopContainer popContainer) {
        return popContainer.container;
    }

    private final Runnable dismissRunnable = new ClearPopRunnable();

    private void dismiss() {
        View view = currentView;
        if (view != null) {
            // Removal waits for the fade-out to end, and the container is hidden only if no newer
            // view was added in the meantime.
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (view != null && view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (getContainer(PopContainer.this).getChildCount() == 0) {
                        getContainer(PopContainer.this).setVisibility(View.GONE);
                    }
                }
            });
            view.animate().alpha(0f).setDuration(300).start();
            // Cleared at once, before the fade ends, so a following show can set its own view.
            currentView = null;
        }
        ThreadManager.removeRunnable(dismissRunnable);
    }

    public View getCurrentView() {
        return currentView;
    }
}
