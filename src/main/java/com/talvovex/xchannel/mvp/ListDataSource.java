/*
 * Contract for list providers: requestList loads either a refresh or the next page and reports
 * success, items and count through ListLoadCallback.
 */
package com.talvovex.xchannel.mvp;

import com.talvovex.xchannel.XChannelListResponse;

import java.util.List;
import java.util.Map;

import app.card.factory.ItemModel;

public interface ListDataSource {

    interface ListLoadCallback {
        void onLoaded(boolean succeed, List<ItemModel> data, int count);
    }

    void requestList(boolean refresh, Map<String, Object> arg, ListLoadCallback callback);

    XChannelListResponse getListResponse();
}
