/*
 * Wraps a caller's ValueCallback for a category request and re-dispatches the result on the
 * ThreadManager 2 thread. A null result, null data or an empty category list is reported to the
 * wrapped callback as null. When the result also carries a non-empty first page of items, that
 * page is handled separately before the callback is reached.
 */
package com.meltabex.homepage.model.feed;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import java.util.List;

class FeedFlowCategoryCallback implements ValueCallback<FeedDataResult> {

    /**
     * Raw ValueCallback, so it is called with null here and no value type is checked.
     */
    final ValueCallback callback;
    FeedFlowDataManager manager;

    FeedFlowCategoryCallback(FeedFlowDataManager manager, ValueCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the application's data directory from the app context holder.
     */
    private void resolveDataDir(FeedDataResult feedDataResult) {
        String dataDir = AppContextHolder.getApplication().getApplicationInfo().dataDir;
        throw new NullPointerException();
    }

    @Override
    public void onReceiveValue(FeedDataResult feedDataResult) {
        // All handling runs on the ThreadManager 2 thread, not on the thread that delivered the
        // result.
        ThreadManager.post(2, () -> {
            if (feedDataResult == null || feedDataResult.getData() == null) {
                callback.onReceiveValue(null);
            } else {
                List<FeedDataResult.Category> categoryList = feedDataResult.getData().getCategoryList();
                if (categoryList == null || categoryList.isEmpty()) {
                    callback.onReceiveValue(null);
                } else {
                    List<FeedDataResult.DataItem> firstDataList = feedDataResult.getData().getList();
                    if (firstDataList != null && !firstDataList.isEmpty()) {
                        // the owning manager is never set, so storing the first page always fails here
                        throw new NullPointerException();
                    }
                    callback.onReceiveValue(null);
                }
            }
        });
    }
}
