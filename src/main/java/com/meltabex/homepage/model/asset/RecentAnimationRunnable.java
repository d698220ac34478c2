/*
 * Saves an asset's fid and localFid as one string, fid first and joined by a semicolon, under a
 * fixed key in the key-value store; a null id appears as the text null.
 */
package com.meltabex.homepage.model.asset;

import app.support.KeyValueStore;
import com.meltabex.homepage.view.main.asset.AssetItemViewModel;

public final class RecentAnimationRunnable implements Runnable {
    public final AssetItemViewModel asset;
    @Override
    public final void run() {
        KeyValueStore k = KeyValueStore.getInstance();
        k.putString("last_asset_recently_add_animation", asset.getItem().getFid() + ";" + asset.getItem().getLocalFid());
    }
    public RecentAnimationRunnable(AssetItemViewModel asset){this.asset = asset;}
}
