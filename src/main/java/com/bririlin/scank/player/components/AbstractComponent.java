package com.bririlin.scank.player.components;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

import view.ViewProvider;

/**
 * Base for player control components: each owns a FrameLayout content view that a control layer
 * adds to its container. onCreate runs when that view is attached to a window and onDestroy when it
 * is detached, so listeners registered in onCreate are dropped again with the view.
 */
public abstract class AbstractComponent implements ViewProvider {

    private final Context mContext;
    private final FrameLayout mContentView;

    public AbstractComponent(Context context) {
        mContext = context;
        mContentView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                onCreate();
            }

            @Override
            protected void onDetachedFromWindow() {
                onDestroy();
                super.onDetachedFromWindow();
            }
        };
    }

    public Context getContext() {
        return mContext;
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    @NotNull
    @Override
    public View asView() {
        return mContentView;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
