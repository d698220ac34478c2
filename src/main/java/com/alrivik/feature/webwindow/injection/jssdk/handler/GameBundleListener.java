/*
 * Callback that only logs, under the tag JSApiMiniAppHandler, the app id, cache type and bundle
 * size and version when a game bundle is ready. The preload handler given to the constructor is
 * not stored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.sdk.ulog.ULog;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;

import app.bundle.BundleInfo;
import bundle.BundleInfoCallback;

class GameBundleListener implements BundleInfoCallback {

    final String appId;

    GameBundleListener(MiniAppPreloadHandler miniAppPreloadHandler, String appId) {
        this.appId = appId;
    }

    @Override
    public void onGameBundleReady(BundleInfo bundleInfo, IUCacheBundleInfoGetter.CacheType cacheType) {
        StringBuilder sb = new StringBuilder();
        sb.append("onGetGameBundle appId=");
        sb.append(appId);
        sb.append(", type=");
        sb.append(cacheType);
        sb.append(", bundle ");
        // A null bundle logs "null" instead of reading its download info.
        sb.append(bundleInfo == null ? "null" : "size=" + bundleInfo.getDownloadInfo().size + ", version=" + bundleInfo.getDownloadInfo().bundleVersion);
        ULog.i("JSApiMiniAppHandler", sb.toString());
    }
}
