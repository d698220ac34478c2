/*
 * Handles two page JavaScript calls on a shared file cache. One clears every cached entry or only
 * the listed ids; the other registers a local file path and returns the generated cache id.
 * Authorization is delegated to the SDK manager, every call is asked to run on the main thread,
 * and execute always returns null because replies go through the callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import jssdk.JsCallback;
import jsapi.JsApiHandler;
import app.context2.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArCacheHandler implements JsApiHandler {

	@Override
	public boolean checkAuth(String method, String frameId, String params) {
		return JsSdkManager.getInstance().checkAuth(method, frameId, params);
	}

	@Override
	public String execute(String method, JSONObject args, int callbackId, String frameId, JsCallback callback) {
		if (TextUtils.isEmpty(method)) {
			return null;
		}

		// Null args, or args with no "brivanixCacheIds" array, clear the whole cache. Otherwise
		// each listed id is removed, and the finally block still sends OK if a removal threw.
		if ("arcache.clearCache".equals(method)) {
			if (args == null) {
				CacheManager.getInstance().getCacher().clearAll();
				callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
			} else {
				try {
					JSONArray arCacheIdsArray = args.optJSONArray("brivanixCacheIds");
					if (arCacheIdsArray == null) {
						CacheManager.getInstance().getCacher().clearAll();
					} else {
						for (int j = 0; j < arCacheIdsArray.length(); j++) {
							CacheManager.getInstance().getCacher().removeByKey(arCacheIdsArray.optString(j));
						}
					}
				} catch (Exception e) {
					Logger2.logError("", e);
				} finally {
					callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
				}
			}
		} else if ("arcache.cacheFile".equals(method)) {
			// Without a callback nothing is cached, because the new id could not be returned.
			if (callback != null) {
				if (args == null) {
					callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
					return null;
				}
				try {
					String path = args.optString("path");
					if (TextUtils.isEmpty(path)) {
						callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
					} else {
						// 10 * 60 * 1000 = 600000 ms, so the entry lives ten minutes from the
						// timestamp set below. The same TTL is passed to the constructor and set
						// again.
						CacheItem.FileCache fileCache = new CacheItem.FileCache(10 * 60 * 1000);
						fileCache.setKey(ImageSourceCacher.generateKey());
						fileCache.setTimestamp(System.currentTimeMillis());
						fileCache.setTtl(10 * 60 * 1000);
						fileCache.setFilePath(path);
						CacheManager.getInstance().getCacher().put(fileCache);
						JSONObject jSONObject = new JSONObject();
						jSONObject.put("brivanixCacheId", fileCache.getKey());
						callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
					}
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

	@Override
	public boolean shouldInvokeInMainThread(String method) {
		return true;
	}
}
