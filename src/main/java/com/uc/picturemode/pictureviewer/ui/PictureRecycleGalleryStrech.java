/*
 * Keeps a horizontal thumbnail gallery in step with a PictureList that it observes. Insert,
 * remove, update and selection callbacks adjust firstPosition, selectedPosition and the attached
 * children, then relayout or post delayed runnables that fill to the right and scroll the list's
 * current index into view. Selection also flows back: scrolls through this class's scrollByOffset
 * mark inLayoutScroll, so onSelectionUpdated writes the gallery selection to the list while
 * focusUpdateAllowed is cleared, and onSelectionChanged then skips scheduling another scroll.
 * During stretch scrolling onScrollProgress scales the focused child and one neighbour in
 * proportion to the scroll offset. Taps and drags are counted and reported when the view leaves
 * the window.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

import app.picturemode.viewer.PictureList;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

public class PictureRecycleGalleryStrech extends RecycleGalleryStrech implements PictureList.PictureListObserver {
    public enum UpdateType {
        add,
        remove,
        Update
    }

    /**
     * Posted work that moves focus to the list's current index; it checks visibility and the list
     * again when it runs, because both can change between post and run.
     */
    class FocusUpdateRunnable implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            if (PictureRecycleGalleryStrech.this.getVisibility() == View.VISIBLE && PictureRecycleGalleryStrech.this.pictureInfoList != null) {
                PictureRecycleGalleryStrech.this.updateFocus();
            }
        }
    }

    /**
     * Calls cancelPendingRunnable on each GalleryPictureViewContainer that is recycled or still in
     * the scrap pool when the pool is cleared; other view types are left alone.
     */
    class RecycleListener implements RecycleGalleryAbsSpinner.OnRecycleListener {
        RecycleListener() {
        }

        @Override
        public void onRecyclerCleared() {
            SparseArray<View> scrapViews = PictureRecycleGalleryStrech.this.recycler.getScrapViews();
            int size = scrapViews.size();
            for (int i = 0; i < size; i++) {
                View view = scrapViews.valueAt(i);
                if (view instanceof GalleryPictureViewContainer) {
                    ((GalleryPictureViewContainer) view).cancelPendingRunnable();
                }
            }
        }

        @Override
        public void onViewRecycled(int position, View scrap) {
            if (scrap instanceof GalleryPictureViewContainer) {
                ((GalleryPictureViewContainer) scrap).cancelPendingRunnable();
            }
        }
    }

    private PictureList pictureInfoList = null;
    /**
     * Last index passed to onSelectionChanged, -1 until the first one; while it is -1,
     * scheduleFocusUpdate also schedules a fill to the right unless the children already fill the
     * screen.
     */
    private int lastFocusPosition = -1;
    /**
     * Cleared only around the selectIndex write-back in onSelectionUpdated; onSelectionChanged
     * finds it false, sets it back to true and skips the focus update.
     */
    private boolean focusUpdateAllowed = true;
    /**
     * True only while the scrollByOffset override runs; updateFocus calls super.scrollByOffset
     * directly, so its own scrolls leave this false and are not written back to the list.
     */
    private boolean inLayoutScroll = false;
    /**
     * Item count recorded at the last handled insert or remove; onItemInserted compares against it
     * to see whether the count really changed.
     */
    int lastItemCount = 0;
    /**
     * Cached result of isChildrenFillScreen; once true it stays true until a check finds no list,
     * no items, no last child or a zero width.
     */
    private boolean childrenFillScreen = false;
    private int itemClickCount = 0;
    private int dragCount = 0;
    /**
     * Set by onScroll and consumed in onTouchUp, so one drag adds one to dragCount however many
     * scroll events it has.
     */
    private boolean gestureScrolled = false;
    /**
     * -1 after a touch down, the tapped position after a single tap; onSelectionUpdated writes
     * back only when it is -1 or equals the new selection.
     */
    private int pendingSelectPosition = 0;
    private boolean clickSelectEnabled = false;
    /**
     * The runnable fields are kept so each new post first removes the previous one, leaving at
     * most one of each kind pending.
     */
    private Runnable focusRunnable = null;
    private Runnable layoutRunnable = null;
    Runnable fillRightRunnable = null;
    /**
     * Latched from the scroll direction whenever the scroll offset is zero, and cleared by
     * updateFocus before a programmatic scroll.
     */
    boolean scaleEnabled = false;

    /**
     * Selects the tapped position in the adapter's PictureList; it acts only for a
     * PictureGalleryAdapter while clickSelectEnabled is set.
     */
    private class ItemClickListener implements RecycleGalleryAdapterView.OnItemClickListener {
        private ItemClickListener() {
        }

        @Override
        public void onItemClick(RecycleGalleryAdapterView<?> parent, View view, int position, long id) {
            SpinnerAdapter sa = PictureRecycleGalleryStrech.this.adapter;
            if (sa != null && (sa instanceof PictureGalleryAdapter) && PictureRecycleGalleryStrech.this.clickSelectEnabled) {
                PictureList list = ((PictureGalleryAdapter) sa).getPictureList();
                if (list != null) {
                    list.selectIndex(position);
                }
            }
        }
    }

    @Override
    protected void refreshLayout(boolean animate) {
        super.refreshLayout(animate);
    }

    @Override
    protected boolean scrollToChild(int direction) {
        return super.scrollToChild(direction);
    }

    @Override
    void scrollByOffset(int offset, boolean animate, boolean isUserGesture) {
        // A hidden gallery ignores scroll requests; the flag brackets the super call so selection
        // updates raised inside it see inLayoutScroll true.
        if (getVisibility() == View.VISIBLE) {
            this.inLayoutScroll = true;
            super.scrollByOffset(offset, animate, isUserGesture);
            this.inLayoutScroll = false;
        }
    }

    @Override
    protected void onSelectionUpdated() {
        super.onSelectionUpdated();
        // Acts only when the list has items, disagrees with the gallery and no tap is pending for
        // another position. Example: after a tap on 5, pendingSelectPosition is 5, so passing
        // through 4 is ignored and reaching 5 is accepted.
        if (this.pictureInfoList != null && this.pictureInfoList.getItemCount() > 0 && this.pictureInfoList.getCurrentIndex() != this.selectedPosition && (this.pendingSelectPosition == -1 || this.pendingSelectPosition == this.selectedPosition)) {
            // Only scroll-driven changes are written to the list; any other accepted change just
            // clears the pending tap.
            if (this.inLayoutScroll) {
                this.focusUpdateAllowed = false;
                if (!this.clickSelectEnabled) {
                    this.pictureInfoList.selectIndex(this.selectedPosition);
                }
                this.focusUpdateAllowed = true;
            } else {
                this.focusUpdateAllowed = true;
            }
            this.pendingSelectPosition = -1;
        }
    }

    public PictureRecycleGalleryStrech(Context context) {
        super(context);
        // Only this constructor resets the helper's thumbnail failure count; both install the
        // RecycleListener.
        PictureGalleryHelper.setThumbFailCount(0);
        this.recycleListener = new RecycleListener();
    }

    public PictureRecycleGalleryStrech(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.recycleListener = new RecycleListener();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        GalleryStyle galleryStyle;
        // For a PictureGalleryAdapter with a style, the style is applied, its show mode is then
        // forced to StrechAndSmoothScroll, and a new ItemClickListener is attached before the
        // super call; other adapters skip all of this.
        if (adapter != null && (adapter instanceof PictureGalleryAdapter) && (galleryStyle = ((PictureGalleryAdapter) adapter).getGalleryStyle()) != null) {
            setGalleryStyle(galleryStyle);
            galleryStyle.showMode = GalleryStyle.ShowMode.StrechAndSmoothScroll;
            this.clickSelectEnabled = galleryStyle.loop ^ true;
            this.clickSelectEnabled = true;
            if (this.clickSelectEnabled) {
                setOnItemClickListener(new ItemClickListener());
            }
        }
        super.setAdapter(adapter);
    }

    private void scheduleFillRight() {
        // Removing the previous fill first means a burst of calls within 300 ms leads to one
        // fillToRight and updateFocus.
        removeCallbacks(this.fillRightRunnable);
        this.fillRightRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PictureRecycleGalleryStrech.this.fillToRight();
                PictureRecycleGalleryStrech.this.updateFocus();
            }
        };
        postDelayed(this.fillRightRunnable, 300L);
    }

    private void updateVisibility() {
        if (this.adapter != null) {
            // Refreshes itemCount from the adapter and uses INVISIBLE for one item or none, so a
            // lone picture shows no strip; with no adapter nothing changes.
            this.itemCount = this.adapter.getCount();
            if (this.itemCount <= 1) {
                setVisibility(View.INVISIBLE);
            } else if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    private void scheduleFocusUpdate(int addPos, int currentIndex) {
        if (this.pictureInfoList != null) {
            if (this.lastFocusPosition == -1 && !isChildrenFillScreen()) {
                scheduleFillRight();
            }
            // The focus post is skipped when the index already equals the gallery selection; a
            // zero delay still defers it until after the current callback.
            if (addPos != currentIndex) {
                removeCallbacks(this.focusRunnable);
                this.focusRunnable = new FocusUpdateRunnable();
                postDelayed(this.focusRunnable, 0);
            }
        }
    }

    /**
     * Update rebinds one child in place. Add touches children only when the new index is on
     * screen. Remove detaches the child when it is shown and pulls firstPosition back when the
     * removed item lay before it.
     */
    private void applyUpdate(int updatePos, UpdateType type, int duration) {
        if (this.pictureInfoList != null) {
            if (type == UpdateType.Update) {
                // The child for a list position sits at position minus firstPosition.
                PictureGalleryHelper.setPictureInfoDelayed(getChildAt(updatePos - this.firstPosition), this.pictureInfoList.getItem(updatePos), duration);
            } else if (type == UpdateType.add) {
                int offset = 0;
                if (getChildAt(0) != null && this.pictureInfoList != null) {
                    int width = getChildAt(0).getWidth();
                    // Positions from firstPosition to firstPosition plus the whole items that fit
                    // the width count as on screen, e.g. width 1080 and items 200 wide give
                    // firstPosition to firstPosition+5; a zero child width skips this, avoiding
                    // division by zero.
                    if (width != 0 && updatePos >= this.firstPosition && updatePos <= this.firstPosition + (getWidth() / width)) {
                        // An append at the end rebinds no shown child; the delayed fill adds it,
                        // and lastItemCount is left for onItemInserted to have set.
                        if (updatePos == this.pictureInfoList.getItemCount() - 1) {
                            scheduleFillRight();
                            return;
                        }
                        // Children one screen holds plus one, e.g. 1080 / 200 + 1 = 6.
                        int screenBeyondLength = (getWidth() / width) + 1;
                        // Insert at or before the selection: firstPosition moves up one, and
                        // children leftward of the insert point are rebound to items updatePos,
                        // updatePos-1 and so on; a null or off-screen child calls fillToRight
                        // instead.
                        if (updatePos <= this.selectedPosition && updatePos >= this.firstPosition) {
                            int i = updatePos - this.firstPosition;
                            this.firstPosition++;
                            while (i >= 0) {
                                i--;
                                if (getChildAt(i) == null || getChildAt(i).getLeft() > getWidth() || getChildAt(i).getRight() < 0) {
                                    fillToRight();
                                } else {
                                    PictureGalleryHelper.setPictureInfoDelayed(getChildAt(i), this.pictureInfoList.getItem(updatePos - offset), duration);
                                }
                                offset++;
                            }
                        } else if (updatePos > this.selectedPosition) {
                            int start = updatePos - this.firstPosition;
                            for (int i2 = start; i2 <= screenBeyondLength; i2++) {
                                int index = start + offset;
                                if (getChildAt(index) == null || getChildAt(index).getLeft() > getWidth() || getChildAt(index).getRight() < 0) {
                                    fillToRight();
                                } else {
                                    PictureGalleryHelper.setPictureInfoDelayed(getChildAt(index), this.pictureInfoList.getItem(updatePos + offset), duration);
                                }
                                offset++;
                            }
                        }
                        this.lastItemCount = this.pictureInfoList.getItemCount();
                    }
                }
            } else if (type == UpdateType.remove) {
                int removeIndex = updatePos - this.firstPosition;
                // An index outside the attached children means nothing is detached, only
                // firstPosition may move.
                if (removeIndex >= 0 && removeIndex < getChildCount()) {
                    detachViewsFromParent(removeIndex, 1);
                }
                if (updatePos < this.firstPosition) {
                    this.firstPosition--;
                }
            }
        }
    }

    @Override
    public void onItemInserted(int position, PictureInfo pictureInfo) {
        // Changes arrive from the list, so with no list set nothing here runs; childWidth of -1
        // means unknown and is taken from the first child.
        if (this.pictureInfoList != null) {
            updateVisibility();
            int originalSize = this.lastItemCount;
            this.lastItemCount = this.pictureInfoList.getItemCount();
            int itemWidth = childWidth;
            if (childWidth == -1 && getChildAt(0) != null) {
                itemWidth = getChildAt(0).getWidth();
                childWidth = itemWidth;
            }
            // Any pending focus post is cancelled; the branches below either defer to a delayed
            // fill or reposition directly.
            removeCallbacks(this.focusRunnable);
            if (getVisibility() == View.VISIBLE) {
                // A delayed fill is used when the selected child is not attached, the width is
                // still zero, or the strip is not full and the insert is at or after the current
                // index.
                if (getChildAt(this.selectedPosition - this.firstPosition) == null || getWidth() == 0 || (!isChildrenFillScreen() && position >= this.pictureInfoList.getCurrentIndex())) {
                    scheduleFillRight();
                } else if (position != this.pictureInfoList.getItemCount() - 1 && getChildAt(this.selectedPosition - this.firstPosition) != null) {
                    // An on-screen, non-final insert that changed the count is rebound in place
                    // between two relayouts and returns early.
                    if (itemWidth != -1 && position >= this.firstPosition && position <= this.firstPosition + (getWidth() / itemWidth) && originalSize != this.pictureInfoList.getItemCount()) {
                        relayout(true);
                        applyUpdate(position, UpdateType.add, 0);
                        this.selectedPosition = this.pictureInfoList.getCurrentIndex();
                        relayout(true);
                        return;
                    }
                }
                // Otherwise shifting firstPosition keeps the shown children on their items when
                // the insert lies at or before the selection.
                if (position <= this.selectedPosition) {
                    this.firstPosition++;
                }
                this.selectedPosition = this.pictureInfoList.getCurrentIndex();
            }
        }
    }

    @Override
    public void onItemRemoved(int position, PictureInfo pictureInfo) {
        // A hidden gallery ignores removes, so lastItemCount is not updated for them.
        if (getVisibility() == View.VISIBLE && this.pictureInfoList != null) {
            updateVisibility();
            applyUpdate(position, UpdateType.remove, 0);
            // Removing an item before the selection moves the gallery selection back one from the
            // list's current index.
            if (position < this.selectedPosition) {
                setSelectedPosition(this.pictureInfoList.getCurrentIndex() - 1);
            }
            relayout(false);
            this.lastItemCount = this.pictureInfoList.getItemCount();
        }
    }

    @Override
    public void onSelectionChanged(int position) {
        // When hidden, without a list or while suppressed, only the position is recorded and
        // updates are allowed again.
        if (getVisibility() != View.VISIBLE || this.pictureInfoList == null || !this.focusUpdateAllowed) {
            this.focusUpdateAllowed = true;
            this.lastFocusPosition = position;
            return;
        }
        scheduleFocusUpdate(position, this.selectedPosition);
        this.lastFocusPosition = position;
    }

    @Override
    public void onItemUpdated(int position, PictureInfo pictureInfo) {
        if (getVisibility() == View.VISIBLE && this.pictureInfoList != null) {
            applyUpdate(position, UpdateType.Update, 0);
        }
    }

    @Override
    public boolean performItemClick(View child, int position, long id) {
        // Counted for the statistics sent from onDetachedFromWindow.
        this.itemClickCount++;
        return super.performItemClick(child, position, id);
    }

    protected boolean isChildrenFillScreen() {
        if (this.pictureInfoList == null || this.pictureInfoList.getItemCount() <= 0 || getChildAt(getChildCount() - 1) == null || childWidth <= 0 || getWidth() <= 0) {
            this.childrenFillScreen = false;
        } else if (this.childrenFillScreen || getChildAt(getChildCount() - 1).getRight() > getWidth() - ((childWidth * 1) / 2) || getChildCount() >= getWidth() / childWidth || (getChildCount() >= this.pictureInfoList.getItemCount() && this.pictureInfoList.getItemCount() >= getWidth() / childWidth)) {
            this.childrenFillScreen = true;
        } else {
            this.childrenFillScreen = false;
        }
        return this.childrenFillScreen;
    }

    @Override
    void layoutChildren(int pos, boolean invalidateAll) {
        super.layoutChildren(pos, invalidateAll);
    }

    @Override
    public void onScrollProgress(int totalScrollOffset, int itemWidth, boolean scrolledLeft) {
        float weight;
        if (isStretchEnabled()) {
            // Zero offset means a new scroll step; the direction seen then decides whether this
            // step scales children.
            if (totalScrollOffset == 0) {
                this.scaleEnabled = scrolledLeft;
            }
            if (this.scaleEnabled) {
                View focusedView = getChildAt(this.selectedPosition - this.firstPosition);
                if (focusedView != null) {
                    // At zero or exactly one item width the step is finished: the focused child is
                    // handed to setSelectedChildOnScale and onScaleFinished runs.
                    if (Math.abs(totalScrollOffset) == itemWidth || totalScrollOffset == 0) {
                        setSelectedChildOnScale(focusedView);
                        onScaleFinished();
                        return;
                    }
                    boolean scrolledRightDirection = totalScrollOffset > 0;
                    // Fraction of one item scrolled, capped at 1; e.g. offset 50, item 200 gives
                    // weight 0.25 and remaining 0.75.
                    float ratio = Math.abs((float) ((((double) totalScrollOffset) * 1.0d) / ((double) itemWidth)));
                    if (ratio >= 1.0f) {
                        weight = 1.0f;
                    } else {
                        weight = ratio;
                    }
                    // The neighbour grows towards the focused size while the focused item shrinks back.
                    if (childWidth > 0 && childHeight > 0) {
                        // Positive offset: the right neighbour grows from its right edge and the
                        // focused child shrinks toward its left edge; with focus width 300, child
                        // 200 and weight 0.25 their X scales are 1.125 and 1.375.
                        if (scrolledRightDirection) {
                            float remaining = (1.0f - weight) / 1.0f;
                            View rightView = getChildAt((this.selectedPosition - this.firstPosition) + 1);
                            if (rightView != null) {
                                rightView.setPivotX((float) childWidth);
                                rightView.setScaleX(((focusItemWidth - childWidth) * weight) / childWidth + 1.0f);
                                rightView.setScaleY(((focusItemHeight - childHeight) * weight) / childHeight + 1.0f);
                                View leftView = getChildAt((this.selectedPosition - this.firstPosition) - 1);
                                // The focused child moves left by the scaled focus width only when
                                // the gap to its left neighbour is at least that wide, or with no
                                // left neighbour while still enlarged and that far from the left
                                // edge.
                                if (leftView != null && focusedView.getLeft() - leftView.getRight() >= getScaledWidthForFocusItem()) {
                                    focusedView.offsetLeftAndRight(-getScaledWidthForFocusItem());
                                } else if (leftView == null && focusedView.getScaleY() > 1.0f && focusedView.getLeft() > getScaledWidthForFocusItem()) {
                                    focusedView.offsetLeftAndRight(-getScaledWidthForFocusItem());
                                }
                                focusedView.setPivotX(0.0f);
                                focusedView.setScaleX(((focusItemWidth - childWidth) * remaining) / childWidth + 1.0f);
                                focusedView.setScaleY(((focusItemHeight - childHeight) * remaining) / childHeight + 1.0f);
                                return;
                            }
                            return;
                        }
                        // Negative offset mirrors this: the left neighbour grows from its left
                        // edge and the focused child shrinks toward its right edge, shifting right
                        // when there is room.
                        float remaining = (1.0f - weight) / 1.0f;
                        View leftView = getChildAt((this.selectedPosition - this.firstPosition) - 1);
                        if (leftView != null) {
                            leftView.setPivotX(0.0f);
                            leftView.setScaleX(((focusItemWidth - childWidth) * weight) / childWidth + 1.0f);
                            leftView.setScaleY(((focusItemHeight - childHeight) * weight) / childHeight + 1.0f);
                            View rightView = getChildAt((this.selectedPosition - this.firstPosition) + 1);
                            if (rightView != null && rightView.getLeft() - focusedView.getRight() >= getScaledWidthForFocusItem()) {
                                focusedView.offsetLeftAndRight(focusItemWidth - focusedView.getWidth());
                            } else if (rightView == null && focusedView.getScaleY() > 1.0f && focusedView.getLeft() - leftView.getRight() < getScaledWidthForFocusItem()) {
                                focusedView.offsetLeftAndRight(focusItemWidth - childWidth);
                            }
                            focusedView.setPivotX((float) childWidth);
                            focusedView.setScaleX(((focusItemWidth - childWidth) * remaining) / childWidth + 1.0f);
                            focusedView.setScaleY(((focusItemHeight - childHeight) * remaining) / childHeight + 1.0f);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.pictureInfoList != null) {
            if (visibility == View.VISIBLE) {
                // Resyncs to the list's current index on becoming visible; selectedPosition is set
                // first, so scheduleFocusUpdate can only add the fill, not a focus post.
                if (this.selectedPosition < 1 || this.selectedPosition != this.pictureInfoList.getCurrentIndex()) {
                    this.selectedPosition = this.pictureInfoList.getCurrentIndex();
                    relayout(true);
                    scheduleFocusUpdate(this.pictureInfoList.getCurrentIndex(), this.selectedPosition);
                    layoutChildren(0, false);
                    updateFocus();
                    invalidate();
                }
                visible = true;
                return;
            }
            visible = false;
        }
    }

    protected void updateFocus() {
        if (this.pictureInfoList != null && this.pictureInfoList.getCurrentIndex() != this.selectedPosition) {
            this.scaleEnabled = false;
            if (this.pictureInfoList != null) {
                int selected = this.pictureInfoList.getCurrentIndex();
                // Distance is counted in child widths from the visible center. Example: visible 10
                // to 15 gives center 13; selecting 20 with childWidth 200 gives (13-20-1)*200 =
                // -1600.
                int center = (getFirstVisiblePosition() + getLastVisiblePosition()) / 2 + 1;
                if (selected != this.selectedPosition) {
                    int doPixel = center > selected ? (center - selected) * childWidth : ((center - selected) - 1) * childWidth;
                    this.selectedPosition = selected;
                    if (doPixel != 0) {
                        // Long distances go in steps of two thirds of the width, or 100 pixels
                        // before the width is known. Width 1080 gives 720: -1600 scrolls -720,
                        // -720, then the remaining -160.
                        int screenLen = getWidth() > 0 ? (getWidth() * 2) / 3 : 100;
                        if (doPixel > 0) {
                            while (doPixel > screenLen) {
                                // super.scrollByOffset bypasses the override, so inLayoutScroll
                                // stays false and these scrolls are not written back to the list.
                                super.scrollByOffset(screenLen, true, false);
                                doPixel -= screenLen;
                            }
                        } else {
                            while ((-doPixel) > screenLen) {
                                super.scrollByOffset(-screenLen, true, false);
                                doPixel += screenLen;
                            }
                        }
                        super.scrollByOffset(doPixel, true, false);
                        relayout(true);
                    }
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The total is 0 when no list is set.
        int totalCount = 0;
        if (this.pictureInfoList != null) {
            totalCount = this.pictureInfoList.getItemCount();
        }
        PictureGalleryHelper.reportImageModeStats(this.itemClickCount, this.dragCount, totalCount);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout reposts a focus update 300 ms later, replacing the previous one, so a run
        // of layouts yields one update.
        removeCallbacks(this.layoutRunnable);
        this.layoutRunnable = new FocusUpdateRunnable();
        postDelayed(this.layoutRunnable, 300);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch clears the pending tap, so a drag lets scroll-driven selection reach the
        // list; returning true keeps the gesture going.
        this.pendingSelectPosition = -1;
        super.onDown(e);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tapped position becomes the only selection onSelectionUpdated will accept until the
        // next touch down.
        this.pendingSelectPosition = touchPosition;
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.gestureScrolled = true;
        super.onScroll(e1, e2, distanceX, distanceY);
        return true;
    }

    @Override
    void onTouchUp() {
        if (this.gestureScrolled) {
            this.dragCount++;
        }
        this.gestureScrolled = false;
        super.onTouchUp();
    }

    @Override
    public void setPictureInfoList(PictureList list) {
        // Setting the same list again does nothing. Switching unregisters from the old list and
        // drops its children before registering with the new one; selectedPosition -1 makes the
        // next focus update see a difference.
        if (this.pictureInfoList != list) {
            if (this.pictureInfoList != null) {
                this.pictureInfoList.removeListener(this);
                recycleAllViews();
                detachAllViewsFromParent();
            }
            this.pictureInfoList = list;
            if (this.pictureInfoList != null) {
                this.pictureInfoList.addListener(this);
                layoutChildren(0, false);
            }
            this.selectedPosition = -1;
            updateVisibility();
        }
    }

}
