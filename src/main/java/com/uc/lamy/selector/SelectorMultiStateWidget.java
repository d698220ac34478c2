/*
 * Switches a FrameLayout between empty, loading and no-permission content, clearing all children
 * before it shows loading or the permission screen. showLoadingDelayed clears the layout and posts
 * a runnable that creates the loading widget if needed and starts its spin. removeLoadingView and
 * showNoPermission cancel that pending post, so a finished load or a permission prompt wins over a
 * late loading screen. The permission button forwards clicks to whatever listener is set when the
 * click happens.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SelectorMultiStateWidget extends FrameLayout {


    /**
     * Runs on the UI thread through postDelayed and reuses an existing loading widget when one is
     * kept.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingWidget == null) {
                loadingWidget = new SelectorLoadingWidget(getContext());
            }
            // Clears everything first, so a loading widget that is already a child is removed and
            // added again rather than added twice.
            removeAllViews();
            addView(loadingWidget, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Made visible again because the widget's constructor, or an earlier hide(), left it
            // GONE.
            loadingWidget.setVisibility(VISIBLE);
            // Skips restarting a spin that is already running, which would jump the rotation back
            // to 0.
            if (!loadingWidget.spinAnimator.isRunning()) {
                loadingWidget.spinAnimator.start();
            }

        }
    };
    private SelectorNoPermissionWidget noPermissionWidget;
    private OnClickListener requestPermissionListener;
    private SelectorLoadingWidget loadingWidget;

    public SelectorMultiStateWidget(@NonNull Context context) {
        super(context);
    }

    /**
     * Call only after showNoPermission has created the widget; the field is null until then.
     */
    public void removeNoPermissionView() {
        if (noPermissionWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) noPermissionWidget.getParent()).removeView(
                    noPermissionWidget);
        }
    }

    public void removeLoadingView() {
        // The pending post is cancelled first, so the runnable cannot add the loading view back
        // after it is removed.
        removeCallbacks(showLoadingRunnable);
        if (null != loadingWidget) {
            loadingWidget.hide();
            if (loadingWidget.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadingWidget.getParent()).removeView(loadingWidget);
            }
            // Cleared so the next loading screen builds a fresh widget.
            loadingWidget = null;
        }
    }

    public void showLoadingDelayed(long delay) {
        // The layout stays empty during the delay. With a 300 ms delay it is blank for 300 ms,
        // then shows loading unless a remove or permission call comes first.
        removeAllViews();
        postDelayed(showLoadingRunnable, delay);
    }

    public void showNoPermission() {
        // A pending loading screen must not replace the permission prompt.
        removeCallbacks(showLoadingRunnable);
        if (noPermissionWidget == null) {
            noPermissionWidget = new SelectorNoPermissionWidget(getContext());
            noPermissionWidget.setRequestPermissionClickListener(
                    new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, so a listener set after the widget exists
                    // still receives clicks.
                    if (requestPermissionListener != null) {
                        requestPermissionListener.onClick(view);
                    }
                }
            });


        }
        // Re-adds only when the prompt is not already a child, so repeated calls do not clear and
        // rebuild it.
        if (noPermissionWidget.getParent() != this) {
            removeAllViews();
            addView(noPermissionWidget,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));

        }
    }


    public boolean isNoPermissionState() {
        // True only while the prompt is a child of this layout, so after removeNoPermissionView it
        // reads false.
        return noPermissionWidget != null &&
                noPermissionWidget.getParent() == this;
    }


    public void setNoPermissionStateChangedListener(
            @Nullable SelectorNoPermissionWidget.PermissionStateListener listener) {
    }

    public void setRequestPermissionClickListener(OnClickListener listener) {
        // Stored here and read at click time by the prompt's forwarding listener.
        this.requestPermissionListener = listener;
    }
}
