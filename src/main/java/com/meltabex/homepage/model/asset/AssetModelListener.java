/*
 * Asset result callback that also receives loaded pages and the success or failure of a source,
 * whose info may be null.
 */
package com.meltabex.homepage.model.asset;

import androidx.annotation.Nullable;

public interface AssetModelListener extends AssetResultCallback {
    void onPageLoaded(AssetPageResult result);

    void onSuccess(@Nullable source.AssetSourceInfo info, AssetPageResult result);

    void onFailure(@Nullable source.AssetSourceInfo info);
}
