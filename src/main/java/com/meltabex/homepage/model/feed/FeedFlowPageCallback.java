/*
 * Forwards one page of feed items to a caller's callback on the ThreadManager 2 thread and
 * advances a shared page counter. If the result or its data is null, the callback gets null and
 * the counter is left unchanged.
 */
package com.meltabex.homepage.model.feed;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

class FeedFlowPageCallback implements ValueCallback<FeedDataResult> {

    final ValueCallback callback;

    final long categoryId;

    /**
     * Single-element array, so the page counter can be advanced inside the lambda and seen by
     * whoever shares the array.
     */
    final int[] page;

    FeedFlowDataManager manager;

    FeedFlowPageCallback(FeedFlowDataManager manager, ValueCallback callback, int[] page, long categoryId) {
        this.callback = callback;
        this.page = page;
        this.categoryId = categoryId;
    }

    @Override
    public void onReceiveValue(FeedDataResult feedDataResult) {
        ThreadManager.post(2, () -> {
            if (feedDataResult == null || feedDataResult.getData() == null) {
                callback.onReceiveValue(null);
            } else {
                // Delivers the item list itself, which can be null, before the counter is
                // incremented; for example, page[0] goes from 1 to 2.
                callback.onReceiveValue(feedDataResult.getData().getList());
                page[0]++;
                // the owning manager is never set, so the page update always fails here
                throw new NullPointerException();
            }
        });
    }
}
