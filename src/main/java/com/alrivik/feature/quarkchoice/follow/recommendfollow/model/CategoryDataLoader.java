/*
 * Loads the list of follow categories, first from the local DataService store under "myfollow" and
 * otherwise from the "/follow/categories?version=2" request. Network answers go through
 * CategoryDataResponseHandler, which calls back into deliverResult. Both paths meet in
 * dispatchResult, which runs the callback inline on the main thread or posts it to ThreadManager
 * queue 2.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.model;

import data.category.CategoryData;
import data.category.CategoryResponseParser;
import com.uc.browser.DataService;
import com.ucweb.common.util.thread.ThreadManager;
import app.net.model.DataProvider;
import app.net.model.QuickChoiceRequest;

public class CategoryDataLoader {


    /**
     * loadType is 1 for the local store and 2 for the network.
     */
    interface LoadCallback {
        void onLoaded(DataProvider<CategoryData> provider, int loadType);
    }

    /**
     * Raw DataProvider holder, so getData returns Object and the callback receives it through an
     * unchecked DataProvider<CategoryData>.
     */
    private class LoadResult implements DataProvider {

        private CategoryData result;

        public void setData(CategoryData data) {
            this.result = data;
        }
        @Override
        public Object getData() {
            return this.result;
        }
    }



    public void loadCategories(LoadCallback callback) {
        CategoryData result = null;
        final LoadCallback sourceCallback = callback;

        try {
            result = DataService.loadObject("quarkchoice", "myfollow", CategoryData.class);
        } catch (Exception e) {
            // fall back to the network request below
        }
        // A stored list with no categories is treated like no stored list and sends the load to
        // the network.
        if (result != null && result.getCategories().size() != 0) {
            // 1: loaded from the local store
            dispatchResult(callback, result, 1);
        } else {
            // The handler keeps this loader and the caller's callback so the network answer can be
            // delivered through deliverResult.
            QuickChoiceRequest quickChoiceRequest = new QuickChoiceRequest<CategoryData>(
                    "/follow/categories?version=2",
                    new CategoryDataResponseHandler(this, sourceCallback),
                    new CategoryResponseParser());
            quickChoiceRequest.execute();
        }
    }


    /**
     * Lets the separate handler class reach the private dispatchResult; callers outside this class
     * deliver results only through here.
     */
    protected void deliverResult(LoadCallback callback, CategoryData result, int loadType) {
        dispatchResult(callback, result, loadType);
    }

    private void dispatchResult(final LoadCallback callback, final CategoryData result, final int loaded) {
        final LoadResult loadQuarkResult = new LoadResult();
        loadQuarkResult.setData(result);

        // A null callback drops the result on both branches.
        if (ThreadManager.isMainThread()) {
            if (callback != null) {
                callback.onLoaded(loadQuarkResult, loaded);
            }
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoaded(loadQuarkResult, loaded);
                    }
                }
            });
        }
    }
}
