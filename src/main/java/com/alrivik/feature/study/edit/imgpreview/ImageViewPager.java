/*
 * Hosts a SafeViewPager that fills this frame and feeds it pages through a private adapter. The
 * adapter builds one StatefulPageView per page model with the caller's PageViewFactory and tracks
 * which of those views are alive. Each view carries a state and a shown flag that the adapter
 * keeps in step. Instantiation sets WILL_SHOW_SOON and calls onPageHide, destruction and recycling
 * set WILL_NOT_SHOW_FOR_A_WHILE and call onPageShow, and setActive(true) goes only to the view
 * whose index equals the current position. Selections pass from the pager through
 * dispatchPageSelected to the adapter and then to the PageChangeListener. A checked LiveData from
 * setDataSource can switch touch handling off.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.ui.widget.viewpager.ProPagerAdapter;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.alrivik.ui.widget.viewpager.SafeViewPager;

import app.callback3.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager<T> extends FrameLayout {

    private final CyleRioContext editContext;

    private final ProViewPager viewPager;

    private PageAdapter<T> pagerAdapter;

    private PageChangeListener pageChangeListener;

    private PagePreviewViewModel<PaperPageModel> dataSource;

    /**
     * Only a value identical to Boolean.FALSE turns touch off; TRUE and null both turn it back on.
     */
    private final Observer<Boolean> dataObserver = aBoolean -> {
        if (aBoolean == Boolean.FALSE) {
            setEnableTouch(false);
        } else {
            setEnableTouch(true);
        }
    };

    /**
     * While touch is off, every event is intercepted here, so neither the pager nor the page views
     * get swipes or taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    /**
     * Touch starts enabled and changes only through dataObserver.
     */
    private boolean touchEnabled = true;

    private void setEnableTouch(boolean isEnable) {
        touchEnabled = isEnable;
    }

    public ImageViewPager(@NonNull Context context, @NonNull CyleRioContext editContext) {
        super(context);

        this.editContext = editContext;
        viewPager = new SafeViewPager(context);
        viewPager.setDragCheckYDiff(false);
        addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ProViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forwarded through the static dispatcher so that user swipes and programmatic
                // moves update the adapter and the listener the same way.
                ImageViewPager.dispatchPageSelected(ImageViewPager.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The adapter deactivates every live page view and forgets it, but the views are not removed
     * from the pager here.
     */
    public void recycleAllPages() {
        if (pagerAdapter != null) {
            pagerAdapter.recycleAllPages();
        }
    }

    public interface PageViewFactory<M> {
        /** The page view for one page's model; null for a model type the factory does not support. */
        StatefulPageView createPageView(PagePreviewViewModelBase<M> viewModel);
    }

    /**
     * The adapter is created once, with the first factory passed in; later calls reuse it and
     * ignore their factory. Replacing the page list also recycles all live views. If the pager
     * already sits at defaultIndex, selection is dispatched here by hand so the page gets
     * activated and the listener still hears about it; otherwise setCurrentItem moves the pager
     * and selection is left to its onPageSelected callback.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setPages(List<PagePreviewViewModelBase<T>> pages, int defaultIndex, PageViewFactory<T> pageViewFactory) {

        if (pagerAdapter == null) {
            this.pagerAdapter = new PageAdapter<T>(pageViewFactory);
            viewPager.setAdapter(pagerAdapter);
        }
        pagerAdapter.setPages(pages);
        pagerAdapter.notifyDataSetChanged();
        if (viewPager.getCurrentItem() == defaultIndex) {
            if (pagerAdapter != null) {
                pagerAdapter.setCurrentPage(defaultIndex);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(defaultIndex);
            }
        } else {
            viewPager.setCurrentItem(defaultIndex);
        }

    }

    /**
     * Scrolls one page forward with animation, only when that page exists.
     */
    public void showNextPage() {
        if (pagerAdapter != null) {
            int index = viewPager.getCurrentItem() + 1;
            if (index < pagerAdapter.getCount() && index > 0) {
                viewPager.scrollToItem(index, true);
            }
        }
    }

    /**
     * Scrolls one page back with animation; nothing happens on the first page, where the index
     * would be -1.
     */
    public void showPreviousPage() {
        if (pagerAdapter != null) {
            int index = viewPager.getCurrentItem() - 1;
            if (index < pagerAdapter.getCount() && index >= 0) {
                viewPager.scrollToItem(index, true);
            }
        }
    }

    public void scrollToPage(int pageIndex) {
        if (pagerAdapter != null && pageIndex < pagerAdapter.getCount() && pageIndex >= 0) {
            viewPager.scrollToItem(pageIndex, true);
        }
    }

    /**
     * Throws NullPointerException before the first setPages, since the adapter does not exist yet.
     * Returns null when no live view carries the current index.
     */
    public StatefulPageView getCenterPageView() {
        return pagerAdapter.findCenterPageView();
    }

    /**
     * Models that are not a PagePreviewViewModel are ignored. The single dataObserver is moved
     * from the old model to the new one, so this pager never listens to two models at once. The
     * observation is tied to editContext's lifecycle owner.
     */
    public void setDataSource(@NonNull PagePreviewViewModelBase<PaperPageModel> dataSource) {
        if (!(dataSource instanceof PagePreviewViewModel)) {
            return;
        }
        PagePreviewViewModelBase<PaperPageModel> originDataSource = this.dataSource;
        Observer<Boolean> observer = this.dataObserver;
        if (originDataSource != null) {
            originDataSource.getCheckedLiveData().removeObserver(observer);
        }
        this.dataSource = (PagePreviewViewModel<PaperPageModel>) dataSource;
        this.dataSource.getCheckedLiveData().observe(editContext.getLifecycleOwner(), observer);
    }

    private static class PageAdapter<T> extends ProPagerAdapter {

        /**
         * Views handed out by instantiateItem and not yet destroyed or recycled; this is the list
         * searched for the current page.
         */
        private final List<StatefulPageView<?>> activeViews = new ArrayList<>();

        private List<PagePreviewViewModelBase<T>> pages;

        @NonNull
        private final PageViewFactory<T> viewFactory;

        /**
         * Starts at 0, so before any selection the view at index 0 is the one activated.
         */
        private int currentPosition;

        public PageAdapter(@NonNull PageViewFactory<T> viewFactory) {
            this.viewFactory = viewFactory;
        }

        /**
         * Looks the object up in the page list and returns its index, or -2 when it is not found
         * or no pages are set.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = -1;
            if (pages != null) {
                index = pages.indexOf(object);
            }
            return index < 0 ? -2 : index;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view comes from the factory on every call. It is removed from the container
            // first, so adding a view the container already holds does not fail.
            PagePreviewViewModelBase<T> dataSource = pages.get(position);
            // The factory given to setPages builds the view (PaperPageViewFactory for the paper
            // pages).
            StatefulPageView view = viewFactory.createPageView(dataSource);
            activeViews.add(view);
            container.removeView(view);
            // Gives the view its model and pager position; that position is what getIndex later
            // reports for current-page matching.
            view.switchImageContext(dataSource, position, true);
            container.addView(view);
            if (view.state != StatefulPageView.State.WILL_SHOW_SOON) {
                view.state = StatefulPageView.State.WILL_SHOW_SOON;
                view.onPageHide();
            }
            // Logs both the zero-based position and the one-based number a user would see.
            CyleRioLog.i("paper_view_pager", "%d (user:%d) will show", position, position + 1);
            // Only the page at the current position is activated here. Neighbours the pager builds
            // ahead of time stay inactive until setCurrentPage picks them.
            if (position == currentPosition && !view.shown) {
                view.shown = true;
                view.setActive(true);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is deactivated, moved to WILL_NOT_SHOW_FOR_A_WHILE and dropped from
            // activeViews before leaving the container, so findCenterPageView can no longer return
            // it.
            StatefulPageView<?> view = (StatefulPageView<?>) object;
            View v = (View) object;
            v.setTag(null);
            if (view.shown) {
                view.shown = false;
                view.setActive(false);
            }
            // 销毁的时候也需要重置到隐藏状态，
            boolean stateChanged = false;
            if (view.state != StatefulPageView.State.WILL_NOT_SHOW_FOR_A_WHILE) {
                view.state = StatefulPageView.State.WILL_NOT_SHOW_FOR_A_WHILE;
                view.onPageShow();
                stateChanged = true;
            }
            // Logs only when the state actually changed. A failure while formatting or writing the
            // log is passed to ErrorReporter instead of breaking page teardown.
            if (stateChanged) {
                Object[] args = {position, position + 1};
                boolean debug = CyleRioLog.sDebug;
                try {
                    ULog.w("paper_view_pager", String.format("%d (user:%d) will not show for a while", args));
                } catch (Exception e) {
                    ErrorReporter.reportError("", e);
                }
            }
            activeViews.remove(view);
            container.removeView(v);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the match.
            return view == object;
        }

        /**
         * Left empty because the current page is tracked through setCurrentPage, called from
         * dispatchPageSelected, rather than through the pager's primary-item callback.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position);
        }

        /**
         * Returns the active page view at the current position, or null.
         */
        public StatefulPageView<?> findCenterPageView() {
            for (int i = 0; i < activeViews.size(); i++) {
                StatefulPageView<?> imageView = activeViews.get(i);
                if (imageView.getIndex() == currentPosition) {
                    return imageView;
                }
            }
            return null;
        }

        /**
         * The shown flag makes setActive fire only on a change. For example, with live views at
         * indexes 2, 3 and 4 and position 3, view 3 gets setActive(true) unless already shown, and
         * views 2 and 4 get setActive(false) only if they were shown.
         */
        public void setCurrentPage(int position) {
            this.currentPosition = position;
            for (int i = 0; i < activeViews.size(); i++) {
                StatefulPageView<?> view = activeViews.get(i);
                if (view.getIndex() == position) {
                    if (!view.shown) {
                        view.shown = true;
                        view.setActive(true);
                    }
                } else {
                    if (view.shown) {
                        view.shown = false;
                        view.setActive(false);
                    }
                }
            }
        }

        /**
         * Marks every live view inactive and WILL_NOT_SHOW_FOR_A_WHILE, then empties the list; the
         * views stay in the pager's container.
         */
        public void recycleAllPages() {
            for (StatefulPageView<?> view : activeViews) {
                if (view.shown) {
                    view.shown = false;
                    view.setActive(false);
                }
                if (view.state != StatefulPageView.State.WILL_NOT_SHOW_FOR_A_WHILE) {
                    view.state = StatefulPageView.State.WILL_NOT_SHOW_FOR_A_WHILE;
                    view.onPageShow();
                }
            }
            activeViews.clear();
        }

        /**
         * Recycling runs right after the new list is stored, so views built for the old list are
         * no longer tracked once the pager rebuilds its pages.
         */
        public void setPages(List<PagePreviewViewModelBase<T>> pages) {
            this.pages = pages;
            this.recycleAllPages();
        }
    }

    public interface PageChangeListener {

        void onPageSelected(int position);

    }

    /**
     * The adapter is updated before the listener is called, so a listener that calls
     * getCenterPageView already gets the newly activated page.
     */
    static void dispatchPageSelected(ImageViewPager pager, int position) {
        if (pager.pagerAdapter != null) {
            pager.pagerAdapter.setCurrentPage(position);
        }
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageSelected(position);
        }
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Indexes outside the current page range, and any call before setPages, are ignored.
     */
    public void setImageIndex(int imageIndex) {
        if (pagerAdapter != null && pagerAdapter.getCount() > imageIndex && imageIndex >= 0) {
            setCurrentItem(imageIndex);
        }
    }

    /**
     * 作用:设置PagerChangeListener
     */
    public void setOnPageChangeListener(@NonNull PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

}
