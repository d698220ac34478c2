package com.alrivik.ui.widget.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager in a RelativeLayout, with what the plain pager lacks: endless paging
 * ({@link #setInfiniteLoop}), timed auto paging that pauses while the user touches it
 * ({@link #setAutoScroll}), vertical paging ({@link #setScrollMode}), a height taken from the
 * tallest page ({@link #setAutoMeasureHeight}) and a dot indicator ({@link #getIndicator}).
 * Page numbers given to and returned by this class are real page numbers.
 */
public class UltraViewPager extends RelativeLayout {

    public enum ScrollMode {
        HORIZONTAL, VERTICAL
    }

    private final PagerView viewPager;
    private UltraViewPagerAdapter wrapperAdapter;
    private UltraViewPagerIndicator indicator;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean infiniteLoop;
    private int autoScrollInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollNextPage();
            if (autoScrollInterval > 0) {
                handler.postDelayed(this, autoScrollInterval);
            }
        }
    };

    public UltraViewPager(Context context) {
        super(context);
        viewPager = new PagerView(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.invalidate();
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** The inner pager; its adapter is the wrapper around the one given to {@link #setAdapter}. */
    public ViewPager getViewPager() {
        return viewPager;
    }

    UltraViewPagerAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            wrapperAdapter = null;
            viewPager.setAdapter(null);
            return;
        }
        wrapperAdapter = new UltraViewPagerAdapter(adapter);
        wrapperAdapter.setInfiniteLoop(infiniteLoop);
        wrapperAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                centerIfNeeded();
                if (indicator != null) {
                    indicator.requestLayout();
                    indicator.invalidate();
                }
            }
        });
        viewPager.setAdapter(wrapperAdapter);
        centerIfNeeded();
    }

    /** A listener told of page changes with real page numbers; null removes it. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setInfiniteLoop(boolean enable) {
        if (infiniteLoop == enable) {
            return;
        }
        infiniteLoop = enable;
        if (wrapperAdapter != null) {
            int current = getCurrentItem();
            wrapperAdapter.setInfiniteLoop(enable);
            wrapperAdapter.hasCentered = false;
            wrapperAdapter.notifyDataSetChanged();
            setCurrentItem(current, false);
        }
    }

    public void setAutoMeasureHeight(boolean enable) {
        viewPager.autoMeasureHeight = enable;
        viewPager.requestLayout();
    }

    public void setScrollMode(ScrollMode mode) {
        viewPager.setVertical(mode == ScrollMode.VERTICAL);
    }

    /** Pages on every intervalMillis until {@link #stopAutoScroll()}; a value of 0 or less does nothing. */
    public void setAutoScroll(int intervalMillis) {
        if (intervalMillis <= 0) {
            return;
        }
        stopAutoScroll();
        autoScrollInterval = intervalMillis;
        handler.postDelayed(autoScrollTask, intervalMillis);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
        autoScrollInterval = 0;
    }

    /** The real number of the current page. */
    public int getCurrentItem() {
        return toReal(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Goes to real page {@code item}; in loop mode the nearest copy of it around the current position. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (wrapperAdapter != null && wrapperAdapter.isLooping()) {
            int realCount = wrapperAdapter.getRealCount();
            int current = viewPager.getCurrentItem();
            int target = current - current % realCount + item % realCount;
            if (target - current > realCount / 2 && target >= realCount) {
                target -= realCount;
            } else if (current - target > realCount / 2 && target + realCount < wrapperAdapter.getCount()) {
                target += realCount;
            }
            item = target;
        }
        viewPager.setCurrentItem(item, smoothScroll);
    }

    /** The dot indicator, made on first use; {@link UltraViewPagerIndicator#apply()} shows it. */
    public UltraViewPagerIndicator getIndicator() {
        if (indicator == null) {
            indicator = new UltraViewPagerIndicator(getContext(), this);
        }
        return indicator;
    }

    void attachIndicator(UltraViewPagerIndicator view, LayoutParams lp) {
        if (view.getParent() == this) {
            removeView(view);
        }
        addView(view, lp);
    }

    private int toReal(int position) {
        return wrapperAdapter != null ? wrapperAdapter.toRealPosition(position) : position;
    }

    private void centerIfNeeded() {
        if (wrapperAdapter != null && wrapperAdapter.isLooping() && !wrapperAdapter.hasCentered) {
            wrapperAdapter.hasCentered = true;
            viewPager.setCurrentItem(wrapperAdapter.getCenterPosition(), false);
        }
    }

    private void scrollNextPage() {
        if (wrapperAdapter == null) {
            return;
        }
        int count = wrapperAdapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next >= count) {
            // The last page wraps to the first without animation.
            viewPager.setCurrentItem(wrapperAdapter.isLooping() ? wrapperAdapter.getCenterPosition() : 0, false);
        } else {
            viewPager.setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto paging waits while a finger is down and starts again with a full interval after.
        if (autoScrollInterval > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(autoScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, autoScrollInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollInterval > 0) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /** The inner pager: optional height from the tallest page, optional vertical paging. */
    private static final class PagerView extends ViewPager {
        boolean autoMeasureHeight;
        private boolean vertical;

        PagerView(Context context) {
            super(context);
        }

        void setVertical(boolean vertical) {
            if (this.vertical == vertical) {
                return;
            }
            this.vertical = vertical;
            if (vertical) {
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                setPageTransformer(true, new VerticalTransformer());
            } else {
                setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                setPageTransformer(false, null);
            }
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (autoMeasureHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()),
                        MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                height += getPaddingTop() + getPaddingBottom();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /** Swaps x and y so a vertical drag moves the pages. */
        private MotionEvent swapXY(MotionEvent ev) {
            float width = getWidth();
            float height = getHeight();
            float newX = ev.getY() / height * width;
            float newY = ev.getX() / width * height;
            ev.setLocation(newX, newY);
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!vertical) {
                return super.onInterceptTouchEvent(ev);
            }
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(vertical ? swapXY(ev) : ev);
        }
    }

    /** Lays the pages out top to bottom instead of side by side. */
    private static final class VerticalTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        }
    }
}
