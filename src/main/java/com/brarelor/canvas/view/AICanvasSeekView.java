/*
 * Wraps an AICanvasDragSeekBar between two fixed 20dp icons pinned to the left and right ends of
 * the same frame, and relays the bar's release events to one outside listener. The constructor
 * registers this view as the bar's listener, so callers receive events through
 * setOnProgressListener.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

public class AICanvasSeekView extends FrameLayout implements AICanvasDragSeekBar.OnProgressListener {

    private AICanvasDragSeekBar mDragSeekBar;
    private ImageView mStartIcon;
    private ImageView mEndIcon;

    private AICanvasDragSeekBar.OnProgressListener mListener;

    public AICanvasSeekView(@NonNull Context context) {
        super(context);
        // The bar fills the width with 4dp side margins and is 36dp tall. The icons are added
        // after it in this FrameLayout, so they are drawn over the bar, inset 12dp from each end.
        mDragSeekBar = new AICanvasDragSeekBar(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(36));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DimenUtil.dp(4);
        params.rightMargin = DimenUtil.dp(4);
        mDragSeekBar.setLayoutParams(params);
        mDragSeekBar.setOnProgressListener(this);
        this.addView(mDragSeekBar);

        mStartIcon = new ImageView(getContext());
        params = new FrameLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = DimenUtil.dp(12);
        mStartIcon.setLayoutParams(params);
        mStartIcon.setImageDrawable(ResourceUtil.getIconDrawable("brarelor_canvas_tool_brush_s.png", "Icon_Black"));
        this.addView(mStartIcon);

        mEndIcon = new ImageView(getContext());
        params = new FrameLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = DimenUtil.dp(12);
        mEndIcon.setImageDrawable(ResourceUtil.getIconDrawable("brarelor_canvas_tool_brush_l.png", "Icon_Black"));
        mEndIcon.setLayoutParams(params);
        this.addView(mEndIcon);
    }

    /**
     * Reads the bar directly, so it returns the current value even between release events.
     */
    public float getProgress() {
        return mDragSeekBar.getProgress();
    }

    public void setOnProgressListener(AICanvasDragSeekBar.OnProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressUp(float progress) {
        if (mListener != null) {
            mListener.onProgressUp(progress);
        }
    }
}
