/*
 * Hosts one search-result tab: a channel list widget, with a full-size tips overlay stacked above
 * it in a FrameLayout. setTabData points the list's data source at a tab. If the source holds no
 * items yet, it fills placeholder cards and replays the post-response logic at once. Each later
 * response decides whether the overlay (Empty or Error) or the list is visible. setPageVisible
 * forwards visibility to the list, then reports an exposure on show or a stay-time event on hide,
 * using a PageRecord kept in the shared SearchArgs extras.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import action.ActionHandler;
import action.ActionKeys;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.search.SearchArgs;
import com.talvovex.search.SearchStatReporter;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.XChannelWidget;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xlist.XAbsListWidgetBase;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.alrivik.business.stat.StatAgent;
import app.sysinfo.DimenUtil;
import channelload.LoadResult;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import app.preload.HomeVideoPreloader;
import app.stat4.PageRecord;
import app.stat4.SpmUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个搜索结果 tab 的列表容器：内嵌一个 XChannelWidget，空 / 错误时覆盖显示 {@link ASSearchResultTipsView}。
 *
 * <p>数据源由 {@link ASSearchResultDataSourceDelegate} 提供。</p>
 * <ul>
 *   <li>{@link #setTabData} —— 绑定新 tab 数据。</li>
 *   <li>{@link #scheduleShow} / {@link #setPageVisible} —— 页可见性切换。</li>
 * </ul>
 */
public class ASSearchResultListWidget extends FrameLayout {

    /**
     * Builds a fresh config on each call: no autoplay, list type 1, 6dp item spacing, and a new
     * data-source delegate. The inner widget later recovers that delegate by casting
     * config.dataProvider.
     */
    private static XChannelConfig createConfig() {
        final XChannelConfig config = new XChannelConfig();
        config.autoPlay = false;
        config.listType = 1;
        config.itemSpacing = DimenUtil.dpToPx(6);
        config.dataProvider = new ASSearchResultDataSourceDelegate();
        return config;
    }

    /** 组件拥有的 XChannelWidget 子类。 */
    class MyChannelWidget extends com.talvovex.xchannel.XChannelWidget {

        /**
         * Field initializers run after the super constructor, so this reads config.dataProvider
         * once the base class is built. The cast holds when the provider is the delegate that
         * createConfig installs.
         */
        private final ASSearchResultDataSourceDelegate dataSource =
                (ASSearchResultDataSourceDelegate) config.dataProvider;

        public MyChannelWidget(@NonNull Context context, @NonNull ActionHandler actionHandler) {
            super(context, actionHandler, createConfig());
            getListWidget().getRecyclerView().setTouchSlop(DimenUtil.dpToPx(1));
        }

        @Override
        public void refresh(boolean disableLoadMore, boolean force, String queryData) {
            // Ignores the caller's disableLoadMore and always passes false.
            super.refresh(false, force, queryData);
        }

        @Override
        public void onAfterResponse(boolean isMore, @Nullable LoadResult queryParam) {
            // Push_Up is enabled only when hasValidData is true. A list holding only placeholders
            // gets refresh mode None.
            super.onAfterResponse(isMore, queryParam);
            // 仅在有可识别卡片时开启 Push_Up。
            getListWidget().setRefreshMode(
                    hasValidData()
                            ? XAbsListWidgetBase.ASRefreshMode.Push_Up
                            : XAbsListWidgetBase.ASRefreshMode.None);
            // 列表非空时显示底部 footer，否则收起。
            ItemModel tail = getDataSource().get(getDataSource().size() - 1);
            boolean hasRealData = (tail != null && (tail.getData() instanceof ASHomeIdeaTemplateData))
                    || (getDataSource().size() >= 1);
            // Scale 0 hides the footer visually while it keeps its slot in the layout.
            getListWidget().getFooterView().setScaleY(hasRealData ? 1.0f : 0.0f);
            // Empty / Error：切到 TipsView 并隐藏 channel。
            if (queryParam != null && !hasValidData()) {
                // queryParam is null when applyTabData replays this method, so that path always
                // takes the else branch and shows the list. If success is true but there is no
                // valid data, the overlay shows Empty. If success is false, it shows Error.
                Object tips = queryParam.extras.get("error_tips");
                // The error_tips text is stored before setState, so the Error branch of the tips
                // view renders it.
                if (tips != null) {
                    ASSearchResultListWidget.tipsViewOf(ASSearchResultListWidget.this).setErrorText(String.valueOf(tips));
                }
                ASSearchResultListWidget.tipsViewOf(ASSearchResultListWidget.this).setState(
                        queryParam.success ? XState.Empty : XState.Error);
                ASSearchResultListWidget.channelWidgetOf(ASSearchResultListWidget.this).setVisibility(View.GONE);
            } else {
                // Normal makes the tips view hide itself and all its children.
                ASSearchResultListWidget.tipsViewOf(ASSearchResultListWidget.this).setState(XState.Normal);
                ASSearchResultListWidget.channelWidgetOf(ASSearchResultListWidget.this).setVisibility(View.VISIBLE);
            }
        }

