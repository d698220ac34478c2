/*
 * Adds drag-to-select to the album list. A mostly horizontal drag beyond touch slop switches the
 * gesture into selection mode. Each new item under the finger then sends the range from the first
 * dragged item to the current one to the adapter, when the adapter implements SelectionListener.
 * dispatchTouchEvent sees events before interception, and while selecting it starts auto-scrolling
 * near the screen edges through a self-reposting runnable. Auto-scroll stops on down, up, cancel
 * or a reversal of direction. The per-gesture state is reset on every ACTION_DOWN in
 * onInterceptTouchEvent.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ScreenInfo;

import java.lang.ref.WeakReference;

/**
 * 支持拖动选中/取消选中的 RecyclerView。
 * 当用户在多个可选 item 上拖动手指时，会批量切换选中状态。
 */
public class ScrollSelectedRecyclerView extends ASMediaAlbumRecyclerView {

    private float lastX;
    private float lastY;
    /**
     * Adapter position of the first item hit in this drag, or -1 until one is hit.
     */
    private int startPosition = -1;
    /**
     * Last position reported to the adapter, so staying over one item sends a single callback.
     */
    private int lastPosition3 = -1;
    private boolean selectState; // true 选中，false 取消
    /**
     * Platform touch slop in pixels, used both to start selection and to gate auto-scroll.
     */
    private final int touchSlop;
    /**
     * Set once a drag proves horizontal and kept until the next ACTION_DOWN.
     */
    private boolean isSelecting;
    private float downX;
    private float downY;
    private View lastTouchedView;
    /**
     * Guards against posting the runnable twice while it is already repeating.
     */
    private boolean isAutoScrolling;
    private final AutoScrollRunnable autoScrollRunnable;

    public ScrollSelectedRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollSelectedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        autoScrollRunnable = new AutoScrollRunnable(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(x - lastX);
                float offsetY = Math.abs(y - lastY);
                // lastX and lastY only move inside this branch, so the vertical distance keeps
                // growing from the down point until it passes the slop.
                if (isSelecting && offsetY > touchSlop) {
                    float rawY = ev.getRawY();
                    // The bottom zone measures from the finger to the display bottom using raw
                    // coordinates. For example, a 2000 px display with rawY 1750 leaves 250 px,
                    // which is inside a 100 dp zone of 300 px. The top zone uses view-local y
                    // under 70 dp.
                    float displayBottom = ScreenInfo.displayMetrics.heightPixels - rawY;
                    float bottomThreshold = ResourceUtil.dpToPx(100.0F);
                    if (displayBottom < bottomThreshold) {
                        // Only a downward move starts scrolling down, and moving back up stops it.
                        if (lastY < y) {
                            if (!isAutoScrolling) {
                                isAutoScrolling = true;
                                autoScrollRunnable.setSpeed(10);
                                // Posting schedules the first run on this view's message queue,
                                // and the runnable then scrolls and reposts itself until removed.
                                post(autoScrollRunnable);
                            }
                        } else {
                            stopAutoScroll();
                        }

                    } else if (y < ResourceUtil.dpToPx(70.0F)) {
                        if (lastY > y) {
                            if (!isAutoScrolling) {
                                isAutoScrolling = true;
                                autoScrollRunnable.setSpeed(-10);
                                post(autoScrollRunnable);
                            }
                        } else {
                            stopAutoScroll();
                        }

                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopAutoScroll();
                break;
            default:
                break;
        }
        // Always forwarded, so interception and onTouchEvent still get every event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getAdapter() != null) {
            // Rebinds every item after the list's size changes.
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Per-gesture state is cleared so a new drag starts its own range.
                startPosition = -1;
                lastPosition3 = -1;
                lastTouchedView = null;
                isSelecting = false; // 重置选中状态
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // 判断是否为横滑（拖动选中）
                if (!isSelecting && dx > dy && dx > touchSlop) {
                    isSelecting = true;
                }
                if (isSelecting) {
                    // Returning true intercepts, which sends the rest of the gesture to
                    // onTouchEvent. Returning false while the finger stays on the same item leaves
                    // children receiving events.
                    boolean consume = selectItemAt(x, y);
                    return consume;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Gestures that never became a selection keep the normal RecyclerView scrolling.
        if (!isSelecting) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return selectItemAt(x, y);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 选择或取消当前手指位置下的 item。
     * 返回 true 表示已处理选中逻辑，拦截触摸事件。
     */
    private boolean selectItemAt(float x, float y) {
        // Returns null over gaps between items, and a null repeated from the last call is treated
        // as the same item.
        View currentView = findChildViewUnder(x, y);
        if (currentView == lastTouchedView) {
            // 同一个 item，不重复处理
            return false;
        }
        // Parents are told not to steal the gesture even before the hit view is checked to be an
        // item.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (!(currentView instanceof ASMediaAlbumPickerItemView)) {
            return false;
        }

        int currentPos = getChildAdapterPosition(currentView);

        // 首次触摸确定起始位置和选中状态,反选。
        if (startPosition == -1) {
            startPosition = currentPos;
            ASMediaAlbumPickerItemView itemView = (ASMediaAlbumPickerItemView) currentView;
            // The drag applies the opposite of the first item's state, so starting on a selected
            // item deselects the range.
            selectState = !itemView.getData().isSelected();
        }

        // 同一位置只处理一次
        if (lastPosition3 == currentPos) {
            return false;
        }


        // 通知 Adapter 处理批量选中
        if (getAdapter() instanceof SelectionListener) {
            SelectionListener listener = (SelectionListener) getAdapter();
            // For example, starting at 3 with the finger at 7 sends (3, 7, state), and moving back
            // to 5 sends (3, 5, state), leaving it to the adapter how to apply it.
            listener.onRangeSelected(startPosition, currentPos, selectState);
        }

        lastPosition3 = currentPos;
        lastTouchedView = currentView;
        return true;
    }

    /**
     * 批量选中监听接口。
     */
    public interface SelectionListener {
        /**
         * 范围选中回调。
         *
         * @param startPos 起始位置
         * @param endPos   结束位置
         * @param selected 选中状态（true 选中，false 取消）
         */
        void onRangeSelected(int startPos, int endPos, boolean selected);
    }

    /**
     * Scrolls the list by speed pixels per run, positive downward, holding the view only through a
     * WeakReference so it stops once the view is gone.
     */
    private static class AutoScrollRunnable implements Runnable {

        private int speed = 10;
        private final WeakReference<ScrollSelectedRecyclerView> viewRef;

        public AutoScrollRunnable(ScrollSelectedRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        @Override
        public void run() {
            ScrollSelectedRecyclerView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.scrollBy(0, speed);
            // Reposts itself, so scrolling repeats on every message-loop pass until stopAutoScroll
            // removes it.
            view.post(this);
        }
    }

    /**
     * Callbacks are removed only when the flag says a run is pending, and the flag is cleared so
     * the next edge hit can post again.
     */
    private void stopAutoScroll(){
        if (isAutoScrolling) {
            isAutoScrolling = false;
            removeCallbacks(autoScrollRunnable);
        }
    }
}
