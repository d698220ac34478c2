/*
 * FrameLayout that lays out its children normally, then casts any OnLayoutListener it holds to
 * WatchLayoutListener. OnLayoutListener declares no methods.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * describe：弹窗onLayout事件监听
 **/
public class HCLayoutWatchFrameLayout extends FrameLayout {


    public HCLayoutWatchFrameLayout(Context context) {
        super(context);
    }

    public HCLayoutWatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HCLayoutWatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Any listener set here must be a WatchLayoutListener, or the cast throws
        // ClassCastException on the next layout pass.
        if (layoutListener != null) {
            WatchLayoutListener listener = (WatchLayoutListener) layoutListener;
        }
    }

    private OnLayoutListener layoutListener;

    public void setOnLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * onLayout事件监听
     */
    public interface OnLayoutListener {

    }
}
