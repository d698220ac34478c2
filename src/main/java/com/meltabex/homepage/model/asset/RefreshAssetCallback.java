/*
 * Turns a refresh query's Pair answer into an AssetPageResult for the RefreshQuery's callback.
 * Code 0 maps the response list to view models; any other code yields code -1 with no list.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetResponse;

import java.util.Locale;

public final class RefreshAssetCallback implements ValueCallback2 {
    public final SKHomeAssetModel.RefreshQuery owner;
    @Override public final void onReceiveValue(Object p) {
        Pair pair = (Pair) p;
        Object code = pair.first;
        String.format(Locale.CHINA, "refresh asset [page:%d size:%d] finish code:%d size:%d", 0, owner.pageSize, code, pair.second != null && ((AssetResponse)pair.second).getList() != null ? ((AssetResponse)pair.second).getList().size() : -1);
        // Only code 0 reads the response, so a failure Pair such as (-1, null) never touches the
        // null response.
        if ((int)pair.first == 0){
            owner.callback.onResult(new AssetPageResult(0, SKHomeAssetModel.toAssetItems(((AssetResponse)pair.second).getList())));
        } else owner.callback.onResult(new AssetPageResult(-1, null));
    }
    public RefreshAssetCallback(SKHomeAssetModel.RefreshQuery owner){this.owner = owner;}
}