        /** 列表首项不是占位卡片时才算有有效数据。 */
        private boolean hasValidData() {
            // Example: three items whose first is a placeholder count as having no valid data.
            return getListCount() > 0
                    && !ASHomeUtil.isPlaceholderCard(getDataSource().get(0));
        }

        @Override
        protected void autoPlayVisibleCard() {
            super.autoPlayVisibleCard();
            // visibleRect is reused as scratch: first for this widget, then for each child.
            if (isShown()
                    && getGlobalVisibleRect(visibleRect)) {
                // 扫描可见 child，为可见高度超过 10dp 的卡片预加载。
                for (int i = 0; i < getListWidget().getRecyclerView().getChildCount(); i++) {
                    View request = getListWidget().getRecyclerView().getChildAt(i);
                    if (!request.isShown() || !request.getGlobalVisibleRect(visibleRect)) continue;
                    // Example: with the 10dp threshold, a card showing only its top 8dp is
                    // skipped.
                    if (visibleRect.height() <= DimenUtil.dpToPx(10)) continue;
                    if (!(request instanceof XChannelAbsCard)) continue;
                    XChannelAbsCard cardView = (XChannelAbsCard) request;
                    if (cardView.getCardData() == null) continue;
                    // Each visible XChannelAbsCard's typed data must be an ASHomeIdeaTemplateData.
                    // It goes to the shared preloader under the as_search tag.
                    ASHomeIdeaTemplateData cardData =
                            (ASHomeIdeaTemplateData) cardView.getCardData().getTypedData();
                    HomeVideoPreloader.getInstance().preload(cardData, "as_search");
                }
            }
        }

        @Override
        protected boolean isDataEmpty() {
            // Reports empty when the list holds only placeholders, even if the base class sees
            // items.
            return !hasValidData() || super.isDataEmpty();
        }
        @Override
        public boolean handleAction(int actionId, Map<Object, Object> args, Map<Object, Object> extras) {
            boolean consumed = false;
            switch (actionId) {
                case 5:
                    // Action 5：返回完整列表。
                    extras.put(ActionKeys.ALL_ITEMS, getDataSource().getWholeList());
                    consumed = true;
                    break;
                default:
                    break;
            }
            // When action 5 is consumed, the short-circuit keeps the base class from ever seeing
            // it. All other IDs go to super.
            return consumed || super.handleAction(actionId, args, extras);
        }
        @Override
        protected long getShowToDoDelay() {
            // Fixed 50ms value returned to the base class.
            return 50L;
        }
        @Override
        public boolean requestData(boolean forceRefresh, Map<String, Object> paramsIn, XTriggerType reason) {
            // A null map is replaced with a new HashMap. A caller's map is changed in place and
            // gains the auto entry.
            Map<String, Object> params = paramsIn == null ? new HashMap<String, Object>() : paramsIn;
            // Example: Auto or Auto_More sends auto=1. Any other trigger type sends 0.
            boolean isAutoTrigger = reason == XTriggerType.Auto || reason == XTriggerType.Auto_More;
            params.put("auto", isAutoTrigger ? "1" : "0");
            return super.requestData(forceRefresh, params, reason);
        }

        /**
         * 切换 tab：更新数据源查询，列表为空时先填入占位卡片并立即渲染。
         */
        public void applyTabData(int position, @NonNull ASSearchResultItem tab) {
            // The tab becomes the data source's query provider before the source's list is pushed
            // into the list widget.
            dataSource.setQueryProvider(tab);
            getListWidget().setList(getDataSource().getWholeList());
            getListWidget().notifyDataChanged();
            List<ItemModel> render = getDataSource().getWholeList();
            // Placeholders are added only when the source is empty, so re-selecting a tab that
            // already has items keeps them.
            if (render.isEmpty()) {
                // 「user」tab 填 12 条占位卡片，其他 tab 使用 ASHomeUtil 的占位列表。
                render = new ArrayList<>();
                List<ItemModel> current;
                if ("user".equals(tab.getTitle())) {
                    current = new ArrayList<>();
                    for (int i = 0; i < 12; i++) {
                        // Ids run placeholder_0 to placeholder_11, unique within the batch, and
                        // each is marked as a PLACEHOLDER card.
                        ItemModel placeHolder = new ItemModel("placeholder_" + i, null);
                        placeHolder.setProgress(CardType.PLACEHOLDER);
                        current.add(placeHolder);
                    }
                } else {
                    current = ASHomeUtil.createPlaceholderCards();
                }
                render.addAll(current);
                // Clearing first makes setItems replace any earlier content rather than append to
                // it.
                getDataSource().clear();
                getDataSource().setItems(render);
                getDataSource().refreshData();
            }
            // Reports render.size() items to the base class. It then replays onAfterResponse with
            // no result, so refresh mode, footer and overlay match the new content without waiting
            // for a network response.
            onDataLoaded(true, render.size(), null, null);
            onAfterResponse(true, null);
        }
    }

