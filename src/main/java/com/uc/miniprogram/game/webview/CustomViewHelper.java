/*
 * Shows and hides a custom view handed over by the web chrome client, placing it in a given
 * container. It holds at most one view and its callback at a time.
 */
package com.uc.miniprogram.game.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.uc.webview.export.WebChromeClient;

public class CustomViewHelper {
    private final ViewGroup container;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    CustomViewHelper(Context context, ViewGroup viewGroup) {
        Activity activity = (Activity) context;
        this.container = viewGroup;
        new Handler(Looper.getMainLooper());
    }

    /**
     * Detaches the current view from whatever parent holds it, then calls onCustomViewHidden. Both
     * references are cleared, so a second call does nothing.
     */
    void hideCustomView() {
        if (this.customView != null) {
            ViewGroup viewGroup = (ViewGroup) this.customView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.customView);
            }
            this.customView = null;
        }
        if (this.customViewCallback != null) {
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }
    }

    /**
     * Ignores null arguments and a repeat of the view already shown. Otherwise the previous view
     * is hidden first, so its callback fires before the new pair is stored.
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (view != null && customViewCallback != null && view != this.customView) {
            hideCustomView();
            this.customView = view;
            this.customViewCallback = customViewCallback;
            // -1, -1 is MATCH_PARENT for width and height, so the view fills the container.
            this.container.addView(view, -1, -1);
        }
    }
}
