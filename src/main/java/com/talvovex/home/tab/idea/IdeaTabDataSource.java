package com.talvovex.home.tab.idea;

import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.xchannel.XChannelListResponse;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.card.factory.ItemModel;
import datasource.BaseDataSource;

/**
 * Cards of one idea-page category. Pages come from ASHomeIdeaModel.reqChannelList for the current
 * tab's name; the model merges every page into its cached tab data, so a refresh rebuilds the cards
 * from that whole list and a later page adds the cards past the ones already shown.
 */
public class IdeaTabDataSource extends BaseDataSource {

    private IdeaTabInfo currentTab;

    public void setCurrentTab(IdeaTabInfo tab) {
        this.currentTab = tab;
    }

    public IdeaTabInfo getCurrentTab() {
        return currentTab;
    }

    public XChannelListResponse getChannelList() {
        return getListResponse();
    }

    @Override
    public void requestData(final boolean refresh, Map<String, Object> params, final ListLoadCallback callback) {
        final String tabName = currentTab != null ? currentTab.getTabName() : null;
        ASHomeIdeaModel.INSTANCE.reqChannelList(refresh, tabName, null, new RequestCallBack<ASHomeResponse<ASHomeIdeaData>>() {
            @Override
            public void onSuccess(ASHomeResponse<ASHomeIdeaData> data) {
                ThreadManager.post(2, () -> onPageLoaded(refresh, tabName, callback));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ThreadManager.post(2, () -> {
                    if (callback != null) {
                        callback.onLoaded(false, null, 0);
                    }
                });
            }
        });
    }

    private void onPageLoaded(boolean refresh, String tabName, ListLoadCallback callback) {
        ASHomeIdeaTabData tabData = ASHomeIdeaModel.INSTANCE.getTabDataMap().get(tabName);
        List<ItemModel> cards = ASHomeUtil.createCardList(tabData);
        XChannelListResponse store = getListResponse();
        List<ItemModel> added;
        if (refresh) {
            added = cards;
            store.setItems(new ArrayList<>(cards));
        } else {
            int shown = store.getItems().size();
            added = shown < cards.size() ? new ArrayList<>(cards.subList(shown, cards.size())) : new ArrayList<>();
            store.getItems().addAll(added);
        }
        store.refreshData();
        if (callback != null) {
            callback.onLoaded(true, added, added.size());
        }
    }
}
