/*
 * Result of one asset page query: a status code, where 0 marks success, plus the view models.
 */
package com.meltabex.homepage.model.asset;

import com.meltabex.homepage.view.main.asset.AssetItemViewModel;

import java.util.List;

public class AssetPageResult {
    private final List<AssetItemViewModel> assets;
    private final int code;

    public AssetPageResult(int code, List<AssetItemViewModel> assets) {
        this.code = code;
        this.assets = assets;
    }


    public List<AssetItemViewModel> getAssets() {
        return assets;
    }

    public int getCode() {
        return code;
    }

    /**
     * True only for code 0 with a non-null, non-empty list; a code of -1, or code 0 with an empty
     * list, gives false.
     */
    public boolean hasAssets() {
        return code == 0 && assets != null && assets.size() > 0;
    }
}
