/*
 * Wraps a result callback and rewrites a JSON result that lists files into a list of cache ids.
 * Each entry in "data" with a non-empty file_path becomes a file cache item, is converted to a
 * smart image cache, and contributes that cache's key. The wrapped callback receives an OK result
 * holding only "cache_ids". If parsing or conversion throws, the original result is forwarded
 * unchanged.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheItem;

import org.json.JSONArray;
import org.json.JSONObject;

import jssdk.ResultCallback;

/**
 * 输出数据中转换为cache id
 */
public final class CacheIdsResultCallback implements ResultCallback {
    public final ResultCallback callback;

    public CacheIdsResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(JSApiResult jSApiResult) {
        ResultCallback resultCallback = callback;
        try {
            JSONObject jsonObject = new JSONObject(jSApiResult.getResult());
            if (jsonObject.optInt("status", 0) == 0) {
                return;
            }
            JSONArray success = new JSONArray();
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
                // Order is kept and entries without a path are dropped: data [{file_path:a}, {},
                // {file_path:b}] yields cache_ids [keyA, keyB].
                for (int i = 0; i < data.length(); i++) {
                    JSONObject optJSONObject = data.optJSONObject(i);
                    if (optJSONObject != null) {
                        String path = optJSONObject.optString("file_path");
                        if (!TextUtils.isEmpty(path)) {
                            String cacheId = "";
                            if (!TextUtils.isEmpty(path)) {
                                // The key comes from the smart image cache built from this file
                                // cache, so it depends on both the path and the value given here.
                                CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
                                fileCache.setFilePath(path);
                                CacheItem.SmartImageCache smartImageCache = CacheItem.SmartImageCache.convertToSmartImage(fileCache);
                                cacheId = smartImageCache.getKey();
                            }
                            success.put(cacheId);
                        }
                    }
                }
            }
            JSONObject out = new JSONObject();
            out.put("cache_ids", success);
            JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
            resultCallback.onResult(new JSApiResult(status, out));
        } catch (Exception e) {
            resultCallback.onResult(jSApiResult);
        }
    }
}
