/*
 * Looks up an asset view model in a list by server fid or local fid.
 */
package com.meltabex.homepage.model.asset;

import android.text.TextUtils;

import com.meltabex.homepage.view.main.asset.AssetItemViewModel;

import java.util.List;

public final class AssetFinder {
    public static AssetItemViewModel findAsset(String fid, String localFid, List<AssetItemViewModel> assets) {
        if (assets != null && !assets.isEmpty()){
            for (AssetItemViewModel a : assets) {
                // For each element, fid is tried before localFid, and an empty key is never
                // compared; the first element matching either one is returned.
                if (!TextUtils.isEmpty(fid) && TextUtils.equals(a.getItem().getFid(), fid)) return a;
                else if (!TextUtils.isEmpty(localFid) && TextUtils.equals(a.getItem().getLocalFid(), localFid)) return a;
            }
        }
        // A null or empty list, or no match, gives null.
        return null;
    }
}
