/*
 * Hosts a pull-to-refresh staggered grid of cards whose rows are the combined list of the
 * XChannelListResponse reached through config.dataProvider. XChannelListPresenter does the
 * loading, and its results come back through the ChannelLoadCallback methods, which rebind or
 * insert rows and update the refresh header and footer. Autoplay runs through one shared runnable
 * posted with ThreadManager. It plays the first visible playable card and stops the others. It is
 * rescheduled after idle scrolls, refreshes, foreground changes and page-state changes, several of
 * which also send exposure reports.
 */
package com.talvovex.xchannel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cms.PelreTo;
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xchannel.mvp.XChannelListPresenter;
import com.talvovex.xlist.ThemeChangeListener;
import com.talvovex.xlist.XAbsListWidgetBase;
import com.talvovex.xlist.XListWidget;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;
import com.talvovex.xlist.base.ExRecyclerView;
import com.talvovex.xlist.base.ExStaggeredGridLayoutManager;
import com.uc.util.base.net.NetworkUtil;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import device.DeviceInfo2;
import xchannel.exposure.CardExposureTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XChannelWidget extends FrameLayout implements action.ActionHandler, channelload.ChannelLoadCallback {

    protected XChannelConfig config;
    protected XListWidget<XChannelAbsCard, app.card.factory.ItemModel> listWidget;
    protected action.ActionHandler actionHandler;

    /**
     * A single shared instance lets removeRunnable in postAutoPlay and stopOtherCards cancel
     * whatever autoplay is pending.
     */
    private Runnable autoPlayRunnable = () -> autoPlayVisibleCard();

    protected XChannelListPresenter presenter;

    /**
     * Reused by ShowToDoRunnable to test on-screen visibility without allocating a new Rect.
     */
    protected Rect visibleRect = new Rect();
    private ShowToDoRunnable showToDoRunnable = new ShowToDoRunnable();

    public XChannelWidget(Context context, action.ActionHandler actionHandler, XChannelConfig config) {
        super(context);
        this.actionHandler = actionHandler;
        this.config = config;
        // The presenter must exist before initListWidget. initListWidget must run before the
        // listener lines below, which use listWidget.
        this.presenter = new XChannelListPresenter(this, config);
        initListWidget();
        listWidget.addLoadMoreListener(new XChannelRefreshListener(this));
        listWidget.getRecyclerView().addOnScrollListener(new XChannelScrollListener(this));
        View footerView = listWidget.getFooterView();
        if (footerView != null) {
            footerView.setOnClickListener(new ManualRefreshClickListener(this));
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void onRefreshStateChanged(boolean beginOrEnd, boolean refresh, String tfa) {
        setRefreshState(beginOrEnd, refresh, tfa);
    }

    /** The refresh header state change; subclasses override this name. */
    public void setRefreshState(boolean beginOrEnd, boolean refresh, String tfa) {
        listWidget.setRefreshState(beginOrEnd, refresh, tfa);
    }

    @Override
    public void onDataLoaded(boolean isRefresh, int listSize, channelload.LoadResult result, Map<String, Object> params) {
        notifyDataSetChanged(isRefresh, listSize, result, params);
    }

    /**
     * Tells the list about a loaded page (a refresh rebinds everything and restarts playback; a later page is
     * inserted at the end); subclasses override this name.
     */
    public void notifyDataSetChanged(boolean isRefresh, int listSize, channelload.LoadResult result, Map<String, Object> params) {
        // A refresh rebinds every row, jumps to the top, and stops all cards while cancelling
        // pending autoplay. It then schedules autoplay and an exposure report 300 ms later.
        // postAutoPlay must come after stopOtherCards(null), or that call would remove the new
        // post.
        if (isRefresh) {
            // An empty refresh leaves the footer's visibility as it was.
            if (listSize > 0) {
                listWidget.setFooterVisible(View.VISIBLE);
            }
            listWidget.notifyDataChanged();
            listWidget.getRecyclerView().scrollToPosition(0);
            stopOtherCards(null);
            postAutoPlay(300L);
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    CardExposureTracker.exposeVisibleCards(listWidget.getRecyclerView(), config, null);
                }
            }, 300);
        } else if (result != null && result.loadedCount > 0 && getListCount() > 0 && getListCount() - result.loadedCount >= 0) {
            listWidget.notifyItemsInserted(getListCount() - result.loadedCount, result.loadedCount);
        }
    }

    @Override
    public void onAfterResponse(boolean success, channelload.LoadResult result) {
        checkInsertIfNeed(success, result);
    }

    /** Runs after each response; subclasses override this name to insert pending items. */
    public void checkInsertIfNeed(boolean success, channelload.LoadResult result) {
        // After a successful non-empty response, dispatchScrolled runs 100 ms later through this
        // view's own handler.
        if (success && !getDataSource().getWholeList().isEmpty()) {
            postDelayed(() -> listWidget.dispatchScrolled(), 100);
        }
    }

    @Override
    public void onFooterStateChanged(XState state, Map<String, Object> params) {
        if (state == XState.Error) {
            // The error text is replaced only when params carries an error_tips value. The footer
            // state is set in every case.
            Object errorTips = (params != null) ? params.get("error_tips") : null;
            if (errorTips != null) {
                listWidget.getFooterView().setErrorText(String.valueOf(errorTips));
            }
        }
        listWidget.setFooterState(state);
    }

    @Override
    public void postTask(Runnable callback, long delay) {
        ThreadManager.postDelayed(2, callback, delay);
    }

    @Override
    public int getListCount() {
        return listWidget.getItemCount();
    }

    /** Same as {@link #getListWidget()} (the name some subclasses use). */
    public XListWidget<XChannelAbsCard, app.card.factory.ItemModel> getListLayout() {
        return listWidget;
    }

    public XListWidget<XChannelAbsCard, app.card.factory.ItemModel> getListWidget() {
        return listWidget;
    }

    /**
     * Collects only the card views currently attached to the RecyclerView, not one card per data
     * row. The result is empty when the RecyclerView is null.
     */
    public List<XChannelAbsCard> getAllCards() {
        ArrayList<XChannelAbsCard> cards = new ArrayList<>();
        if (listWidget.getRecyclerView() != null) {
            View childAt;
            for (int i = 0; i < listWidget.getRecyclerView().getChildCount(); i++) {
                childAt = listWidget.getRecyclerView().getChildAt(i);
                if (childAt instanceof XChannelAbsCard) {
                    cards.add((XChannelAbsCard) childAt);
                }
            }
        }
        return cards;
    }

    protected long getShowToDoDelay() {
        return 150;
    }

    /** The list's stable item id; by default the position-based one. Subclasses override this name. */
    public long getItemId(int position) {
        return getDelayForPosition(position);
    }

    public long getDelayForPosition(int position) {
        return position;
    }

    @CallSuper
    protected void autoPlayVisibleCard() {
        int playMode = PelreTo.getInt("xchannel_auto_play_mode", 2);
        if (!config.autoPlay || !((1 == playMode && NetworkUtil.isWifi()) || 2 == playMode)) {
            return;
        }
        ExRecyclerView recyclerView = listWidget.getRecyclerView();
        View playingView = null;
        // 用来标识是否需要暂停其它列表卡片
        boolean needStopOthers = true;
        // If the list is entirely off screen, getGlobalVisibleRect returns false, nothing plays,
        // and every card is stopped.
        if (recyclerView != null && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
            // Children are scanned in layout order and the first shown, playable card wins, so at
            // most one card starts per run.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != null && childAt.isShown()
                    && childAt instanceof XChannelPlayable
                    && ((XChannelPlayable) childAt).isPlayable()) {
                    playingView = childAt;
                    break;
                }
            }
        }
        if (playingView instanceof XChannelPlayable) {
            // play() reports whether the other cards should be stopped. When no card qualifies,
            // playingView stays null and stopOtherCards(null) stops them all and cancels pending
            // autoplay.
            needStopOthers = ((XChannelPlayable) playingView).play();
        }
        if (needStopOthers) {
            stopOtherCards(playingView);
        }
    }

    @CallSuper
    protected void initListWidget() {
        int itemSpace = config.itemSpacing;
        int spanCount = config.spanCount;
        // The adapter binds straight to the response's combined list object. Changes made by
        // refreshData appear after a notify, without the list being passed in again.
        listWidget = new XListWidget<XChannelAbsCard, app.card.factory.ItemModel>(getContext(), getDataSource().getWholeList(),
            config.listType) {
            @Override
            public int getItemViewType(int position) {
                // A model's progress doubles as its view type.
                return getItem(position).getProgress();
            }

            @Override
            public long getItemId(int position) {
                return XChannelWidget.this.getItemId(position);
            }

            @Override
            protected void initLayoutManager() {
                RecyclerView.LayoutManager layoutManager = new ExStaggeredGridLayoutManager(spanCount,
                    StaggeredGridLayoutManager.VERTICAL);
                layoutManager.setItemPrefetchEnabled(true);
                recyclerView.setLayoutManager(layoutManager);
                // Caches three rows of off-screen views, for example 6 views for two columns.
                recyclerView.setItemViewCacheSize(spanCount * 3);
            }

            @Override
            public XChannelAbsCard onCreateItemView(int position) {
                return app.card.factory.CardFactory.getInstance().createCard(getContext(), XChannelWidget.this, position, config);
            }

            @Override
            public void onBindItemView(int position, XChannelAbsCard view) {
                XChannelAbsCard card = (XChannelAbsCard) view;
                // Missing or non-staggered layout params are replaced, so that the cast and
                // setFullSpan below find the expected type.
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    if (!(card.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
                        card.setLayoutParams(
                            new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    if (card.getLayoutParams() == null) {
                        card.setLayoutParams(
                            new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }

                app.card.factory.ItemModel itemModel = getItem(position);
                app.card.factory.ItemModel previousItemModel = getItem(position - 1);
                app.card.factory.ItemModel nextItemModel = getItem(position + 1);

                // Before the widget is measured, the width falls back to
                // DeviceInfo2.getMinScreenSize. A non-full-span card gets one column after
                // removing spanCount + 1 gaps. For example, 1080 px, 36 px spacing and 2 columns
                // give (1080 - 108) / 2 = 486.
                int itemWidth = (XChannelWidget.this.getMeasuredWidth() > 0) ? XChannelWidget.this.getMeasuredWidth() : DeviceInfo2.getMinScreenSize();
                if (!card.isFullSpan()) {
                    itemWidth = (itemWidth - itemSpace * (spanCount + 1)) / spanCount;
                }
                card.setItemWidth(itemWidth);
                card.bindData(position, itemModel);
                // The width and span flag are applied after bindData. XChannelItemDecoration then
                // skips full-span cards.
                card.getLayoutParams().width = card.isFullSpan() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                if (card.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) card.getLayoutParams()).setFullSpan(card.isFullSpan());
                }
            }

            @Override
            public boolean hasStableIds() {
                return XChannelWidget.this instanceof ASHomeCreateTabContainer.MyXChannelListWidget;
            }
        };

        // Blocking descendant focus and removing the item animator make inserts and rebinds change
        // rows without animation.
        listWidget.getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listWidget.getRecyclerView().setItemAnimator(null);
        listWidget.getRecyclerView().addItemDecoration(new XChannelItemDecoration(itemSpace, spanCount, listWidget, config));
        // 设置监听滚动事件
        listWidget.notifyScrollListener(8);
        listWidget.setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Both);
        listWidget.setFooterLayoutParam(
            new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT));
        // The footer gets the item spacing plus 10 dp above and below it.
        listWidget.setFooterPadding(0, itemSpace + DimenUtil.dpToPx(10.0f), 0, itemSpace + DimenUtil.dpToPx(10.0f));
        addView(listWidget, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected boolean isDataEmpty() {
        return getDataSource().getWholeList().size() <= 0;
    }

    @Override
    public boolean handleAction(int actionId, Map<Object, Object> args, Map<Object, Object> results) {
        // Action 16 is answered here with the row count under KEY_COUNT. Every other id goes to
        // the outer handler, and the result is false when there is none.
        switch (actionId) {
            case 16:
                if (null != results) {
                    results.put(action.ActionKeys.KEY_COUNT, getListCount());
                }
                return true;
            default:
                break;
        }
        return (this.actionHandler != null && this.actionHandler.handleAction(actionId, args, results));
    }

    public void onMessage(int id, Message msg) {
        // Coming to the foreground restarts autoplay after 100 ms. Going to the background stops
        // every card and cancels pending autoplay.
        if (id == event.NotificationIds.ON_FOREGROUND_CHANGE) {
            if (RuntimeSettings.sIsForeground) {
                postAutoPlay(100);
            } else {
                stopOtherCards(null);
            }
        }
    }

    public XState getFooterState() {
        return listWidget.getFooterState();
    }

    public void postAutoPlay(long delayMillis) {
        // Removing before posting keeps at most one autoplay pending. A burst of calls therefore
        // runs it once, after the delay of the last call.
        ThreadManager.removeRunnable(autoPlayRunnable);
        ThreadManager.postDelayed(2, autoPlayRunnable, delayMillis);
    }

    /**
     * 获取无数据情况的view
     */
    @Nullable
    public ThemeChangeListener getEmptyView() {
        return null;
    }

    public void refreshOrLoad() {
        // An empty list starts an automatic first-page load. Otherwise, a synthetic scroll
        // dispatch lets scroll listeners recheck the visible rows.
        if (isDataEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            requestData(true, null, XTriggerType.Auto);
        } else {
            listWidget.dispatchScrolled();
        }
    }

    /**
     * Loads the list again from its first page: always when forced, otherwise only while it is
     * empty. The arguments beyond force are for subclasses.
     */
    public void refresh(boolean disableLoadMore, boolean force, String queryData) {
        if (force || isDataEmpty()) {
            requestData(true, null, XTriggerType.Manual);
        }
    }

    protected void loadData(boolean isRefresh) {
        requestData(isRefresh, null, XTriggerType.Manual);
    }

    public boolean requestData(final boolean isRefresh, final Map<String, Object> params,
        final XTriggerType triggerType) {
        // The params are copied so that a deferred load is not affected by later changes to the
        // caller's map.
        final HashMap<String, Object> copy = new HashMap<>();
        if (params != null) {
            copy.putAll(params);
        }
        // 滑动回顶部，再触发刷新
        boolean needToTop = isRefresh && getListCount() > 0
            && (triggerType == XTriggerType.Auto || triggerType == XTriggerType.ClickTab)
            && listWidget.getRecyclerView().computeVerticalScrollOffset() > 0;
        // This path applies only to automatic and tab-click refreshes of a scrolled, non-empty
        // list. It returns true before the load has started.
        if (needToTop) {
            listWidget.getRecyclerView().smoothScrollToTop(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 待滑动列表到顶部后再重新触发加载
                    presenter.loadData(isRefresh, copy, triggerType);
                }
            });
            return true;
        }
        return presenter.loadData(isRefresh, copy, triggerType);
    }

    public void toggleShowToDo(boolean show) {
        // Showing debounces ShowToDoRunnable by getShowToDoDelay, 150 ms by default. Hiding
        // cancels it and stops all cards.
        if (show) {
            ThreadManager.removeRunnable(showToDoRunnable);
            ThreadManager.postDelayed(2, showToDoRunnable, getShowToDoDelay());
        } else {
            ThreadManager.removeRunnable(showToDoRunnable);
            stopOtherCards(null);
        }
    }


    public void applyTheme() {
        listWidget.notifyThemeChanged();
        listWidget.setFooterTextStyle(ResourceUtil.getColor("default_gray50"), DimenUtil.dpToPx(14.0f));
    }

    public void onPageStateChanged(byte state) {
        // States 0, 2 and 12 take the show path, and 3, 5 and 13 the hide path. Other states are
        // ignored.
        switch (state) {
            case 0:
            case 2:
            case 12:
                toggleShowToDo(true);
                break;
            case 3:
            case 5:
            case 13:
                toggleShowToDo(false);
                break;
            default:
                break;
        }
    }

    public void stopOtherCards(View playingCard) {
        // Does nothing while autoplay is off. A null card means stop everything, which also
        // cancels pending autoplay. A non-null card keeps playing while only the other attached
        // playable children stop.
        if (config.autoPlay) {
            // 暂停自动播放
            if (playingCard == null) {
                ThreadManager.removeRunnable(autoPlayRunnable);
            }
            ViewGroup recyclerView = listWidget.getRecyclerView();
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != playingCard && child instanceof XChannelPlayable) {
                    ((XChannelPlayable) child).stop();
                }
            }
        }
    }

    public XChannelListResponse getDataSource() {
        // Resolved through config.dataProvider on every call, so both must be set before
        // initListWidget runs.
        return config.dataProvider.getListResponse();
    }

    class ShowToDoRunnable implements Runnable {
        @Override
        public void run() {
            // Autoplay is scheduled even while the widget is hidden. Only the load check and the
            // exposure report require it to be visible on screen.
            postAutoPlay(100);
            if (!isShown() || !getGlobalVisibleRect(visibleRect)) {
                return;
            }
            refreshOrLoad();
            CardExposureTracker.exposeVisibleCards(listWidget.getRecyclerView(), config, null);
        }
    }
}
