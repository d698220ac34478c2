/*
 * Receives the parsed answer of the category request, replaces a null answer with an empty
 * CategoryData, and hands it to its loader's deliverResult tagged as a network load.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.model;

import data.category.CategoryData;
import app.net.model.QuickChoiceRequest;

class CategoryDataResponseHandler implements QuickChoiceRequest.ResultCallback {

    final CategoryDataLoader loader;
    final CategoryDataLoader.LoadCallback callback;

    CategoryDataResponseHandler(CategoryDataLoader loader, CategoryDataLoader.LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onResult(Object data) {
        CategoryData result = (CategoryData) data;
        // The callback never sees null from the network path, even when parsing yields nothing.
        if (result == null) {
            result = new CategoryData();
        }
        // 2: loaded from the network
        loader.deliverResult(callback, result, 2);
    }
}