    /**
     * Holds the ActionHandler passed to the constructor. It is handed on to the channel widget.
     */
    private ActionHandler theme;

    private MyChannelWidget channelWidget;

    private ASSearchResultTipsView tipsView;

    /**
     * Shared args whose extras supply the PageRecords for stay-time events. When null,
     * setPageVisible sends no stats.
     */
    private SearchArgs searchArgs;

    /** 每个实例缓存的所属 tab。 */
    private ASSearchResultItem tabData;

    /**
     * Stored by setTabData even when the tab passed in is null.
     */
    private int position;

    public ASSearchResultListWidget(@NonNull Context context,
                                    @NonNull ActionHandler actionHandler,
                                    SearchArgs args) {
        super(context);
        this.theme = actionHandler;
        this.searchArgs = args;
        channelWidget = new MyChannelWidget(getContext(), theme);
        // The channel widget is added before the tips view, so the tips overlay draws on top of
        // the list.
        addView(channelWidget);
        tipsView = new ASSearchResultTipsView(getContext());
        // Clickable, so touches on the overlay are consumed instead of reaching the list beneath
        // it.
        tipsView.setClickable(true);
        // Applies colours now, because the tips view's constructor sets none.
        tipsView.onThemeChange();
        // Starts in Normal, which hides the overlay until a response chooses Empty or Error.
        tipsView.setState(XState.Normal);
        // 100dp bottom padding lifts the centered tips content above the bottom of the page.
        tipsView.setPadding(0, 0, 0, DimenUtil.dpToPx(100));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(tipsView, layoutParams);
        channelWidget.applyTheme();
        tipsView.getRetryView().setOnClickListener(new ASSearchResultRetryListener(this));
    }

    // ----- 供内部类访问 --------------

    static MyChannelWidget channelWidgetOf(ASSearchResultListWidget widget) {
        // Static accessors that the inner MyChannelWidget uses to reach this outer instance's
        // views.
        return widget.channelWidget;
    }

    static ASSearchResultTipsView tipsViewOf(ASSearchResultListWidget widget) {
        return widget.tipsView;
    }

    // ----- Public API ------------------------------------------------------

    /** 绑定 tab 数据，触发 data-source 重配置。 */
    public void setTabData(int pos, @Nullable ASSearchResultItem tab) {
        // A null tab clears the cached tab and stops stat reporting in setPageVisible. The list
        // contents are left untouched.
        this.position = pos;
        if (tab == null) {
            this.tabData = null;
            return;
        }
        this.tabData = tab;
        channelWidget.applyTabData(pos, tab);
    }

    /** 转发给 channel widget 延迟自动播放。 */
    public void scheduleShow(long v) {
        channelWidget.postAutoPlay(v);
    }

    /** 可见性切换 → 转发至 channel widget，并上报页面曝光 / 停留时长。 */
    public void setPageVisible(boolean visible) {
        // Visibility is forwarded to the list before any stats are reported.
        channelWidget.toggleShowToDo(visible);
        SearchArgs sa = searchArgs;
        ASSearchResultItem tab = tabData;
        if (sa != null && tab != null) {
            if (visible) {
                SearchStatReporter.INSTANCE.exposeResultPage(sa, tab.getTitle());
            } else {
                Map<String, Object> extras = sa.getExtras();
                if (extras != null) {
                    // The key is ut_stat_page_ plus the tab title, for example ut_stat_page_user
                    // for the user tab. This method only reads that record.
                    Object record = extras.get("ut_stat_page_" + tab.getTitle());
                    if (record != null) {
                        PageRecord pageRecord = (PageRecord) record;
                        // The timestamp must come from the uptimeMillis clock for this difference
                        // to be meaningful. Example: 5000 minus 2000 gives 3000, sent both as
                        // stay_time and as time.
                        long stayTime = SystemClock.uptimeMillis() - pageRecord.getTimestamp();
                        // Copies the record's extras, so adding the two time fields leaves the
                        // stored record unchanged.
                        HashMap params = new HashMap(pageRecord.getExtras());
                        params.put("stay_time", String.valueOf(stayTime));
                        params.put("time", String.valueOf(stayTime));
                        StatAgent.onEvent("page_home_search_result", 2001, "page_stay", null,
                                String.valueOf(stayTime),
                                SpmUtils.build("search_result", "page", "stay_time"), params);
                    }
                }
            }
        }
    }

    /**
     * Exposes the inner widget typed as its base class.
     */
    public XChannelWidget getChannelWidget() {
        return channelWidget;
    }

    public int getPosition() {
        return position;
    }
    public ASSearchResultItem getTabData() {
        return tabData;
    }

}
