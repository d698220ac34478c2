/*
 * An ExpandableListView that pins a header for the group shown at the top over its rows. The
 * header view comes from the adapter through PinnedHeaderAdapter.getHeader and is placed in
 * headerContainer, a FrameLayout that is not added as a child. The list therefore measures, lays
 * out, draws and routes touches to it itself, and attaches and detaches it by reflection. onScroll
 * finds the group of the first visible row, shows the container only when that group is expanded,
 * rebuilds the header when the group changes, and sets headerBounds so the header slides up as the
 * next group reaches it; requestLayout then lets onLayout apply those bounds. Idle and status
 * listeners are fed from onScrollStateChanged.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;

import aitool.AiToolScrollStatusListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PinnedHeaderListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * This holds the last view returned by getHeader, and it is passed back on the next call so
     * the adapter can reuse it.
     */
    private View headerView;
    protected PinnedHeaderAdapter headerAdapter;
    private int firstVisibleItem;
    /**
     * The container's position in list coordinates; top goes negative while the header is pushed
     * up.
     */
    private final Rect headerBounds = new Rect();
    private final FrameLayout headerContainer;
    /**
     * -1 means no header has been built yet, so the first expanded group always triggers
     * updateHeader.
     */
    private int headerGroupPosition = -1;
    private ScrollIdleListener scrollIdleListener;
    private ScrollStatusListener statusListener;
    /**
     * These two are recorded only while a ScrollIdleListener is set, and they feed the idle
     * callback.
     */
    private int visibleItemCount;

    public PinnedHeaderListView(Context context) {
        super(context);
        this.headerContainer = new FrameLayout(context);
        this.headerContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        // The container starts hidden, and onScroll shows it only over an expanded group.
        this.headerContainer.setVisibility(View.INVISIBLE);
        setOnScrollListener(this);
    }

    public final void updateHeader(int groupPosition) {
        // The group position is stored even when getHeader returns null, and in that case the
        // container keeps its previous content.
        this.headerView = this.headerAdapter.getHeader(this.headerView, groupPosition);
        this.headerGroupPosition = groupPosition;
        if (this.headerView != null) {
            this.headerContainer.removeAllViews();
            // A view may have only one parent, so the header is detached from any current parent
            // before it is added; otherwise addView would throw.
            if (this.headerView.getParent() != null) {
                ((ViewGroup) this.headerView.getParent()).removeView(this.headerView);
            }
            // FrameLayout params are kept as they are, other params are copied by width and
            // height, and missing params default to WRAP_CONTENT on both axes.
            FrameLayout.LayoutParams layoutParams = this.headerView.getLayoutParams() instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) this.headerView.getLayoutParams() : this.headerView.getLayoutParams() == null ? new FrameLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(this.headerView.getLayoutParams().width, this.headerView.getLayoutParams().height);
            this.headerContainer.addView(this.headerView, layoutParams);
        }
    }

    public void setOnScrollStatusListener(ScrollStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnScrollIdleListener(ScrollIdleListener scrollIdleListener2) {
        this.scrollIdleListener = scrollIdleListener2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers them, at the position that onLayout last
        // gave the container.
        super.dispatchDraw(canvas);
        FrameLayout manager = this.headerContainer;
        if (manager.getVisibility() == View.VISIBLE) {
            drawChild(canvas, manager, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        FrameLayout manager = this.headerContainer;
        // The event is moved into the container's coordinates; if a visible container consumes it,
        // the list never sees it, otherwise the shift is undone before normal dispatch.
        event.offsetLocation((float) (-manager.getLeft()), (float) (-manager.getTop()));
        if (manager.getVisibility() == View.VISIBLE && manager.dispatchTouchEvent(event)) {
            return true;
        }
        event.offsetLocation((float) manager.getLeft(), (float) manager.getTop());
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // After a data change the header is rebuilt unconditionally for the first visible row's
        // group, unlike onScroll, which rebuilds only when the group index changes.
        int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (groupPosition >= 0 && this.headerAdapter != null) {
            updateHeader(groupPosition);
        }
    }

    // The header container is not a real child, so it is attached to the window via reflection.
    private final Runnable fixAttachRunnable = new Runnable() {
        @Override
        public void run() {
            PinnedHeaderListView self = PinnedHeaderListView.this;
            try {
                // This reads the list's private mAttachInfo; when it is non-null, it calls the
                // hidden dispatchAttachedToWindow on the container with that info and 4
                // (View.INVISIBLE) as visibility, and it then points the container's mParent at
                // this list even when attachInfo is null. Any reflection failure is swallowed, so
                // the container just stays unattached.
                Field field = View.class.getDeclaredField("mAttachInfo");
                if (field != null) {
                    field.setAccessible(true);
                    Object attachInfo = field.get(self);
                    if (attachInfo != null) {
                        Method method = View.class.getDeclaredMethod("dispatchAttachedToWindow", new Class[]{Class.forName("android.view.View$AttachInfo"), Integer.TYPE});
                        if (method != null) {
                            method.setAccessible(true);
                            method.invoke(self.headerContainer, new Object[]{attachInfo, 4});
                        }
                    }
                    Field field2 = View.class.getDeclaredField("mParent");
                    if (field2 != null) {
                        field2.setAccessible(true);
                        field2.set(self.headerContainer, self);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the pending runnable first leaves at most one queued attach after repeated
        // attach calls.
        removeCallbacks(this.fixAttachRunnable);
        post(this.fixAttachRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // This undoes the attach by calling the hidden dispatchDetachedFromWindow on the
            // container, and failures are ignored.
            Method dispatchDetachedFromWindow = View.class.getDeclaredMethod("dispatchDetachedFromWindow", new Class[0]);
            if (dispatchDetachedFromWindow != null) {
                dispatchDetachedFromWindow.setAccessible(true);
                dispatchDetachedFromWindow.invoke(this.headerContainer, new Object[0]);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        FrameLayout manager = this.headerContainer;
        if (manager.getVisibility() == View.VISIBLE) {
            // headerBounds is computed in onScroll, and it is applied only here.
            manager.layout(this.headerBounds.left, this.headerBounds.top, this.headerBounds.right, this.headerBounds.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // measureChild applies the list's padding and the container's MATCH_PARENT width and
        // WRAP_CONTENT height, and the resulting measured size drives the bounds in onScroll.
        measureChild(this.headerContainer, widthSpec, heightSpec);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem2, int visibleItemCount2, int totalItemCount) {
        boolean pastHeaderViews = false;
        // Rows below getHeaderViewsCount are the list's own header views, and no group header is
        // pinned over them.
        if (firstVisibleItem2 >= getHeaderViewsCount()) {
            pastHeaderViews = true;
        }
        FrameLayout headerWrapper2 = this.headerContainer;
        if (pastHeaderViews) {
            int groupPosition = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem2));
            if (groupPosition >= 0 && this.headerAdapter != null) {
                if (isGroupExpanded(groupPosition)) {
                    headerWrapper2.setVisibility(View.VISIBLE);
                    if (this.headerGroupPosition != groupPosition) {
                        updateHeader(groupPosition);
                    }
                    // This is the flat index of the next group's row, so groupHeight counts the
                    // rows from the first visible row up to that group. visibleHeight is then the
                    // first child's top plus those rows' heights, which is the bottom edge of the
                    // current group's last visible row.
                    int groupPosition2 = getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition + 1));
                    int groupHeight = groupPosition2 - firstVisibleItem2;
                    int distance = headerWrapper2.getMeasuredHeight();
                    int visibleHeight = 0;
                    if (getChildCount() > 0) {
                        visibleHeight = getChildAt(0).getTop();
                        int count = getChildCount();
                        for (int childIndex = 0; childIndex < groupHeight && childIndex < count; childIndex++) {
                            visibleHeight += getChildAt(childIndex).getHeight();
                        }
                    }
                    // Push the pinned header up as the next group approaches.
                    int visibleOffset = distance - visibleHeight;
                    // Example: a 40px header, first child top -10, and two 20px rows left in the
                    // group give visibleHeight 30 and offset 10, so the bounds become top -10,
                    // bottom 30. An offset of 0 or less, or of a full header height or more, pins
                    // the header at 0.
                    if (visibleOffset <= 0 || visibleOffset >= headerWrapper2.getMeasuredHeight()) {
                        this.headerBounds.set(0, 0, headerWrapper2.getMeasuredWidth(), headerWrapper2.getMeasuredHeight());
                    } else {
                        this.headerBounds.set(0, -visibleOffset, headerWrapper2.getMeasuredWidth(), headerWrapper2.getMeasuredHeight() - visibleOffset);
                    }
                    // This triggers onLayout, which is the only place the new bounds are applied
                    // to the container.
                    requestLayout();
                } else {
                    // A collapsed group has no rows beneath it, so its header is hidden.
                    headerWrapper2.setVisibility(View.INVISIBLE);
                    requestLayout();
                }
            } else {
                headerWrapper2.setVisibility(View.INVISIBLE);
            }
        } else {
            headerWrapper2.setVisibility(View.INVISIBLE);
        }
        if (this.scrollIdleListener != null) {
            this.firstVisibleItem = firstVisibleItem2;
            this.visibleItemCount = visibleItemCount2;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollIdleListener != null && scrollState == 0) {
            // 0 is SCROLL_STATE_IDLE, and the value passed is the index just past the last visible
            // row as of the latest onScroll.
            this.scrollIdleListener.onScrollIdle(this.firstVisibleItem + this.visibleItemCount);
        }
        // The status listener is cast to AiToolScrollStatusListener and the raw scroll state is
        // passed to its aiToolView; ScrollStatusListener itself declares no methods.
        if (this.statusListener != null) {
            ((AiToolScrollStatusListener) this.statusListener).aiToolView.setScrollState(scrollState);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter is cast, so a non-null adapter must also implement PinnedHeaderAdapter or a
        // ClassCastException follows; with a null adapter, headerAdapter is null and no header is
        // built.
        this.headerAdapter = (PinnedHeaderAdapter) adapter;
    }

    public interface PinnedHeaderAdapter {
        /**
         * This receives the previously pinned view (null the first time) and the group position,
         * and returns the view to pin; returning null keeps the current content.
         */
        View getHeader(View view, int i);
    }

    public interface ScrollIdleListener {
        /**
         * This receives the first visible position plus the visible item count.
         */
        void onScrollIdle(int i);
    }

    public interface ScrollStatusListener {
    }
}
