/*
 * Watches touches on a web page layer for a downward drag that starts while the page is scrolled
 * to its top, and reports the drag's progress and end to the listener. onInterceptTouchEvent
 * decides when to take over. It starts dragging only after onScroll has reported a negative top
 * since the last down, and from then on returns true. onTouchEvent then reports the distance moved
 * since the drag began and resets all state when the gesture ends.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class WebPageTouchHandler {
    /**
     * Platform minimum distance, in pixels, before a movement counts as a drag.
     */
    private int touchSlop;

    private boolean scrolledToTop = false;
    private boolean dragging = false;
    private int downX;
    private int downY;
    private int dragStartY;
    private DragListener listener = null;
    private WebPageLayer webPageLayer;
    private boolean canDrag;

    private boolean enabled = true;


    public interface DragListener {

    }

    public WebPageTouchHandler(Context context, WebPageLayer webPageLayer) {
        this.webPageLayer = webPageLayer;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void onScroll(int left, int top) {
        if (top < 0) {
            canDrag = true;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canDrag = false;
                dragging = false;
                // The page must be at its very top when the finger goes down; a page scrolled even
                // one pixel cannot start a drag in this gesture.
                scrolledToTop = webPageLayer.getWebView().getPageScrollY() == 0;
                dragStartY = -1;
                downX = Math.round(event.getX());
                downY = Math.round(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrag) {
                    final float x = event.getX();
                    final float y = event.getY();

                    // With a touch slop of 16, dx 10 and dy 30 passes because 30 > 16 and 30 > 20.
                    // dx 20 and dy 30 fails the test that vertical movement exceed twice the
                    // horizontal.
                    final float dx = x - downX;
                    final float dy = y - downY;

                    // 页面已在顶部且明显向下拖动时，进入拖动模式
                    if (scrolledToTop && dy > 0 && !dragging &&
                            Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                        dragging = true;
                        // Progress and end are measured from this point, not from the down point,
                        // so the slop distance is not counted.
                        dragStartY = Math.round(y);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                canDrag = false;
                dragging = false;
                scrolledToTop = false;
                dragStartY = -1;
                break;

        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final float dy = y - downY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Here a drag is allowed only when the touch starts at or above the top edge of
                // the address bar, or when there is no address bar.
                canDrag = webPageLayer.getAddressBar() == null || !(event.getY() > webPageLayer.getAddressBar().getTop());
                dragging = false;
                scrolledToTop = webPageLayer.getWebView().getPageScrollY() == 0;
                dragStartY = -1;
                downX = Math.round(event.getX());
                downY = Math.round(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrag) {
                    if (dy > 0 && scrolledToTop && dragging) {
                        if (listener != null) {
                            ((WebPageLayer) listener).onWebPageTopDragProgress(y - dragStartY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (listener != null && dragging && canDrag) {
                    ((WebPageLayer) listener).onWebPageTopDragEnd(y - dragStartY);
                }
                canDrag = false;
                dragging = false;
                scrolledToTop = false;
                dragStartY = -1;
                break;

        }
        // Returns true for every event, so this handler keeps the whole gesture once it receives
        // it.
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }
}
