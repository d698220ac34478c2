/*
 * Runs one asset page query. When an account is logged in, it builds the bridge request from the
 * page, size and cache flag. The AssetBridge answer then goes through
 * SKHomeAssetModel.onQueryResponse to the listener, along with the cache flag.
 */
package com.meltabex.homepage.model.asset;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.account.CameraAccountManager;
import com.ucweb.common.util.thread.ThreadManager;
import app.bridge2.AssetBridge;
import app.bridge2.BridgeRegistry;

public final class QueryAssetRunnable implements Runnable {
    public final ValueCallback2 listener;
    public final boolean cache;
    public final int size;
    public final int page;
    @Override
    public final void run() {
        // Only the UNLOGGED state short-circuits; every other login state goes on to the bridge.
        CameraAccountManager.LoginState s = CameraAccountManager.getInstance().getLoginState();
        if (s == CameraAccountManager.LoginState.UNLOGGED) {
            // Not logged in: report a failed query without asking the bridge
            ThreadManager.post(2, new FailureRunnable(listener));
            return;
        }
        JSONObject params = new JSONObject();
        params.put("cache", this.cache);
        params.put("size", this.size);
        params.put("page", this.page);
        // Besides cache, size and page, the request fields are constants that are the same for
        // every query.
        params.put("parentId", "0");
        params.put("category", 2);
        params.put("onlySearchCategory", true);
        params.put("aggregate", false);
        params.put("sortType", "at_desc");
        AssetBridge r = BridgeRegistry.getBridge(AssetBridge.class);
        r.queryAssets(params, response -> SKHomeAssetModel.onQueryResponse(this.listener, this.cache, response));
    }
    public QueryAssetRunnable(ValueCallback2 listener, boolean cache, int size, int page){
        this.listener = listener;
        this.cache = cache;
        this.size = size;
        this.page = page;
    }
}
