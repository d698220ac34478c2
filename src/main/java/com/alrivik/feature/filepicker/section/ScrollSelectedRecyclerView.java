/*
 * A grid that adds drag-to-select on top of the load-more list. A mostly horizontal drag past the
 * touch slop starts a selection. Each new item the finger reaches sends the range from the first
 * touched item to the current one to the adapter, which must implement OnItemSelectionListener.
 * onInterceptTouchEvent resets the gesture on ACTION_DOWN and captures the drag, and onTouchEvent
 * continues it. dispatchTouchEvent starts or stops a self-reposting runnable that scrolls the list
 * while the finger stays near the top or bottom edge.
 */
package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import appenv.AppEnvironment;

import com.alrivik.feature.study.imagepicker.widget.ImagePickerItemView;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;

public class ScrollSelectedRecyclerView extends LMRecyclerView {

    public interface OnItemSelectionListener {
        /**
         * setSelected says whether the whole range from startPos to endPos should become selected
         * or cleared.
         */
        void onSelectionRange(int startPos, int endPos, boolean setSelected);
    }

    private final int touchSlop;
    private float downX, downY;
    private float lastX, lastY;
    /**
     * Anchor of the current drag; -1 means no item has been reached yet.
     */
    private int startPosition = -1;
    private int lastPosition = -1;
    private boolean isSelecting = false;
    private boolean selectTarget = false;

    /**
     * The child last handled, so the selection is not reported again while the finger stays on the
     * same child.
     */
    private View lastChildView;
    private boolean autoScrolling = false;

    public ScrollSelectedRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollSelectedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        autoScrollRunnable = new AutoScrollRunnable(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getAdapter() != null) {
            // Rebinding every child after a size change lets tiles lay out for the new size.
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The first item reached becomes the anchor, and the opposite of its current state becomes the
     * target for the whole range, so a drag that starts on a selected item clears. Example: start
     * on item 3 while it is unselected, reach item 7, and the adapter gets (3, 7, true); moving
     * back to 5 gives (3, 5, true). Children that are not ImagePickerItemView return false and
     * leave the anchor unset.
     */
    private boolean selectItemAt(float x, float y) {
        View view = findChildViewUnder(x, y);
        if (view == lastChildView) {
            return false;
        }
        // Once the drag is a selection, parents may no longer take the touch stream away, for
        // example to scroll.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (view instanceof ImagePickerItemView) {
            int position = getChildAdapterPosition(view);
            if (startPosition == -1) {
                startPosition = position;
                selectTarget = !((ImagePickerItemView) view).getData().isSelected();
            }
            if (lastPosition == position) {
                return false;
            }

            if (getAdapter() instanceof OnItemSelectionListener) {
                ((OnItemSelectionListener) getAdapter()).onSelectionRange(startPosition, position, selectTarget);
            }
            lastPosition = position;
            lastChildView = view;
            return true;
        }
        return false;
    }

    private final AutoScrollRunnable autoScrollRunnable;

    private void stopAutoScroll() {
        if (autoScrolling) {
            autoScrolling = false;
            removeCallbacks(autoScrollRunnable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Despite its name, this measures the vertical distance from the last recorded
                // point.
                float dx = Math.abs(y - lastY);
                if (isSelecting && dx > touchSlop) {
                    float dt = ResourceUtil.dpToPx(100.0f);
                    float dTop = ResourceUtil.dpToPx(70.0f);
                    // The bottom zone is measured in screen coordinates (within 100dp of the
                    // display's bottom) and the top zone in view coordinates (within 70dp of this
                    // view's top). Moving toward the edge starts scrolling at 10px per step,
                    // moving away stops it, and outside both zones any running scroll continues.
                    if (AppEnvironment.displayMetrics.heightPixels - event.getRawY() < dt) {
                        if (lastY < y) {
                            if (!autoScrolling) {
                                autoScrolling = true;
                                autoScrollRunnable.setScrollStep(10);
                                post(autoScrollRunnable);
                            }
                        } else {
                            stopAutoScroll();
                        }
                    } else if (y < dTop) {
                        if (lastY > y) {
                            if (!autoScrolling) {
                                autoScrolling = true;
                                autoScrollRunnable.setScrollStep(-10);
                                post(autoScrollRunnable);
                            }
                        } else {
                            stopAutoScroll();
                        }
                    }
                    // The reference point only moves after a move larger than the slop, so small
                    // jitter cannot flip the direction.
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                startPosition = -1;
                lastPosition = -1;
                lastChildView = null;
                isSelecting = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                if (!isSelecting) {
                    // Once set, the flag stays on until the next ACTION_DOWN. For example, with a
                    // slop of 16, dx 20 and dy 5 start a selection, while dx 20 and dy 25 leave
                    // the list to scroll normally.
                    isSelecting = dx > dy && dx > touchSlop;
                }
                if (isSelecting) {
                    // Returning true takes the gesture from the children, so later moves arrive at
                    // onTouchEvent.
                    return selectItemAt(x, y);
                }
                break;
            }
            default:
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (isSelecting && event.getAction() == MotionEvent.ACTION_MOVE) {
            return selectItemAt(x, y);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scrolls by the current step and reposts itself until stopAutoScroll removes it. The view
     * posts this same instance, so removeCallbacks finds it. The weak reference ends the loop once
     * the view has been collected.
     */
    private static class AutoScrollRunnable implements Runnable {

        private final WeakReference<ScrollSelectedRecyclerView> viewRef;
        private int scrollStep = 10;

        public AutoScrollRunnable(ScrollSelectedRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void setScrollStep(int scrollStep) {
            this.scrollStep = scrollStep;
        }

        @Override
        public void run() {
            ScrollSelectedRecyclerView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.scrollBy(0, scrollStep);
            view.post(view.autoScrollRunnable);
        }
    }

}
