/*
 * A horizontal thumbnail strip that keeps itself in step with a PictureList: it registers as that
 * list's listener, and add, remove, update and focus callbacks rebind, detach or scroll the
 * visible child views so the selected position follows the list's focus index. Touch, layout and
 * visibility events go first to an installed event adapter, cast to GalleryEventAdapter, which may
 * take them over; otherwise the base gallery handles them. Scrolling to the focus is deferred
 * through posted runnables, each replacing the pending one of its kind. The handleFocusChange flag
 * mutes the list's focus callback while the gallery itself sets the focus during layout, and click
 * and scroll counts are reported when the view is detached.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.SpinnerAdapter;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

import app.picturemode.viewer.PictureList;

public class PictureRecycleGallery extends RecycleGallery implements PictureList.Listener {
    /**
     * List this gallery listens to; while it is null, the list callbacks, focus updates and child
     * rebinding do nothing.
     */
    private PictureList pictureList = null;
    /**
     * Last focus index passed to onFocusIndexChanged; it stays -1 until the first report, and
     * updateFocus uses that to start the first fill-right.
     */
    private int focusIndex = -1;
    /**
     * When false, the next onFocusIndexChanged is ignored apart from setting this back to true.
     */
    private boolean handleFocusChange = true;
    /**
     * True only while the overridden layout() runs the base layout, so selectionChanged can tell
     * selections made by layout.
     */
    private boolean inLayout = false;
    /**
     * Picture count recorded after the last add or remove; onPictureAdded compares against it so
     * that it rebinds only when the count really changed.
     */
    int lastPictureCount = 0;
    /**
     * Cached result of isChildrenFillScreen; once true it stays true until one of that method's
     * guard checks fails.
     */
    private boolean childrenFillScreen = false;
    /**
     * Item clicks and finished scroll gestures, reported with the picture count in
     * onDetachedFromWindow.
     */
    private int clickCount = 0;
    private int scrollCount = 0;
    /**
     * Set by onScroll and cleared by onUp, so scrollCount grows once per gesture, not once per
     * scroll event.
     */
    private boolean scrolled = false;
    /**
     * touchPosition at the last single tap, or -1 after a down event or once selectionChanged has
     * used it.
     */
    private int tapPosition = 0;
    private boolean selectOnClick = false;
    private EventAdapter eventAdapter = null;
    /**
     * Each pending runnable is kept so removeCallbacks can cancel it before a replacement is
     * posted.
     */
    private Runnable focusUpdateRunnable = null;
    private Runnable layoutFocusRunnable = null;
    Runnable fillRightRunnable = null;

    /**
     * Resets the helper's thumbnail failure count, then installs the listener that cancels pending
     * work on recycled views.
     */
    public PictureRecycleGallery(Context context) {
        super(context);
        PictureGalleryHelper.setThumbFailCount(0);
        this.recycleListener = new ViewRecycleListener();
    }

    /**
     * Cancels any pending fill-right and posts a new one to run 300 ms later.
     */
    private void scheduleFillRight() {
        this.removeCallbacks(this.fillRightRunnable);
        // The constructor runs when the runnable is created: with more than three pictures it
        // fills the gap and scrolls to the focus at once, and run() does both again after the
        // delay.
        class FillRightRunnable implements Runnable {
            FillRightRunnable() {
                if (PictureRecycleGallery.this.pictureList != null
                        && PictureRecycleGallery.this.pictureList.getCount() > 3) {
                    PictureRecycleGallery.this.fillGap();
                    PictureRecycleGallery.this.scrollToFocus();
                }
            }

            @Override
            public void run() {
                int itemWidth = RecycleGallery.childWidth;
                PictureRecycleGallery gallery = PictureRecycleGallery.this;
                gallery.fillGap();
                gallery.scrollToFocus();
            }
        }
        this.postDelayed(this.fillRightRunnable = new FillRightRunnable(), 300L);
    }

    // Hides the gallery when there is at most one item.
    private void updateVisibility() {
        Adapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        // Also caches the adapter count in itemCount; for example a count of 1 hides the strip,
        // while a count of 2 shows it again. INVISIBLE keeps the view's layout space.
        if ((this.itemCount = adapter.getCount()) <= 1) {
            this.setVisibility(View.INVISIBLE);
        } else if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers pass the selected position as selected; when it already equals newFocus, only the
     * first-report fill-right can happen.
     */
    private void updateFocus(int newFocus, int selected) {
        if (this.pictureList == null) {
            return;
        }
        // onFocusIndexChanged stores the new index only after this call, so -1 here means this is
        // the first focus report.
        if (this.focusIndex == -1 && !this.isChildrenFillScreen()) {
            this.scheduleFillRight();
        }
        if (newFocus == selected) {
            return;
        }
        this.removeCallbacks(this.focusUpdateRunnable);
        // A zero delay still defers the scroll to a later pass of the message loop, after the
        // current callback has returned.
        this.postDelayed(this.focusUpdateRunnable = new FocusUpdateRunnable(), 0);
    }

    /**
     * Brings the visible children in line with one list change: Update rebinds one child, add
     * rebinds the children beside the inserted item, and remove detaches a child or shifts the
     * first visible index.
     */
    private void updateChild(int index, UpdateType type, int flags) {
        if (this.pictureList == null) {
            return;
        }
        if (type == UpdateType.Update) {
            // The child slot is the list index minus the first visible index; for example, index 7
            // with firstPosition 5 is child 2.
            PictureGalleryHelper.setPictureInfoDelayed(this.getChildAt(index - this.firstPosition),
                    this.pictureList.getPictureInfo(index), flags);
        } else if (type == UpdateType.add) {
            int offset = 0;
            if (this.getChildAt(0) != null && this.pictureList != null) {
                int width = this.getChildAt(0).getWidth();
                int first = this.firstPosition;
                // The insertion is handled only inside the visible window; with a width of 1080
                // and children 200 wide, that is firstPosition through firstPosition + 5.
                if (width != 0 && index >= first && index <= first + this.getWidth() / width) {
                    // An item appended at the end is filled in by the delayed fill-right instead
                    // of by rebinding.
                    if (index == this.pictureList.getCount() - 1) {
                        this.scheduleFillRight();
                    } else {
                        // Whole children that fit plus one partial child, for example 1080 / 200 +
                        // 1 = 6.
                        int visibleCount = this.getWidth() / width + 1;
                        int selected = this.selectedPosition;
                        rebind: {
                            // Inserting at or before the selection moves the first visible index
                            // up by one and rebinds leftward from the slot. Example: index 6 with
                            // firstPosition 4 gives childIndex 2; children 1 and 0 get pictures 6
                            // and 5, and child -1, which getChildAt returns as null, triggers
                            // fillGap.
                            if (index <= selected) {
                                int firstIndex = this.firstPosition;
                                if (index >= firstIndex) {
                                    int childIndex = index - firstIndex;
                                    this.firstPosition = firstIndex + 1;
                                    // rebind the children left of the inserted item
                                    while (childIndex >= 0) {
                                        childIndex--;
                                        // A child is rebound only if it overlaps the view
                                        // horizontally; otherwise the gap is filled instead.
                                        if (this.getChildAt(childIndex) != null
                                                && this.getChildAt(childIndex).getLeft() <= this.getWidth()
                                                && this.getChildAt(childIndex).getRight() >= 0) {
                                            PictureGalleryHelper.setPictureInfoDelayed(this.getChildAt(childIndex),
                                                    this.pictureList.getPictureInfo(index - offset), flags);
                                        } else {
                                            this.fillGap();
                                        }
                                        offset++;
                                    }
                                    // Skips the rightward pass; an index left of the first visible
                                    // one reaches neither pass.
                                    break rebind;
                                }
                            }
                            // Rebinds rightward from the slot. Example: index 8, firstPosition 5
                            // and visibleCount 6 give counter 3 through 6, so children 3 to 6 get
                            // pictures 8 to 11.
                            if (index > selected) {
                                int counter;
                                int startIndex = counter = index - this.firstPosition;
                                // rebind the children right of the inserted item
                                while (counter <= visibleCount) {
                                    int childIndex = startIndex + offset;
                                    if (this.getChildAt(childIndex) != null
                                            && this.getChildAt(childIndex).getLeft() <= this.getWidth()
                                            && this.getChildAt(childIndex).getRight() >= 0) {
                                        PictureGalleryHelper.setPictureInfoDelayed(this.getChildAt(childIndex),
                                                this.pictureList.getPictureInfo(index + offset), flags);
                                    } else {
                                        this.fillGap();
                                    }
                                    counter++;
                                    offset++;
                                }
                            }
                        }
                        // Recorded only when rebinding ran, not when the item was appended.
                        this.lastPictureCount = this.pictureList.getCount();
                    }
                }
            }
        } else if (type == UpdateType.remove) {
            // A removal before the first visible item only moves the first visible index down.
            if (index < this.firstPosition) {
                this.firstPosition--;
                return;
            }
            // The removed item's view is detached at its slot relative to the first visible index;
            // the next item moves into that index, so the first visible index stays.
            this.detachViewsFromParent(index - this.firstPosition, 1);
        }
    }

    @Override
    protected void layoutChildren(boolean changed) {
        super.layoutChildren(changed);
    }

    /**
     * Counts a scroll gesture once it ends; with an event adapter installed, the adapter alone
     * handles the up event.
     */
    @Override
    void onUp(MotionEvent event) {
        if (this.scrolled) {
            this.scrollCount++;
        }
        this.scrolled = false;
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null) {
            ((GalleryEventAdapter) eventAdapter).onUp(event);
            return;
        }
        super.onUp(event);
    }

    @Override
    protected boolean trackMotionScroll(int delta) {
        return super.trackMotionScroll(delta);
    }

    @Override
    void layout(int delta, boolean animate, boolean adjustForScreenEdge) {
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        this.inLayout = true;
        super.layout(delta, animate, adjustForScreenEdge);
        this.inLayout = false;
    }

    /**
     * Without an event adapter, this pushes a selection to the list only if the list has pictures,
     * the focus differs from the selection, and there was either no tap or the tap landed on the
     * selected position.
     */
    @Override
    protected void selectionChanged() {
        super.selectionChanged();
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null) {
            return;
        }
        PictureList pictureList = this.pictureList;
        if (pictureList != null && pictureList.getCount() > 0) {
            int focus = this.pictureList.getFocusIndex();
            int selected = this.selectedPosition;
            if (focus != selected) {
                int tapPosition = this.tapPosition;
                if (tapPosition == -1 || tapPosition == selected) {
                    // A selection made outside layout leaves the list's focus unchanged; either
                    // way the tap is used up.
                    if (this.inLayout) {
                        // keep the list's focus callback from scrolling back
                        this.handleFocusChange = false;
                        if (!this.selectOnClick) {
                            this.pictureList.setFocusIndex(selected);
                        }
                        this.handleFocusChange = true;
                    } else {
                        this.handleFocusChange = true;
                    }
                    this.tapPosition = -1;
                }
            }
        }
    }

    /**
     * Moves the strip so the selection equals the list's focus, in steps of at most two thirds of
     * the width, or 100 px while the width is 0. For example, a distance of 1000 with a width of
     * 900 gives one step of 600 and then 400.
     */
    protected void scrollToFocus() {
        boolean strechAndSmoothScrollMode = this.isStrechAndSmoothScrollMode();
        int step = 100;
        if (strechAndSmoothScrollMode) {
            PictureList pictureList = this.pictureList;
            if (pictureList != null) {
                int focus = pictureList.getFocusIndex();
                // Centre of the visible range plus one; for example, visible 3 to 7 gives 6, so
                // focus 4 gives diff 2 and focus 9 gives diff -4.
                int middle = (this.getFirstVisiblePosition() + this.getLastVisiblePosition()) / 2 + 1;
                if (focus != this.selectedPosition) {
                    int diff;
                    int itemWidth;
                    if (middle > focus) {
                        diff = middle - focus;
                        itemWidth = RecycleGallery.childWidth;
                    } else {
                        diff = middle - focus - 1;
                        itemWidth = RecycleGallery.childWidth;
                    }
                    int distance = diff * itemWidth;
                    // The selection is updated before moving, and invalidate runs even when the
                    // distance is 0.
                    this.selectedPosition = focus;
                    if (distance != 0) {
                        if (this.getWidth() > 0) {
                            step = this.getWidth() * 2 / 3;
                        }
                        if (distance > 0) {
                            for (; distance > step; distance -= step) {
                                super.layout(step, true, false);
                            }
                        } else {
                            for (; -distance > step; distance += step) {
                                super.layout(-step, true, false);
                            }
                        }
                        super.layout(distance, true, false);
                        this.refreshLayout(true);
                    }
                    this.invalidate();
                }
            }
            return;
        }
        PictureList pictureList = this.pictureList;
        if (pictureList == null) {
            return;
        }
        int focus = pictureList.getFocusIndex();
        int selected = this.selectedPosition;
        if (focus == selected) {
            return;
        }
        // Example: selected 5, focus 2 and childWidth 200 give +600. super.layout skips this
        // class's visibility check and inLayout flag, so selectionChanged will not push this move
        // back to the list.
        int distance = (selected - focus) * RecycleGallery.childWidth;
        if (distance != 0) {
            this.selectedPosition = focus;
            if (this.getWidth() > 0) {
                step = this.getWidth() * 2 / 3;
            }
            if (distance > 0) {
                for (; distance > step; distance -= step) {
                    super.layout(step, true, false);
                }
            } else {
                for (; -distance > step; distance += step) {
                    super.layout(-step, true, false);
                }
            }
            super.layout(distance, true, false);
            this.refreshLayout(true);
        }
    }

    /**
     * Shifts by delta through the base layout, skipping this class's visibility check and inLayout
     * flag.
     */
    void moveBy(int delta, boolean animate) {
        super.layout(delta, animate, false);
    }

    @Override
    public void onPictureRemoved(int index, PictureInfo info) {
        if (this.getVisibility() == View.VISIBLE && this.pictureList != null) {
            this.updateVisibility();
            this.updateChild(index, UpdateType.remove, 0);
            if (index < this.selectedPosition) {
                this.setSelectedPosition(this.pictureList.getFocusIndex() - 1);
            }
            this.refreshLayout(false);
            this.lastPictureCount = this.pictureList.getCount();
        }
    }

    @Override
    public void onPictureAdded(int index, PictureInfo info) {
        if (this.pictureList == null) {
            return;
        }
        this.updateVisibility();
        int oldCount = this.lastPictureCount;
        this.lastPictureCount = this.pictureList.getCount();
        int itemWidth = RecycleGallery.childWidth;
        if (itemWidth == -1 && this.getChildAt(0) != null) {
            itemWidth = this.getChildAt(0).getWidth();
            // childWidth is read through RecycleGallery itself, so the value stored here is shared
            // by every gallery instance.
            RecycleGallery.childWidth = itemWidth;
        }
        this.removeCallbacks(this.focusUpdateRunnable);
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        if (this.getChildAt(this.selectedPosition - this.firstPosition) != null && this.getWidth() != 0
                && (this.isChildrenFillScreen() || index < this.pictureList.getFocusIndex())) {
            if (index != this.pictureList.getCount() - 1
                    && this.getChildAt(this.selectedPosition - this.firstPosition) != null && itemWidth != -1) {
                int first = this.firstPosition;
                if (index >= first && index <= first + this.getWidth() / itemWidth
                        && oldCount != this.pictureList.getCount()) {
                    this.refreshLayout(true);
                    this.updateChild(index, UpdateType.add, 0);
                    this.selectedPosition = this.pictureList.getFocusIndex();
                    this.refreshLayout(true);
                    return;
                }
            }
        } else {
            // Reached only when the outer condition fails; an outer match with a failing inner
            // check falls through to the shift below.
            this.scheduleFillRight();
        }
        if (index <= this.selectedPosition) {
            this.firstPosition++;
        }
        this.selectedPosition = this.pictureList.getFocusIndex();
    }

    @Override
    public void onFocusIndexChanged(int focusIndex) {
        if (this.getVisibility() == View.VISIBLE && this.pictureList != null && this.handleFocusChange) {
            this.updateFocus(focusIndex, this.selectedPosition);
            this.focusIndex = focusIndex;
            return;
        }
        this.handleFocusChange = true;
        this.focusIndex = focusIndex;
    }

    @Override
    public void computeScroll() {
        // Steps the scroller's animation with computeScrollOffset before the base class handles
        // the scroll.
        this.scroller.computeScrollOffset();
        this.scroller.getCurrX();
        super.computeScroll();
    }

    @Override
    public void onPictureUpdated(int index, PictureInfo info) {
        if (this.getVisibility() == View.VISIBLE && this.pictureList != null) {
            this.updateChild(index, UpdateType.Update, 0);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        this.clickCount++;
        return super.performItemClick(view, position, id);
    }

    /**
     * Returns false with no list, no pictures, no children, or an unknown child width or view
     * width. Otherwise it is false only if the last child leaves at least half a child free, fewer
     * children than fit are shown, and either the list has more pictures than children or fewer
     * pictures than fit. Example: width 1080, childWidth 200, 3 children ending at 600 and 3
     * pictures gives false.
     */
    protected boolean isChildrenFillScreen() {
        PictureList pictureList = this.pictureList;
        if (pictureList != null && pictureList.getCount() > 0 && this.getChildAt(this.getChildCount() - 1) != null
                && RecycleGallery.childWidth > 0 && this.getWidth() > 0) {
            if (!this.childrenFillScreen
                    && this.getChildAt(this.getChildCount() - 1).getRight() <= this.getWidth() - RecycleGallery.childWidth * 1 / 2
                    && this.getChildCount() < this.getWidth() / RecycleGallery.childWidth
                    && (this.getChildCount() < this.pictureList.getCount()
                            || this.pictureList.getCount() < this.getWidth() / RecycleGallery.childWidth)) {
                this.childrenFillScreen = false;
            } else {
                this.childrenFillScreen = true;
            }
            return this.childrenFillScreen;
        }
        this.childrenFillScreen = false;
        return false;
    }

    @Override
    public void scrollToPosition(int position, boolean animate) {
        super.scrollToPosition(position, animate);
    }

    @Override
    protected void onDetachedFromWindow() {
        PictureList pictureList = this.pictureList;
        int count = pictureList != null ? pictureList.getCount() : 0;
        PictureGalleryHelper.reportImageModeStats(this.clickCount, this.scrollCount, count);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        this.tapPosition = -1;
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null) {
            ((GalleryEventAdapter) eventAdapter).onDown(event);
        }
        super.onDown(event);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null) {
            return true;
        }
        super.onFling(e1, e2, velocityX, velocityY);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null && ((GalleryEventAdapter) eventAdapter).onLayout(changed, left, top, right, bottom)) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        this.removeCallbacks(this.layoutFocusRunnable);
        this.postDelayed(this.layoutFocusRunnable = new FocusUpdateRunnable(), 300L);
        EventAdapter currentAdapter = this.eventAdapter;
        if (currentAdapter != null) {
            PictureAutoPlayerBase.Player player = ((GalleryEventAdapter) currentAdapter).autoPlayer;
            if (player != null && player instanceof GalleryAutoPlayer) {
                ((GalleryAutoPlayer) player).onGalleryLayout();
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.scrolled = true;
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null) {
            ((GalleryEventAdapter) eventAdapter).onScroll(e1, e2, distanceX, distanceY);
            return true;
        }
        super.onScroll(e1, e2, distanceX, distanceY);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        this.tapPosition = this.touchPosition;
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null) {
            ((GalleryEventAdapter) eventAdapter).onSingleTapUp(event);
            return true;
        }
        return super.onSingleTapUp(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.pictureList == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            this.visible = true;
        } else {
            this.visible = false;
        }
        EventAdapter eventAdapter = this.eventAdapter;
        if (eventAdapter != null && ((GalleryEventAdapter) eventAdapter).onVisibilityChanged(changedView, visibility)) {
            return;
        }
        if (visibility == View.VISIBLE) {
            int selected = this.selectedPosition;
            if (selected < 1 || selected != this.pictureList.getFocusIndex()) {
                this.selectedPosition = this.pictureList.getFocusIndex();
                this.refreshLayout(true);
                this.updateFocus(this.pictureList.getFocusIndex(), this.selectedPosition);
                this.scrollToPosition(0, false);
                this.scrollToFocus();
                this.invalidate();
            }
            this.visible = true;
        } else {
            this.visible = false;
        }
    }

    @Override
    public void setEventAdapter(EventAdapter eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

    @Override
    public void setPictureInfoList(PictureList pictureList) {
        PictureList oldList = this.pictureList;
        if (oldList == pictureList) {
            return;
        }
        if (oldList != null) {
            oldList.removeListener(this);
            this.clearViews();
            this.detachAllViewsFromParent();
        }
        this.pictureList = pictureList;
        if (pictureList != null) {
            pictureList.addListener(this);
            this.scrollToPosition(0, false);
        }
        this.selectedPosition = -1;
        this.updateVisibility();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (adapter != null && adapter instanceof PictureGalleryAdapter) {
            GalleryStyle style = ((PictureGalleryAdapter) adapter).getGalleryStyle();
            if (style != null) {
                this.setGalleryStyle(style);
                this.selectOnClick = !style.selectOnScroll;
                if (style.showMode == GalleryStyle.ShowMode.StrechAndSmoothScroll) {
                    this.selectOnClick = true;
                }
                if (this.selectOnClick) {
                    this.setOnItemClickListener(new ItemClickListener());
                }
            }
        }
        super.setAdapter(adapter);
    }

    public PictureRecycleGallery(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.recycleListener = new ViewRecycleListener();
    }

    /**
     * The kinds of change that updateChild applies to the visible children.
     */
    public enum UpdateType {
        add,
        remove,
        Update
    }

    class FocusUpdateRunnable implements Runnable {
        /**
         * Checks visibility and the list again when it runs, since both may have changed after it
         * was posted.
         */
        @Override
        public void run() {
            PictureRecycleGallery gallery = PictureRecycleGallery.this;
            if (gallery.getVisibility() == View.VISIBLE && gallery.pictureList != null) {
                gallery.scrollToFocus();
            }
        }
    }

    /**
     * Every installed adapter must be a GalleryEventAdapter, because each use casts it to that
     * type.
     */
    public interface EventAdapter {}

    /**
     * Gesture side of the auto player; GalleryEventAdapter hands it the gallery's events:
     * allowScroll the layout, onTouchDown/onTouchMove/onTouchUp the drag, onTouchEnd a tap and
     * canScrollChild a visibility change. allowScroll and canScrollChild return true when the
     * gallery should skip its own handling.
     */
    public interface GalleryEventListener {
        boolean allowScroll(boolean changed, int left, int top, int right, int bottom);

        boolean onTouchDown(MotionEvent event);

        boolean onTouchUp(MotionEvent event);

        boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onTouchEnd(MotionEvent event);

        boolean canScrollChild(View changedView, int visibility);
    }

    /**
     * Moves the focus of the adapter's picture list to the clicked position; the list's focus
     * callback then scrolls the strip.
     */
    private class ItemClickListener implements RecycleGalleryAdapterView.OnItemClickListener {
        @Override
        public void onItemClick(RecycleGalleryAdapterView<?> parent, View view, int position, long id) {
            PictureRecycleGallery gallery = PictureRecycleGallery.this;
            SpinnerAdapter adapter = gallery.adapter;
            if (adapter != null && adapter instanceof PictureGalleryAdapter) {
                PictureGalleryAdapter galleryAdapter = (PictureGalleryAdapter) adapter;
                if (gallery.selectOnClick) {
                    PictureList pictureList = galleryAdapter.getPictureList();
                    if (pictureList != null) {
                        pictureList.setFocusIndex(position);
                    }
                }
            }
        }
    }

    /**
     * Cancels the pending work of GalleryPictureViewContainer views, both for one recycled view
     * and for every scrap view when the recycler is cleared.
     */
    class ViewRecycleListener implements RecycleGalleryAbsSpinner.OnRecycleListener {
        @Override
        public void onRecyclerCleared() {
            SparseArray<View> views = PictureRecycleGallery.this.recycler.getScrapViews();
            int size = views.size();
            for (int i = 0; i < size; i++) {
                View view = views.valueAt(i);
                if (view instanceof GalleryPictureViewContainer) {
                    ((GalleryPictureViewContainer) view).cancelPendingRunnable();
                }
            }
        }

        @Override
        public void onViewRecycled(int position, View view) {
            if (view instanceof GalleryPictureViewContainer) {
                ((GalleryPictureViewContainer) view).cancelPendingRunnable();
            }
        }
    }
}
