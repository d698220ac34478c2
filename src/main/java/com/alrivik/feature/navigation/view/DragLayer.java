package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer over the grid that holds the mirror of a dragged widget; each child sits at the x/y its
 * DragLayoutParams give (window coordinates relative to the layer).
 */
public class DragLayer extends FrameLayout {

    /** Told when the dragged mirror starts and ends its drop animation. */
    public interface DragLayerListener {
        default void onDropAnimationStart() {
        }

        default void onDropAnimationEnd() {
        }
    }

    public static class DragLayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;

        public DragLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private DragLayerListener listener;
    private boolean dropAnimating;

    public DragLayer(Context context) {
        super(context);
        setClipChildren(false);
    }

    public void setListener(DragLayerListener listener) {
        this.listener = listener;
    }

    public void addDragView(View view) {
        if (view.getParent() == null) {
            addView(view);
        }
    }

    /** Drops every mirror the layer holds. */
    public void clear() {
        removeAllViews();
        dropAnimating = false;
    }

    public void onDropAnimationStart() {
        dropAnimating = true;
        if (listener != null) {
            listener.onDropAnimationStart();
        }
    }

    public void onDropAnimationEnd() {
        dropAnimating = false;
        if (listener != null) {
            listener.onDropAnimationEnd();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof DragLayoutParams) {
                DragLayoutParams lp = (DragLayoutParams) child.getLayoutParams();
                int w = lp.width > 0 ? lp.width : child.getMeasuredWidth();
                int h = lp.height > 0 ? lp.height : child.getMeasuredHeight();
                child.layout(lp.x, lp.y, lp.x + w, lp.y + h);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
