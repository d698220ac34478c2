/*
 * Shows a PictureList as a row of swipeable picture pages inside a FrameLayout, with a
 * RecycleViewPager doing the scrolling. PictureTabAdapter wraps each PictureInfo in a
 * PictureTabViewContainer held by a ContainerLayout, and PictureInfoListener feeds list inserts,
 * removals, selection and updates into that adapter and the pager. PageChangeListener takes the
 * pager's callbacks, forwards them to the optional RecycleTabPagerListener and shifts page offsets
 * for the tap-switch slide. Click, scale, enabled and lock settings are kept in fields that new
 * pages copy, and they are also pushed to pages already built. When the view turns invisible while
 * not focused, the list is parked and later restored along with its tab.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.picturemode.viewer.PictureList;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class RecyclePictureViewPager extends FrameLayout {
    /**
     * Null whenever no list is set, which is why getCount falls back to 0.
     */
    private PictureTabAdapter pictureAdapter;
    private PictureList pictureInfoList;
    private PictureInfoListener pictureInfoListener;
    private Context appContext;
    private RecycleViewPager tabPager;
    private PictureTabViewFactoryRegistry factoryManager;
    /**
     * Present only while an empty list is shown; it is removed on the first insert or when another
     * list is set.
     */
    private LoadingIndicationView loadingIndicator = null;
    private boolean pictureEnabled = false;
    /**
     * When true, the pager's own scrolling is disabled and dispatchTouchEvent swallows move
     * events.
     */
    private boolean scrollLocked = false;
    private PictureViewerSkinProvider skinProvider;
    private int backgroundShadowColor;
    /**
     * Set by prepareSlide when a drag starts on a ContainerLayout and cleared once the incoming
     * page's translation reaches 0; while it is set, onTabChanged leaves the old page unreset.
     */
    private boolean loadingPictures;
    /**
     * Set once a locked-mode gesture moves past the touch slop; read on release.
     */
    private boolean dragged = false;
    private PictureTabView.OnScaleChangedListener scaleChangedListener;
    private PictureTabView.OnTabClickListener tabClickListener;
    /**
     * When true, turning invisible does not suspend the picture list.
     */
    private boolean focused = false;
    PictureViewerConfig.TapSwitchAnimation tapSwitchAnimation = PictureViewerConfig.TapSwitchAnimation.None;
    /**
     * Width of every page layout; the inner pager's constructor, which the outer constructor
     * always runs, replaces it with the display width.
     */
    int pageWidth = 1980;
    /**
     * Position of the last ACTION_DOWN seen while scrolling is locked, used to measure how far the
     * finger moved.
     */
    float downX = 0.0f;
    float downY = 0.0f;

    private RecycleTabPagerListener recycleTabPagerListener;
    /**
     * List parked by suspendPictureInfoList, restored by onVisibilityChanged when the view is
     * visible again.
     */
    private PictureList pendingPictureInfoList;
    /**
     * Tab that was current when the list was parked; restored together with it.
     */
    private int savedTab = 0;

    // Accessors for the split-out pager classes (RecycleViewPager, PictureViewPagerLoadingCallback).
    static LoadingIndicationView getLoadingIndicator(RecyclePictureViewPager pager) {
        return pager.loadingIndicator;
    }

    static PictureTabView.OnTabClickListener getTabClickListener(RecyclePictureViewPager pager) {
        return pager.tabClickListener;
    }

    static boolean isPictureEnabled(RecyclePictureViewPager pager) {
        return pager.pictureEnabled;
    }

    static PictureList getPictureInfoList2(RecyclePictureViewPager pager) {
        return pager.pictureInfoList;
    }

    static void notifyPictureInfoChanged(RecyclePictureViewPager pager) {
        pager.notifyPictureInfoChanged();
    }

    /** The picture container of a pager page (the ContainerLayout the adapter made), or null. */
    static PictureTabViewContainer toContainer(RecyclePictureViewPager pager, Object page) {
        return page instanceof ContainerLayout ? ((ContainerLayout) page).getContextView() : null;
    }

    /**
     * Builds and tears down pages on the pager's demand, reading the outer class's list and shared
     * settings.
     */
    class PictureTabAdapter extends RecycleViewPager.PictureTabAdapter {
        private int cachedCount = 0;

        // The argument is an unused placeholder; callers pass null.
        PictureTabAdapter(Object callback) {
        }

        RecyclePictureViewPager getPager() {
            return RecyclePictureViewPager.this;
        }

        @Override
        public int getCount2() {
            // Recomputed from the live list on every call, so the count follows inserts and
            // removals; a null list gives 0.
            this.cachedCount = 0;
            if (pictureInfoList != null) {
                this.cachedCount = pictureInfoList.size();
            }
            return this.cachedCount;
        }

        @Override
        public Object instantiateItem(ViewGroup root, int position) {
            // Position must be a valid index into the list; each new container copies the current
            // listener, enabled and lock settings from the outer fields.
            PictureInfo info = pictureInfoList.get(position);
            PictureTabViewContainer container = new PictureTabViewContainer(appContext);
            container.setFactoryManager(factoryManager);
            container.setPictureInfo(info);
            container.setOnTabClickListener(tabClickListener);
            container.setPictureEnabled(pictureEnabled);
            container.setScrollLocked(scrollLocked);
            container.setOnScaleChangedListener(scaleChangedListener);
            // The first page is reset to its initial state, while other pages only get a
            // refresh(false, false).
            if (position == 0) {
                container.resetTab();
            } else {
                container.refresh(false, false);
            }
            ContainerLayout itemTab = new ContainerLayout(appContext, container);
            itemTab.setPosition(position);
            tabPager.addTab(itemTab);
            // Centered page (17 is Gravity.CENTER), as wide as the display and two-thirds as tall;
            // a 1080-pixel-wide display gives a 1080 x 720 page.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pageWidth, (int) ((pageWidth * 2) / 3.0f), 17);
            lp.gravity = 17;
            root.addView(itemTab, lp);
            return itemTab;
        }

        @Override
        public void destroyItem(ViewGroup root, int position, Object tab) {
            // Pages that are not ContainerLayouts are ignored; otherwise the container is released
            // and its click listener cleared before the page leaves the pager's tab list.
            PictureTabViewContainer itemTab = toPictureTabViewContainer(tab);
            if (itemTab == null) {
                return;
            }
            itemTab.releaseTab();
            itemTab.setOnTabClickListener((PictureTabView.OnTabClickListener) null);
            tabPager.removeTab((ContainerLayout) tab);
            root.removeView(itemTab);
        }
    }

    /**
     * Inner pager that takes the page width from the display and keeps the current picture
     * centered during pager animations.
     */
    private class RecycleViewPagerImpl extends RecycleViewPager {
        public RecycleViewPagerImpl(Context context) {
            super(context);
            pageWidth = ((WindowManager) appContext.getSystemService("window")).getDefaultDisplay().getWidth();
            // Each animation frame halves the current container's X offset, so an offset of 400
            // drops to 200, then 100, and so on.
            setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    if (getPager().getCurrentPictureTabViewContainer() != null) {
                        getPager().getCurrentPictureTabViewContainer().setX(getPager().getCurrentPictureTabViewContainer().getX() / 2);
                    }
                }
            });
            // When the animation ends, the offset is snapped to exactly 0, so the halving leaves
            // no residue.
            setAnimatorUpdateListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    if (getPager().getCurrentPictureTabViewContainer() != null) {
                        getPager().getCurrentPictureTabViewContainer().setX(0);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                }
            });
        }

        @Override
        protected boolean isReachEdge() {
            // With no list there is no edge; otherwise the edge is the last index, so a 5-picture
            // list reports it on tab 4.
            if (pictureInfoList == null) {
                return false;
            } else {
                int total = pictureInfoList.size() - 1;
                return getCurrentTab() == total;
            }
        }

        final RecyclePictureViewPager getPager() {
            return RecyclePictureViewPager.this;
        }
    }

    /**
     * Builds the inner pager and lets it fill this view; the page width is fixed by then.
     */
    public RecyclePictureViewPager(Context context, PictureViewerSkinProvider skinProvider, PictureTabViewFactoryRegistry factoryManager) {
        super(context);
        this.skinProvider = skinProvider;
        this.factoryManager = factoryManager;
        appContext = context;
        tabPager = new RecycleViewPagerImpl(context);
        tabPager.initialize();
        tabPager.setEdgeBouceDragger(3);
        tabPager.setOverScrolledStyle(4);
        tabPager.setBackgroundColor(0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1, 17);
        addView(tabPager, lp);
        setBackgroundColor(0);
    }

    private View getDragView() {
        return tabPager.getDragView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While scrolling is locked, moves are swallowed and a drag past the touch slop is handed to the pager on release
        if (scrollLocked) {
            // Action 2 is ACTION_MOVE; squared distance is compared with squared slop, so with
            // slop 8 a move of (6, 6) gives 72 >= 64 and counts as a drag, and the move is
            // consumed either way.
            if (event.getAction() == 2) {
                float curX = event.getX();
                float curY = event.getY();
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                float offsetX = curX - downX;
                float offsetY = curY - downY;
                if ((offsetX * offsetX) + (offsetY * offsetY) >= ((float) (touchSlop * touchSlop))) {
                    dragged = true;
                }
                return true;
            } else if (event.getAction() == 0) {
                downX = event.getX();
                downY = event.getY();
                dragged = false;
            } else if (event.getAction() == 1 && dragged) {
                dragged = false;
                TabPager tabPager2 = tabPager;
                if (tabPager2 == null) {
                    return true;
                }
                tabPager2.handleDragRelease();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Receives the pager's callbacks, forwards each to the RecycleTabPagerListener when one is
     * set, and drives the slide offsets of the current and incoming pages.
     */
    public class PageChangeListener implements TabPagerListener {
        private ContainerLayout incomingLayout = null;
        private ContainerLayout currentLayout = null;
        private int slideDistance;
        private boolean firstScroll = true;

        @Override
        public void onTabTransitionStart(int oldTab, int newTab) {
            if (RecyclePictureViewPager.this.recycleTabPagerListener != null){
                RecyclePictureViewPager.this.recycleTabPagerListener.onTabTransitionStart(oldTab, newTab);
            }
            // Keeps the list's selection on the tab being left, so the list and pager agree before
            // the transition runs.
            if (pictureInfoList != null) {
                PictureInfo info = pictureInfoList.getSelectedPicture();
                if (pictureInfoList.indexOf(info) != oldTab) {
                    pictureInfoList.setSelectedIndex(oldTab);
                }
            }
        }

        @Override
        public void onTabTransitionEnd(int oldTab, int newTab) {
            if (RecyclePictureViewPager.this.recycleTabPagerListener != null){
                RecyclePictureViewPager.this.recycleTabPagerListener.onTabTransitionEnd(oldTab, newTab);
            }
        }

        @Override
        public void onDragEnd() {
            if (RecyclePictureViewPager.this.recycleTabPagerListener != null){
                RecyclePictureViewPager.this.recycleTabPagerListener.onDragEnd();
            }
            prepareSlide();
        }

        /**
         * With no listener set, the pager is told the view is not interactive.
         */
        @Override
        public boolean isInteractive() {
            if (RecyclePictureViewPager.this.recycleTabPagerListener != null){
                return RecyclePictureViewPager.this.recycleTabPagerListener.isInteractive();
            }
            return false;
        }

        /**
         * Per RecycleTabPagerListener the argument is a scroll offset; an offset of 0 starts a
         * fresh slide. After forwarding, nothing else happens unless a tap-switch animation is
         * set.
         */
        @Override
        public void onTabRemoved(int position) {
            if (position == 0) {
                prepareSlide();
            }
            if (RecyclePictureViewPager.this.recycleTabPagerListener != null){
                RecyclePictureViewPager.this.recycleTabPagerListener.onTabRemoved(position);
            }
            if (tapSwitchAnimation == PictureViewerConfig.TapSwitchAnimation.None) {
                return;
            }
            int currentTab = RecyclePictureViewPager.this.getCurrentTab();
            // A negative offset picks the previous tab as the incoming one, any other offset picks
            // the next.
            int neighbourTab = position < 0 ? currentTab - 1 : currentTab + 1;
            // The current page trails the drag, the neighbour slides in from its own offset
            if (this.currentLayout != null) {
                // The current page trails at 35% of the offset, so an offset of 200 moves it by 70
                // pixels.
                this.currentLayout.setOffsetWidth((int) (position * 0.35));
            }
            if (this.incomingLayout == null) {
                View offsetView = RecyclePictureViewPager.this.getTabView(neighbourTab);
                this.incomingLayout = (offsetView != null && (offsetView instanceof ContainerLayout)) ? (ContainerLayout) offsetView : null;
            }
            if (this.incomingLayout != null) {
                // The incoming page is looked up once per slide; on the first scroll the sign of
                // slideDistance is fixed opposite to the offset's sign, placing that page on the
                // side it enters from.
                if (this.firstScroll) {
                    this.firstScroll = false;
                    this.slideDistance = position > 0 ? -this.slideDistance : this.slideDistance;
                    this.incomingLayout.setOffsetWidth(this.slideDistance);
                }
                // The translation shrinks linearly as the offset nears the view width; width 1000,
                // slideDistance -650 and offset 200 give (1 - 0.2) * -650 = -520, and an offset of
                // 1000 gives 0.
                int currTranslate = (int) ((1.0f - Math.abs(position / ((float) RecyclePictureViewPager.this.getWidth()))) * this.slideDistance);
                // A translation of 0 means the slide has landed, so the slide flag is cleared and
                // the now-current page is reset.
                if (currTranslate == 0) {
                    loadingPictures = false;
                    PictureTabViewContainer current = RecyclePictureViewPager.this.getCurrentPictureTabViewContainer();
                    if (current != null) {
                        current.resetTab();
                    }
                }
                this.incomingLayout.setOffsetWidth(currTranslate);
            }
        }

        /**
         * If a slide is still marked in progress, both pages' offsets are zeroed first. A drag
         * view that is a ContainerLayout then becomes the current page and starts a new slide
         * whose distance is 65% of the width (1080 gives 702).
         */
        private void prepareSlide() {
            if (RecyclePictureViewPager.this.loadingPictures) {
                if (this.currentLayout != null) {
                    this.currentLayout.setOffsetWidth(0);
                }
                if (this.incomingLayout != null) {
                    this.incomingLayout.setOffsetWidth(0);
                }
            }
            View dragView = RecyclePictureViewPager.this.getDragView();
            if (!(dragView == null || !(dragView instanceof ContainerLayout))) {
                this.currentLayout = (ContainerLayout) dragView;
                this.firstScroll = true;
                this.incomingLayout = null;
                loadingPictures = true;
            }
            this.slideDistance = (int) (RecyclePictureViewPager.this.getWidth() * 0.65);
        }

        @Override
        public void onTabChanged(int oldTab, int newTab) {
            // Both pages' offsets are zeroed even when the tab did not change, so no half-finished
            // slide stays visible.
            View oldView = RecyclePictureViewPager.this.getTabView(oldTab);
            ContainerLayout oldContainerLayout = (oldView == null || !(oldView instanceof ContainerLayout)) ? null : (ContainerLayout) oldView;
            if (oldContainerLayout != null) {
                oldContainerLayout.setOffsetWidth(0);
            }
            View newView = RecyclePictureViewPager.this.getTabView(newTab);
            ContainerLayout newContainerLayout = (newView == null || !(newView instanceof ContainerLayout)) ? null : (ContainerLayout) newView;
            if (newContainerLayout != null) {
                newContainerLayout.setOffsetWidth(0);
            }
            if (oldTab == newTab) {
                return;
            }
            if (RecyclePictureViewPager.this.recycleTabPagerListener != null){
                RecyclePictureViewPager.this.recycleTabPagerListener.onTabChanged(oldTab, newTab);
            }
            // The new page is refreshed; the old page is reset only when no slide is in progress,
            // since a running slide resets the landing page itself.
            PictureTabViewContainer newTabView = RecyclePictureViewPager.this.toPictureTabViewContainer(RecyclePictureViewPager.this.getTabView(newTab));
            if (newTabView != null) {
                newTabView.refresh(false, false);
            }
            PictureTabViewContainer oldPicture = RecyclePictureViewPager.this.toPictureTabViewContainer(RecyclePictureViewPager.this.getTabView(oldTab));
            if (oldPicture != null && !RecyclePictureViewPager.this.loadingPictures) {
                oldPicture.resetTab();
            }
        }
    }

    private PictureTabViewContainer toPictureTabViewContainer(Object obj) {
        if (obj instanceof ContainerLayout) {
            return ((ContainerLayout) obj).getContextView();
        }
        return null;
    }

    public int getCurrentTab() {
        return tabPager.getCurrentTab();
    }

    public View getCurrentTabView() {
        return tabPager.getCurrentTabView();
    }

    public int getNextTab() {
        return tabPager.getNextTab();
    }

    /**
     * Null when the pager has no current page or that page is not a ContainerLayout.
     */
    public PictureTabViewContainer getCurrentPictureTabViewContainer() {
        View v = getCurrentTabView();
        if (v == null) {
            return null;
        }
        return toPictureTabViewContainer(v);
    }

    public int getCount() {
        if (pictureAdapter == null) {
            return 0;
        }
        return pictureAdapter.getCount2();
    }

    public PictureList getPictureInfoList() {
        return pictureInfoList;
    }

    public PictureTabViewFactoryRegistry getPictureTabViewFactoryManager() {
        return factoryManager;
    }

    /**
     * Index into the pager's child views, not into the picture list.
     */
    public View getChildViewAt(int index) {
        if (tabPager == null) {
            return null;
        }
        return tabPager.getChildAt(index);
    }

    public int getViewPagerChildCount() {
        if (tabPager == null) {
            return 0;
        }
        return tabPager.getChildCount();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility 0 is VISIBLE and 4 is INVISIBLE; other values change nothing. When visible
        // with no list, the parked list comes back (null just clears) and the saved tab is
        // restored without animation.
        if (visibility == 0) {
            if (pictureInfoList == null) {
                setPictureInfoList(pendingPictureInfoList);
                pendingPictureInfoList = null;
                if (tabPager.getCurrentTab() != savedTab) {
                    tabPager.setCurrentPage(savedTab, false);
                }
            }
        } else if (visibility == 4 && !focused) {
            suspendPictureInfoList();
        }
    }

    /**
     * Both the pager's scrolling and the touch interception in dispatchTouchEvent follow this
     * flag.
     */
    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
        if (tabPager != null) {
            tabPager.setScrollEnabled(!locked);
        }
    }

    public void setBackgroundShadowColor(int backgroundShadowColor) {
        this.backgroundShadowColor = backgroundShadowColor;
        if (loadingIndicator != null) {
            loadingIndicator.setBackgroundColor(backgroundShadowColor);
        }
    }

    public void setIsFocus(boolean focus) {
        focused = focus;
    }

    /**
     * The field covers pages built later in instantiateItem; the loop updates pages that already
     * exist.
     */
    public void setOnScaleChangedListener(PictureTabView.OnScaleChangedListener listener) {
        scaleChangedListener = listener;
        if (pictureInfoList == null) {
            return;
        }
        int len = pictureInfoList.size();
        for (int i = 0; i < len; i++) {
            PictureTabViewContainer picture = toPictureTabViewContainer(getTabView(i));
            if (picture != null) {
                picture.setOnScaleChangedListener(listener);
            }
        }
    }

    /**
     * Same pattern as the scale listener: store the listener for future pages, then push it to the
     * existing ones.
     */
    public void setOnTabClickListener(PictureTabView.OnTabClickListener tabClickListener2) {
        tabClickListener = tabClickListener2;
        if (pictureInfoList == null) {
            return;
        }
        int len = pictureInfoList.size();
        for (int i = 0; i < len; i++) {
            PictureTabViewContainer picture = toPictureTabViewContainer(getTabView(i));
            if (picture != null) {
                picture.setOnTabClickListener(tabClickListener2);
            }
        }
    }

    public void setPictureInfoList(PictureList list) {
        // The old list is fully detached before the new one is attached: pager listener, list
        // observer and adapter are cleared, so the old list's events no longer reach this view.
        if (pictureInfoList != null) {
            tabPager.setListener((TabPagerListener) null);
            pictureInfoList.removeObserver(pictureInfoListener);
            pictureInfoListener = null;
            tabPager.setAdapter((PictureTabAdapter) null);
            pictureAdapter = null;
        }
        if (loadingIndicator != null) {
            loadingIndicator.stop();
            removeView(loadingIndicator);
            loadingIndicator = null;
        }
        pictureInfoList = list;
        if (pictureInfoList != null) {
            // An empty list shows the loading indicator until pictures arrive
            if (pictureInfoList.size() <= 0) {
                if (loadingIndicator == null) {
                    loadingIndicator = new LoadingIndicationView(appContext);
                    loadingIndicator.setBackgroundColor(backgroundShadowColor);
                    loadingIndicator.setPictureViewerSkinProvider(skinProvider);
                    loadingIndicator.setListener(new PictureViewPagerLoadingCallback(this));
                }
                loadingIndicator.showIn(this);
            }
            // Observer, pager listener and adapter are attached in this order, so list events and
            // page callbacks find the adapter in place.
            pictureInfoListener = new PictureInfoListener((Object) null);
            pictureInfoList.addObserver(pictureInfoListener);
            tabPager.setListener(new PageChangeListener());
            pictureAdapter = new PictureTabAdapter((Object) null);
            tabPager.setAdapter(pictureAdapter);
            // The listener is cast to PictureViewerWindow.PagerCallback to reach its window, so
            // any other listener type makes this cast throw; the window's picture count is set and
            // its count listener told.
            if (this.recycleTabPagerListener != null) {
                int length = pictureAdapter.getCount2();
                PictureViewerWindow.setPictureCount(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow, length);
                if (PictureViewerWindow.getPictureCountListener(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow) != null) {
                    PictureViewerWindow.getPictureCountListener(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow).onPictureCountChanged(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow, PictureViewerWindow.getPictureCount(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow));
                }
            }
            // A selected index above 0 is replayed as a selection change so the pager opens on
            // that picture; 0 or below is not replayed.
            int tabCnt = pictureInfoList.getSelectedIndex();
            if (tabCnt > 0) {
                pictureInfoListener.onSelectionChanged(tabCnt);
            }
        }
    }

    public void setRecycleTabPagerListener(RecycleTabPagerListener listener) {
        this.recycleTabPagerListener = listener;
    }

    public void setTapSwitchAnimation(PictureViewerConfig.TapSwitchAnimation tapSwitchAnimation2) {
        tapSwitchAnimation = tapSwitchAnimation2;
    }

    public void setPictureEnabled(boolean enable) {
        pictureEnabled = enable;
        if (pictureInfoList != null) {
            int len = pictureInfoList.size();
            for (int i = 0; i < len; i++) {
                PictureTabViewContainer pictureTabViewContainer = toPictureTabViewContainer(getTabView(i));
                if (pictureTabViewContainer != null) {
                    pictureTabViewContainer.setPictureEnabled(enable);
                }
            }
        }
    }

    /**
     * The pager listener under the viewer window's names; the TabPagerListener calls run into
     * them (a scroll offset arrives as onTabRemoved, see TabPager).
     */
    public interface RecycleTabPagerListener extends TabPagerListener {
        void onTabScrollStarted(int currentTab, int targetTab);

        void onTabScrollFinished(int currentTab, int targetTab);

        void onTabSettled();

        boolean interceptTabEvent();

        void onPageScrolled(int scrollOffset);

        @Override
        default void onTabTransitionStart(int fromTab, int toTab) {
            onTabScrollStarted(fromTab, toTab);
        }

        @Override
        default void onTabTransitionEnd(int fromTab, int toTab) {
            onTabScrollFinished(fromTab, toTab);
        }

        @Override
        default void onDragEnd() {
            onTabSettled();
        }

        @Override
        default boolean isInteractive() {
            return interceptTabEvent();
        }

        /**
         * The scroll offset sent by PageChangeListener.onTabRemoved arrives here and is passed on
         * as onPageScrolled.
         */
        @Override
        default void onTabRemoved(int scrollOffset) {
            onPageScrolled(scrollOffset);
        }
    }

    public View getTabView(int i) {
        return tabPager.findViewAt(i);
    }

    /**
     * Unlike the adapter's refresh(false, false), this refreshes every existing page with
     * refresh(true, true).
     */
    public void refreshContainers() {
        if (pictureInfoList != null) {
            int len = pictureInfoList.size();
            for (int i = 0; i < len; i++) {
                PictureTabViewContainer pictureTabViewContainer = toPictureTabViewContainer(getTabView(i));
                if (pictureTabViewContainer != null) {
                    pictureTabViewContainer.refresh(true, true);
                }
            }
        }
    }

    public void suspendPictureInfoList() {
        // Only the first suspend records a list and tab; while one is parked, a later suspend
        // clears the shown list without parking it.
        if (pictureInfoList != null) {
            // Keep the list and position so they can be restored once the view is visible again
            if (pendingPictureInfoList == null) {
                pendingPictureInfoList = pictureInfoList;
                savedTab = tabPager.getCurrentTab();
            }
            setPictureInfoList((PictureList) null);
        }
    }

    /**
     * Rebuilds the pages from the list, then pushes the new count to the viewer window through the
     * same PagerCallback cast used in setPictureInfoList.
     */
    private void notifyPictureInfoChanged() {
        pictureAdapter.notifyDataSetChanged();
        if (this.recycleTabPagerListener != null && pictureAdapter != null) {
            int picSize = pictureAdapter.getCount2();
            PictureViewerWindow.setPictureCount(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow, picSize);
            if (PictureViewerWindow.getPictureCountListener(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow) != null) {
                PictureViewerWindow.getPictureCountListener(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow).onPictureCountChanged(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow, PictureViewerWindow.getPictureCount(((PictureViewerWindow.PagerCallback)this.recycleTabPagerListener).viewerWindow));
            }
        }
    }

    private void removeLoadingIndicator() {
        if (loadingIndicator != null) {
            loadingIndicator.stop();
            removeView(loadingIndicator);
            loadingIndicator = null;
        }
    }

    /**
     * Page wrapper that the pager tracks by tab index and that routes touches to its picture
     * container.
     */
    class ContainerLayout extends FrameLayout implements TabPager.TabItem {
        private PictureTabViewContainer container = null;
        private int tabIndex = 0;

        @Override
        public int getTabIndex() {
            return this.tabIndex;
        }

        public PictureTabViewContainer getContextView() {
            return this.container;
        }

        public ContainerLayout(Context context, PictureTabViewContainer container2) {
            super(context);
            setBackgroundColor(0);
            this.container = container2;
            addView(this.container);
        }

        @Override
        public boolean handleTouchEvent(MotionEvent motionEvent) {
            if (this.container != null) {
                return this.container.onTabTouch(motionEvent);
            }
            return false;
        }

        public void setPosition(int i) {
            this.tabIndex = i;
        }

        /**
         * Moves the inner picture container horizontally rather than this layout; slides and pager
         * animations both use this offset.
         */
        public void setOffsetWidth(int offset) {
            this.container.setX((float) offset);
        }
    }

    /**
     * Observes the list. firstLoad stays true until the first selection change, and while it is
     * true every insert jumps the pager back to page 0.
     */
    private class PictureInfoListener implements PictureList.PictureListObserver {
        private boolean firstLoad;

        PictureInfoListener(Object x0) {
            this.firstLoad = true;
        }

        @Override
        public void onItemInserted(int location, PictureInfo pictureInfo) {
            notifyPictureInfoChanged();
            removeLoadingIndicator();
            if (this.firstLoad) {
                tabPager.setCurrentPage(0, false);
            }
        }

        @Override
        public void onItemRemoved(int location, PictureInfo pictureInfo) {
            notifyPictureInfoChanged();
        }

        @Override
        public void onSelectionChanged(int selectIndex) {
            // A fling still running is aborted and the scroll reset first, so the jump below is
            // not overridden by leftover motion.
            if (tabPager.isNeedCancelFling()) {
                tabPager.abortFling(true);
                tabPager.resetScroll();
                tabPager.setNeedCancelFling(true);
            }
            if (this.firstLoad) {
                this.firstLoad = false;
            }
            // The selection jump happens without animation and only while an adapter is attached.
            if (pictureAdapter != null) {
                pictureAdapter.notifyDataSetChanged();
                tabPager.setCurrentPage(selectIndex, false);
            }
        }

        @Override
        public void onItemUpdated(int updateIndex, PictureInfo info) {
            if (pictureInfoList != null) {
                // Containers are matched by identity with the updated info, so every page showing
                // that object reloads it.
                for (int i = 0; i < pictureInfoList.size(); i++) {
                    PictureTabViewContainer container = toPictureTabViewContainer(getTabView(i));
                    // Re-setting the same info forces the container to reload it
                    if (container != null && info == container.getPictureInfo()) {
                        container.setPictureInfo(null);
                        container.setPictureInfo(info);
                    }
                }
            }
        }
    }
}
