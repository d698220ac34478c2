/*
 * Wraps splash banner content in a FrameLayout whose three constructors all turn off child and
 * padding clipping, so children can draw past its edges and its padding. On attach it stores its
 * parent view, but only when at least 100 ms have passed since the last time it did so.
 */
package com.belnotec.adversdk.config.view.banner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Every constructor must repeat both clipping calls, because a view built from XML goes through
 * one of the two AttributeSet constructors and not this one.
 */
public class SplashBannerLayout extends FrameLayout {

    /**
     * Parent captured in onAttachedToWindow. It is not refreshed if a re-attach falls inside the
     * check interval.
     */
    private View parentView;
    private long lastCheckTime = 0;
    /**
     * Minimum gap in milliseconds between two parent captures. lastCheckTime starts at 0, so the
     * first attach always passes the check.
     */
    private long checkIntervalMillis = 100;

    public SplashBannerLayout(@NonNull Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private Rect bounds;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        long currentTime = System.currentTimeMillis();
        // Example: attach at t=5000 stores the parent, and a re-attach at t=5060 is skipped
        // because 60 < 100.
        if (currentTime - lastCheckTime >= checkIntervalMillis) {
            lastCheckTime = currentTime;
            parentView = (View) this.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    public SplashBannerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public SplashBannerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
    }
}
