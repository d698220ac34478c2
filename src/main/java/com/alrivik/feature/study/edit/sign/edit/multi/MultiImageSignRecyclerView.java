/*
 * A page list that scrolls itself while a sign is dragged to its edge, centres a lone page shorter
 * than itself, and passes size changes to its SignPreviewAdapter. Auto-scroll is a runnable that
 * scrolls by the current speed and reposts itself every animation frame until stopAutoScroll
 * removes it.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;

import app.sysinfo.DimenUtil;

class MultiImageSignRecyclerView extends RecyclerView {
    private boolean autoScrolling;
    /**
     * Default scroll step per frame, 12dp in pixels; the layer scales it by how far into the edge
     * the drag is.
     */
    public static final int autoScrollSpeed;
    private final AutoScrollRunnable autoScroller = new AutoScrollRunnable(this);

    static {
        int densityDpi = ResourceUtil.sDensityDpi;
        autoScrollSpeed = DimenUtil.dpToPx(12.0f);
    }

    public MultiImageSignRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * The speed is updated on every call, but the runnable is posted only when it is not already
     * running, so repeated drag events never start a second loop.
     */
    public void startAutoScroll(int i) {
        AutoScrollRunnable autoScrollRunnable = this.autoScroller;
        autoScrollRunnable.setSpeed(i);
        if (this.autoScrolling) {
            return;
        }
        this.autoScrolling = true;
        post(autoScrollRunnable);
    }

    public void stopAutoScroll() {
        if (this.autoScrolling) {
            this.autoScrolling = false;
            removeCallbacks(this.autoScroller);
        }
    }

    @Override
    protected void onLayout(boolean changed, int newLeft, int newTop, int newRight, int newBottom) {
        RecyclerView.Adapter adapter = getAdapter();
        // A single page shorter than the list gets equal top and bottom margins before layout; a
        // 600px page in a 1000px list gets 200px each.
        if (adapter != null && adapter.getItemCount() == 1 && getChildCount() > 0) {
            View childAt = getChildAt(0);
            int measuredHeight = childAt.getMeasuredHeight();
            int measuredHeight2 = getMeasuredHeight();
            if (measuredHeight < measuredHeight2) {
                int centeringMargin = (measuredHeight2 - measuredHeight) / 2;
                ((ViewGroup.MarginLayoutParams) childAt.getLayoutParams()).topMargin = centeringMargin;
                ((ViewGroup.MarginLayoutParams) childAt.getLayoutParams()).bottomMargin = centeringMargin;
            }
        }
        super.onLayout(changed, newLeft, newTop, newRight, newBottom);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Only a SignPreviewAdapter may be set here, since it is cast; it is given the new and old
        // sizes.
        if (getAdapter() != null) {
            ((SignPreviewAdapter) getAdapter()).resetPages(width, height, oldWidth, oldHeight);
        }
    }

    private static class AutoScrollRunnable implements Runnable {
        /**
         * Weak, so a pending runnable does not keep the list alive; once the list is collected,
         * run simply stops.
         */
        private final WeakReference<RecyclerView> viewRef;
        private int speed = MultiImageSignRecyclerView.autoScrollSpeed;

        public AutoScrollRunnable(RecyclerView recyclerView) {
            this.viewRef = new WeakReference<>(recyclerView);
        }

        public void setSpeed(int i) {
            this.speed = i;
        }

        @Override
        public void run() {
            RecyclerView recyclerView = this.viewRef.get();
            if (recyclerView == null) {
                return;
            }
            recyclerView.scrollBy(0, this.speed);
            // Reposts itself every animation frame; the loop ends when stopAutoScroll removes it.
            recyclerView.postOnAnimation(this);
        }
    }
}
