/*
 * Data source for the create tab list that requests data only for a logged-in account and
 * otherwise reports an empty successful load. Results reach the caller through
 * ListLoadCallback.onLoaded. A refresh that returns an empty list sets the noData flag, which
 * isLoading and setLoading read and write. Cached data comes from CreateTabHelper.
 */
package com.talvovex.home.tab.create_v2;

import androidx.annotation.Nullable;

import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.mvp.ListDataSource.ListLoadCallback;
import com.talvovex.xlist.XLoadingFooter;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import datasource.BaseDataSource;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public class CreateListLoader extends BaseDataSource {

    /**
     * True after a refresh returned no items, and cleared while logged out; loads that are not
     * refreshes leave it unchanged.
     */
    private boolean noData = false;

    @Override
    public XChannelListResponse getCachedResponse() {
        return CreateTabHelper.INSTANCE.getChannelList();
    }

    @Override
    public void loadList(boolean refresh, Map<String, Object> params, ListLoadCallback callback) {
        if (AccountManager.getInstance().isLoggedIn()) {
            RequestCallBack requestCallBack = new RequestCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // The result is cast unchecked to a raw List, so a result that is not a List
                    // throws ClassCastException here.
                    final List list = (List) data;
                    if (refresh) {
                        noData = list.isEmpty();
                    }
                    if (callback != null) {
                        callback.onLoaded(true, list, list.size());
                    }
                }

                @Override
                public void onFailure(int code, @Nullable String message) {
                    if (params != null) {
                        // On failure the footer error text for the code is written into the
                        // caller's params map, so a non-null map must be mutable.
                        params.put("error_tips", XLoadingFooter.getErrorTips(code));
                    }
                    if (callback != null) {
                        callback.onLoaded(false, null, 0);
                    }
                }
            };
            // Starts the create-list request in a coroutine on the main dispatcher
            ASHomeCreateModelReqCreateListKt.launchReqCreateList(refresh, requestCallBack);
        } else {
            // Logged-out users get a successful load with an empty list and a count of 0, and the
            // empty flag is reset.
            noData = false;
            if (callback != null) {
                callback.onLoaded(true, new ArrayList<>(), 0);
            }
        }

    }

    /**
     * Returns the noData flag, not whether a request is in flight.
     */
    public boolean isLoading() {
        return this.noData;
    }


    public void setLoading(boolean loading) {
        this.noData = loading;
    }

}
