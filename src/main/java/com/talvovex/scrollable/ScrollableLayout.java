package com.talvovex.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import ui.scroll2.ChildScrollChecker;
import ui.scroll2.ScrollLayoutCallback;

/**
 * Frame that lets its content be pulled up past its end: while the child can no longer scroll down,
 * an upward drag is handed to the over-scroll listener (scrollBy), and releasing it lets the
 * listener settle back (onHeaderScroll).
 */
public class ScrollableLayout extends FrameLayout {

    /**
     * Callbacks of the layout; every one is optional.
     */
    public interface Listener {
    }

    private ScrollLayoutCallback overScrollListener;
    private ChildScrollChecker canScrollVerticallyDelegate;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOverScrollListener(ScrollLayoutCallback listener) {
        this.overScrollListener = listener;
    }

    public void setCanScrollVerticallyDelegate(ChildScrollChecker delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    private boolean childCanScrollDown() {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (overScrollListener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // An upward drag at the child's end, or any drag while an over-scroll is shown.
                if ((dy < -touchSlop && !childCanScrollDown())
                        || (Math.abs(dy) > touchSlop && overScrollListener.canScrollUp(this, getHeight(), getHeight()))) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (overScrollListener == null || !dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int diff = (int) (ev.getY() - lastY);
                lastY = ev.getY();
                overScrollListener.scrollBy(this, diff, getHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                overScrollListener.onHeaderScroll(this, getHeight(), (int) (ev.getY() - downY));
                return true;
            default:
                return true;
        }
    }
}
