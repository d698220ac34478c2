/*
 * Channel list widget for one idea tab, backed by an IdeaTabDataSource that bindTabData switches
 * to the bound tab. When that tab has no items yet, bindTabData fills it from cached tab data or
 * placeholder cards and replays the load callbacks. requestData marks each request as auto or not,
 * and the load callbacks report actions 20, 1 and 21 through handleAction. onDataLoaded also
 * prepends a pending "insert_new" template once real content exists. A linkage data source lets
 * another component drive loads and get the next finished result, and a registered event removes
 * cards by title.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomeStatReporter;
import com.talvovex.home.OpenParams;
import com.talvovex.home.tab.ASHomeRefreshLayout;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.XChannelWidget;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xchannel.mvp.ListDataSource;
import com.talvovex.xlist.XAbsListWidgetBase;
import com.talvovex.xlist.XTriggerType;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

import action.ActionHandler;
import action.ActionKeys;
import ai.cut.config.AiBannerConfigManager;
import analytics.EventListener2;
import analytics.EventRegistry;
import app.preload.HomeVideoPreloader;
import app.sysinfo.DimenUtil;
import cms.PelreTo;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import channelload.LoadResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ASHomeIdeaListWidget extends XChannelWidget implements EventListener2 {

    private IdeaTabInfo tabData;
    private int position;

    private OpenParams pendingAction;

    private ListDataSource linkageDelegate;
    private ListDataSource.ListLoadCallback linkageCallback;

    private IdeaTabDataSource ideaStore;

    public ASHomeIdeaListWidget(Context context, ActionHandler actionHandler, OpenParams param) {
        super(context, actionHandler, createConfig());

        // Sets the recycler's touch slop to 1dp.
        getListWidget().getRecyclerView().setTouchSlop(DimenUtil.dpToPx(1.0F));

        // onDataLoaded reads this object's action, actionData and extras with no null check, so a
        // null param fails on the first reset load.
        pendingAction = param;

        // config.dataProvider is the IdeaTabDataSource made in createConfig; it is cast back so
        // tab switching and the linkage delegate can reach it.
        ideaStore = (IdeaTabDataSource) config.dataProvider;

        // Registering here is what makes onEvent receive reported template titles.
        EventRegistry.INSTANCE.addListener("as_template_report_success", this);

        applyTheme();
    }

    // Static because it must run inside the super call, before any field exists; each widget gets
    // its own IdeaTabDataSource, list type 1 and the auto play setting from ASHomeUtil.
    private static XChannelConfig createConfig() {
        XChannelConfig config = new XChannelConfig();
        config.autoPlay = ASHomeUtil.isAutoPlayEnabled();
        config.listType = 1;
        config.dataProvider = new IdeaTabDataSource();
        return config;
    }

    @Override
    public void setRefreshState(boolean isPull, boolean networkError, String source) {
        if (listWidget.getRefreshLayout() instanceof ASHomeRefreshLayout) {
            // update is true only for a non-pull refresh with networkError set. Example: isPull
            // false and networkError true shows the updated message and skips the superclass. Any
            // other pair calls setLoadingState(false, ...) and defers to super.
            boolean update = !isPull && networkError;
            ASHomeRefreshLayout refreshLayout = (ASHomeRefreshLayout) listWidget.getRefreshLayout();
            refreshLayout.setLoadingState(update, "已更新 AI 生成的灵感");
            if (update) {
                // Passes 500 to finishRefresh, then clears the message 1000 ms later through
                // postDelayed.
                refreshLayout.finishRefresh(500, true, Boolean.FALSE);
                postDelayed(() -> refreshLayout.setLoadingState(false, ""), 1000);
            } else {
                super.setRefreshState(isPull, networkError, source);
            }
        } else {
            super.setRefreshState(isPull, networkError, source);
        }
    }

    @Override
    public void onDataLoaded(boolean reset, int addCount, LoadResult loadResult, Map<String, Object> params) {
        // 如果有需要插入的新数据，先插入列表，再刷新
        if (reset) {
            // The pending insert needs a reset load, action "insert_new" with template data, and a
            // bound tab whose id as a string equals extras "tabId" (tab id 12 must match "12"). It
            // also needs real content, so a placeholder-only list leaves it pending for a later
            // reset.
            if ("insert_new".equals(pendingAction.action) && pendingAction.actionData instanceof ASHomeIdeaTemplateData) {
                IdeaTabInfo tab = tabData;
                if (tab != null && tab.getTabId() != null && String.valueOf(tab.getTabId()).equals(pendingAction.extras.get("tabId"))) {
                    if (hasContent()) {
                        ASHomeIdeaTemplateData templateData = (ASHomeIdeaTemplateData) pendingAction.actionData;
                        // The template is prepended both to the visible items and to the cached
                        // tab data, so a later rebuild from cache in bindTabData still shows it
                        // first.
                        getDataSource().getItems().add(0, ASHomeUtil.createCardData(templateData, tab.getTabData()));
                        getDataSource().refreshData();
                        ASHomeIdeaTabData cacheData = ASHomeIdeaModel.INSTANCE.getTabDataMap().get(tab.getTabName());
                        if (cacheData != null && cacheData.getTemplateList() != null) {
                            cacheData.getTemplateList().add(0, templateData);
                        }
                        // Clearing both fields makes the insert happen once.
                        pendingAction.action = null;
                        pendingAction.actionData = null;
                    }
                }
            }
        }
        super.onDataLoaded(reset, addCount, loadResult, params);
        // A null loadResult comes from the bindTabData replay; that path skips the refresh mode
        // change and action 1.
        if (loadResult != null) {
            // A placeholder first card allows only pull-down; real data enables both directions.
            boolean isInit = ASHomeUtil.isPlaceholderCard(getDataSource().get(0));
            getListWidget().setRefreshMode(isInit ? XAbsListWidgetBase.ASRefreshMode.Pull_Down : XAbsListWidgetBase.ASRefreshMode.Both);
            Map<Object, Object> map = new HashMap<>();
            map.put(ActionKeys.KEY_DATA, tabData);
            map.put(ActionKeys.KEY_COUNT, addCount);
            map.put(ActionKeys.KEY_IS_RESET, reset);
            map.put(ActionKeys.KEY_WIDGET, this);
            // Only action 5 is handled locally, so action 1 goes to the superclass with a null
            // retMap.
            handleAction(1, map, null);
        }
    }

    @Override
    public void onLoadFinished(boolean reset, LoadResult loadResult) {
        super.onLoadFinished(reset, loadResult);

        HashMap<Object, Object> map = new HashMap<>();
        map.put(ActionKeys.KEY_DATA, tabData);
        // Count and success fall back to 0 and false for a null loadResult, as in the bindTabData
        // replay.
        map.put(ActionKeys.KEY_COUNT, loadResult != null ? loadResult.count : 0);
        map.put(ActionKeys.KEY_IS_RESET, reset);
        map.put(ActionKeys.KEY_SUCCESS, loadResult != null && loadResult.success);
        map.put(ActionKeys.KEY_WIDGET, this);
        handleAction(21, map, null);

        // 联动接口回调
        if (linkageCallback != null && loadResult != null) {
            linkageCallback.onLoaded(loadResult.success, loadResult.items, loadResult.count);
            linkageCallback = null;
        }
    }

    // Creates the delegate once. Its requestList stores the caller's callback and starts a load
    // marked Delegate, which onLoadFinished answers. A second request before that finish replaces
    // the first callback, so the first caller is never answered.
    public ListDataSource getLinkageDataSourceDelegate() {
        if (linkageDelegate == null) {
            linkageDelegate = new ListDataSource() {

                @Override
                public XChannelListResponse getListResponse() {
                    return ideaStore.getChannelList();
                }

                @Override
                public void requestList(boolean pull, Map<String, Object> param, ListLoadCallback callback) {
                    linkageCallback = callback;
                    requestData(pull, param, XTriggerType.Delegate);
                }
            };
        }
        return linkageDelegate;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected long getShowToDoDelay() {
        return 50l;
    }

    public IdeaTabInfo getTabData() {
        return tabData;
    }

    @Override
    protected void autoPlayVisibleCard() {
        super.autoPlayVisibleCard();
        // Preloading is skipped while the widget is hidden or has no visible area.
        if (!isShown() || !this.getGlobalVisibleRect(this.visibleRect)) {
            return;
        }
        for (int i = 0; i < getListWidget().getRecyclerView().getChildCount(); i++) {
            View view = getListWidget().getRecyclerView().getChildAt(i);
            // Only shown cards with more than 10dp of visible height are preloaded. The typed data
            // is cast to ASHomeIdeaTemplateData, so every card here must carry template data.
            if (view.isShown() && view.getGlobalVisibleRect(this.visibleRect) && this.visibleRect.height() > DimenUtil.dpToPx(10.0F)
                    && view instanceof XChannelAbsCard) {

                XChannelAbsCard card = (XChannelAbsCard) view;
                if (card.getCardData() != null) {
                    ASHomeIdeaTemplateData item2 = (ASHomeIdeaTemplateData) card.getCardData().getTypedData();
                    HomeVideoPreloader.getInstance().preload(item2, "as_muse");
                }

            }
        }
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> params, Map<Object, Object> retMap) {
        boolean handled = false;
        switch (action) {
            // 返回当前完整列表
            case 5: {
                // Action 5 writes into retMap, so callers of this action must pass a non-null map;
                // every other action, including the null-retMap calls from this class, goes to the
                // superclass.
                retMap.put(ActionKeys.KEY_DATA, this.getDataSource().getWholeList());
                handled = true;
                break;
            }
        }
        if (handled) {
            return true;
        }
        return super.handleAction(action, params, retMap);
    }

    @Override
    protected boolean isDataEmpty() {
        // A list whose first card is a placeholder counts as empty even though it has items.
        return ASHomeUtil.isPlaceholderCard(this.getDataSource().get(0)) || super.isDataEmpty();
    }

    @Override
    public void onEvent(@NonNull String event, @Nullable Object obj) {
        if (event.equals("as_template_report_success") && obj instanceof String) {
            String title = (String) obj;
            XChannelListResponse listResponse = getDataSource();
            if (listResponse != null) {
                ItemModel itemData = null;
                // Only the first card whose title equals the reported title is removed. Example:
                // with two cards titled "A", an "A" event removes the earlier one only.
                for (ItemModel item : listResponse.getWholeList()) {
                    if (item != null && item.getTitle() != null && item.getTitle().equals(title)) {
                        itemData = item;
                        break;
                    }
                }
                if (itemData != null) {
                    listResponse.remove(itemData);
                    listWidget.notifyDataChanged();
                }
            }
        }
    }

    @Override
    public boolean requestData(boolean reset, Map<String, Object> param, XTriggerType from) {
        if (param == null) {
            // A null param is replaced so the "auto" flag can be added; a map passed in is changed
            // in place.
            param = new HashMap<>();
        }
        // "auto" is "1" for Auto and Auto_More and "0" for every other trigger, including Manual
        // and Delegate.
        param.put("auto", (from == XTriggerType.Auto || from == XTriggerType.Auto_More) ? "1" : "0");
        boolean isDirty = super.requestData(reset, param, from);
        // The manual pull is reported after the superclass request, whatever that request
        // returned.
        if (from == XTriggerType.Manual) {
            HomeStatReporter.reportMusePull(ASHomeUtil.getTabInfo(this.actionHandler));
        }
        HashMap<Object, Object> map = new HashMap<>();
        map.put(ActionKeys.KEY_DATA, tabData);
        map.put(ActionKeys.KEY_IS_RESET, reset);
        map.put(ActionKeys.KEY_WIDGET, this);
        // Action 20 fires on every request, before any data arrives.
        handleAction(20, map, null);
        return isDirty;
    }

    public void bindTabData(int pos, IdeaTabInfo tab) {
        this.position = pos;
        this.tabData = tab;
        // A null tab records the position and clears tabData but leaves the data source and list
        // showing the previous tab.
        if (tab == null) {
            return;
        }
        // The shared data source must switch to this tab before the list takes its items, or the
        // list would show the old tab.
        ideaStore.setCurrentTab(tab);
        listWidget.setList(getDataSource().getWholeList());
        listWidget.notifyDataChanged();

        List<ItemModel> initCards = getDataSource().getWholeList();
        // The list is rebuilt only while this tab has no items: first from the cache keyed by tab
        // name, else from placeholder cards with pull-down only.
        if (initCards.isEmpty()) {
            ASHomeIdeaTabData cacheData = ASHomeIdeaModel.INSTANCE.getTabDataMap().get(tab.getTabName());
            initCards = ASHomeUtil.createCardList(cacheData);
            if (initCards.isEmpty()) {
                initCards.addAll(ASHomeUtil.createPlaceholderCards());
                getListWidget().setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Pull_Down);
            } else {
                getListWidget().setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Both);
            }
            // 在配置指定的 tab 中插入活动 banner 占位
            if (this.tabData != null && this.tabData.getTabId() == PelreTo.getLong("as_idea_insert_active_banner_idx", 1L)) {
                // 先移除已插入的占位 banner
                ItemModel removeItem = null;
                for (ItemModel item : initCards) {
                    if (item != null && item.getTitle() != null && item.getTitle().equals("idea_active_placeholder_0")) {
                        removeItem = item;
                        break;
                    }
                }
                if (removeItem != null) {
                    initCards.remove(removeItem);
                }
                // 再判断 banner 数据获取成功后，插入占位
                if (AiBannerConfigManager.getInstance().getBanners() != null) {
                    ItemModel bannerCard = new ItemModel("idea_active_placeholder_0", null);
                    bannerCard.setProgress(CardType.BANNER);
                    initCards.add(0, bannerCard);
                }
            }
            getDataSource().clear();
            getDataSource().setItems(initCards);
            getDataSource().refreshData();
        }

        // The replay passes null results, so it sets no refresh mode, sends no action 1 and leaves
        // the linkage callback alone. It still reports action 21 and can place a pending insert
        // when real cards are present.
        if (!initCards.isEmpty()) {
            onDataLoaded(true, initCards.size(), null, null);
            onLoadFinished(true, null);
        }
    }

    public boolean hasContent() {
        // True only for a non-empty list whose first card is not a placeholder; this check gates
        // the pending insert in onDataLoaded.
        return !getDataSource().getWholeList().isEmpty() && !ASHomeUtil.isPlaceholderCard(getDataSource().get(0));
    }
}
