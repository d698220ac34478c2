/*
 * Receives an asset load's start with its query parameters, the loaded view models, or an error.
 */
package com.meltabex.homepage.model.asset;

import com.meltabex.homepage.view.main.asset.AssetItemViewModel;

import java.util.List;

public interface AssetLoadListener {
    void onStart(AssetQueryParams params);
    void onLoaded(List<AssetItemViewModel> assets);
    void onError();
}
