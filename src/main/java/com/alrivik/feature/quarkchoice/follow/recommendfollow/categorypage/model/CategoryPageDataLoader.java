/*
 * Loads the account list for one category page, first from the local DataService store under the
 * key "recommend_" plus the category, and then from the "/follow/accounts" request when nothing
 * usable is stored. Both paths end in dispatchResult, which wraps the page in a LoadResult. If the
 * caller is already on the main thread, dispatchResult calls the callback directly; otherwise it
 * posts the call to ThreadManager queue 2. The loadType number passed along tells the caller which
 * source answered.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.model;

import app.category.CategoryPageData;
import app.category.CategoryResponseParser;
import com.uc.browser.DataService;
import com.ucweb.common.util.thread.ThreadManager;
import app.net.model.DataProvider;
import app.net.model.QuickChoiceRequest;

public class CategoryPageDataLoader {

    /**
     * loadType is 1 when the page came from the local store and 2 when it came from the network.
     */
    interface LoadCallback {
        void onLoaded(DataProvider<CategoryPageData> provider, int loadType);
    }

    /**
     * Holds one page for delivery; it implements the raw DataProvider, so getData returns Object
     * and the callback sees it through an unchecked DataProvider<CategoryPageData>.
     */
    private class LoadResult implements DataProvider {

        private CategoryPageData result;

        public void setData(CategoryPageData data) {
            this.result = data;
        }

        @Override
        public Object getData() {
            return this.result;
        }
    }

    // Uses the locally saved accounts when present, otherwise requests them.
    void loadCategory(String category, LoadCallback callback) {
        // Stays null if loadObject throws, which sends the load to the network.
        CategoryPageData result = null;
        try {
            result = DataService.loadObject("quarkchoice", "recommend_" + category, CategoryPageData.class);
        } catch (Exception e) {
            // fall back to the network request below
        }
        // A stored page with no items counts as missing, so an empty saved list still triggers a
        // network fetch.
        if (result != null && result.getItems().size() != 0) {
            // 1: loaded from the local store
            dispatchResult(callback, result, 1);
        } else {
            fetchFromNetwork(category, callback);
        }
    }

    /**
     * Public so a refresh can skip the local store; the request object and its callback are
     * created on the calling thread.
     */
    public void fetchFromNetwork(final String category, final LoadCallback callback) {
        QuickChoiceRequest quickChoiceRequest = new QuickChoiceRequest("/follow/accounts",
                new QuickChoiceRequest.ResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        CategoryPageData result = (CategoryPageData) data;
                        // A null parse result becomes an empty page, so the network path never
                        // hands null to dispatchResult.
                        if (result == null) {
                            result = new CategoryPageData();
                        }
                        // 2: loaded from the network
                        CategoryPageDataLoader.this.dispatchResult(callback, result, 2);
                    }
                }, new CategoryResponseParser());
        // The category goes in as the last query parameter; for "sports" the suffix is
        // "&show_followed=true&version=2&category=sports".
        quickChoiceRequest.setSuffix("&show_followed=true&version=2&category=" + category);
        quickChoiceRequest.execute();
    }

    /**
     * Shared by both load paths; a null callback silently drops the result.
     */
    private void dispatchResult(final LoadCallback callback, final CategoryPageData result, final int loaded) {
        final LoadResult loadResult = new LoadResult();
        loadResult.setData(result);

        // Off the main thread, the callback is not run inline but queued, so it runs later on
        // whatever thread serves queue 2.
        if (ThreadManager.isMainThread()) {
            if (callback != null) {
                callback.onLoaded(loadResult, loaded);
            }
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoaded(loadResult, loaded);
                    }
                }
            });
        }
    }
}
