package com.alrivik.feature.solvirex.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base pager of the solvirex flow. Paging, layout and flinging are the androidx ViewPager's; the pager takes this
 * package's own adapter contract (WelleVex2LayoutObserver, the same calls as a PagerAdapter) through a bridge and
 * offers the hooks its subclasses override: scroll ratio, current item changes, child scroll checks with both
 * deltas, page sizes and item lookup by position.
 */
public class QkSolviRexViewPager extends ViewPager {

    /** Transforms a page from its position relative to the current one (0 current, -1 one page before). */
    public interface ConditionResult extends ViewPager.PageTransformer {
    }

    /** Page change callbacks, as ViewPager.OnPageChangeListener. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /** The adapter position an instantiated page object stands at. */
    public static class ItemInfo {
        public Object object;
        public int position;
    }

    protected Scroller scroller;
    protected int touchSlop;
    protected int minimumVelocity;
    protected int flingDistance;
    /** Set while a touch release lets the pager settle; a non-forced item change waits until it is idle. */
    protected boolean updatePending;
    protected boolean ignoreXYDiffCompare;
    protected int gutterSize;
    protected float scrollPageOffset;

    private WelleVex2LayoutObserver observerAdapter;
    private final Map<Object, ItemInfo> items = new HashMap<>();
    private Object current;
    private final BridgeAdapter bridge = new BridgeAdapter();
    private final WelleVex2CollapseClickListener dataObserver = new WelleVex2CollapseClickListener() {
        @Override
        public void onChanged() {
            updateItems(getCurrentItem());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateItems(getCurrentItem());
        }
    };

    public QkSolviRexViewPager(Context context) {
        this(context, null);
    }

