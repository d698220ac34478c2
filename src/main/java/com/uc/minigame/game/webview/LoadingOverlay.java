/*
 * Shows a web page's full-screen custom view inside a given container, holding at most one at a
 * time, and removes it on request. showCustomView first runs hideCustomView, which detaches the
 * current view from its parent and reports the hide through its stored callback. Only then does it
 * store and attach the new view.
 */
package com.uc.minigame.game.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.uc.webview.export.WebChromeClient;

public class LoadingOverlay {

    private ViewGroup container;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;

    LoadingOverlay(Context context, ViewGroup container) {
        Activity activity = (Activity) context;
        this.container = container;
        new Handler(Looper.getMainLooper());
    }

    void hideCustomView() {
        if (customView != null) {
            ViewGroup viewParent = (ViewGroup) customView.getParent();
            if (viewParent != null) {
                viewParent.removeView(customView);
            }
            customView = null;
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    void showCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback) {
        if (customView == null || customViewCallback == null) {
            return;
        }
        // Asking to show the view already shown does nothing, so it is not removed and added
        // again.
        if (customView == this.customView) {
            return;
        }
        // Hiding first makes sure the previous callback hears onCustomViewHidden before its
        // reference is overwritten.
        hideCustomView();
        this.customView = customView;
        this.customViewCallback = customViewCallback;
        // Both -1 values are MATCH_PARENT, so the view fills the container in width and height.
        container.addView(customView, -1, -1);
    }
}