    public QkSolviRexViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int lastState = SCROLL_STATE_IDLE;

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag released into settling is pending until the pager is idle again.
                if (state == SCROLL_STATE_SETTLING && this.lastState == SCROLL_STATE_DRAGGING) {
                    updatePending = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    updatePending = false;
                }
                this.lastState = state;
            }
        });
    }

    public QkSolviRexViewPager(Context context, AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet);
    }

    public void setAdapter(WelleVex2LayoutObserver adapter) {
        if (this.observerAdapter != null) {
            this.observerAdapter.unregisterDataSetObserver(this.dataObserver);
            super.setAdapter(null);
        }
        this.observerAdapter = adapter;
        this.items.clear();
        this.current = null;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.dataObserver);
            super.setAdapter(this.bridge);
        } else {
            super.setAdapter(null);
        }
    }

    public WelleVex2LayoutObserver getObserverAdapter() {
        return this.observerAdapter;
    }

    public void addPageChangeListener(PageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void removePageChangeListener(PageChangeListener listener) {
        removeOnPageChangeListener(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ConditionResult conditionResult) {
        super.setPageTransformer(reverseDrawingOrder, conditionResult);
    }

    /** The object of the page the adapter last made primary (the current page). */
    public Object getCurrent() {
        return this.current;
    }

    public ItemInfo getItemInfo(View child) {
        if (this.observerAdapter == null) {
            return null;
        }
        for (ItemInfo itemInfo : this.items.values()) {
            if (this.observerAdapter.isViewFromObject(child, itemInfo.object)) {
                return itemInfo;
            }
        }
        return null;
    }

    public View findViewByPosition(int position) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            ItemInfo itemInfo = getItemInfo(childAt);
            if (itemInfo != null && itemInfo.position == position) {
                return childAt;
            }
        }
        return null;
    }

    public View getViewAt(int position) {
        return findViewByPosition(position);
    }

    // GUESS: the last int (callers pass -1) is a scroll duration, -1 for the pager's own; androidx takes none.
    public void setCurrentItem(int item, boolean smoothScroll, int duration) {
        this.updatePending = false;
        setCurrentItemInternal(item, smoothScroll, false, 0, duration);
    }

    public void scrollToPage(int item, boolean smoothScroll, int duration) {
        setCurrentItem(item, smoothScroll, duration);
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity, int duration) {
        if (this.observerAdapter == null || this.observerAdapter.getCount() <= 0) {
            return;
        }
        if (!always && (this.updatePending || getCurrentItem() == item)) {
            return;
        }
        onCurrentItemChanged(item, smoothScroll, always);
        super.setCurrentItem(item, smoothScroll);
    }

    /** Moves to item unless it is already current (and not forced); answers whether it moved. */
    boolean setCurrentItemChecked(int item, boolean smoothScroll, boolean force, int velocity) {
        if (!force && (this.updatePending || getCurrentItem() == item)) {
            return false;
        }
        setCurrentItemInternal(item, smoothScroll, force, velocity, -1);
        return true;
    }

    /** Called before the pager moves to item through setCurrentItemInternal. */
    protected void onCurrentItemChanged(int item, boolean smoothScroll, boolean force) {
    }

    /** Called on every scroll with the scroll offset in page widths. */
    protected void onScrollRatioChanged(float ratio) {
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        int width = getWidth();
        if (width > 0) {
            onScrollRatioChanged(((float) getScrollX()) / ((float) width));
        }
    }

    /** Lays the pages out anew around item after the adapter's data changed. */
    protected void updateItems(int item) {
        this.bridge.notifyDataSetChanged();
    }

    /** Width of the page at position, in pager widths. */
    protected float getPageSize(int position) {
        return 1.0f;
    }

    // GUESS: a page fills the pager across its orientation too, so the cross size is one pager width.
    protected float getCrossPageSize(int position) {
        return 1.0f;
    }

    public void setIgnoreXYDiffCompare(boolean ignore) {
        this.ignoreXYDiffCompare = ignore;
    }

    public void setGutterSize(int gutterSize) {
        this.gutterSize = gutterSize;
    }

    public void setScrollPageOffset(float scrollPageOffset) {
        this.scrollPageOffset = scrollPageOffset;
    }

    // GUESS: lets the pager itself handle an event handed to it (a drag fed from elsewhere), as its touch handling does.
    protected void handleMotionEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
    }

    @Override
    protected boolean canScroll(View view, boolean checkView, int dx, int x, int y) {
        return canScroll(view, checkView, dx, 0, x, y);
    }

    /** Whether view (or a child under x, y) can scroll by dx / dy, the pager's own check when checkView is false. */
    protected boolean canScroll(View view, boolean checkView, int dx, int dy, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            for (int index = group.getChildCount() - 1; index >= 0; index--) {
                View child = group.getChildAt(index);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, dy, (x + scrollX) - child.getLeft(), (y + scrollY) - child.getTop())) {
                    return true;
                }
            }
        }
        return checkView && canChildScroll(view, x, y, dx, dy);
    }

    protected boolean canChildScroll(View view, int x, int y, int dx, int dy) {
        return view.canScrollHorizontally(-dx);
    }

    /** Hands the package's adapter contract to the androidx pager and records which object stands at which position. */
    private final class BridgeAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return observerAdapter == null ? 0 : observerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return observerAdapter != null && observerAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = observerAdapter.instantiateItem(container, position);
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.object = object;
            itemInfo.position = position;
            items.put(object, itemInfo);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            items.remove(object);
            if (object == current) {
                current = null;
            }
            observerAdapter.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = observerAdapter.getItemPosition(object);
            ItemInfo itemInfo = items.get(object);
            if (itemInfo != null && position >= 0) {
                itemInfo.position = position;
            }
            return position;
        }

        @Override
        public float getPageWidth(int position) {
            return getPageSize(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            current = object;
            observerAdapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            observerAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            observerAdapter.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            return observerAdapter == null ? null : observerAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            if (observerAdapter != null) {
                observerAdapter.restoreState(state, loader);
            }
        }
    }
}
