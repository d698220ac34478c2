/*
 * Receives the result of a JS API album pick. It passes the chosen images, with the stored folder
 * id, pick type and extras, to CameraOpenAdapter for dispatch.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.List;
import java.util.Map;

import app.camera.dispatch.CameraOpenAdapter;
import app.jssdk.ResultCallback;

public final class CameraAlbumPickCallback implements ResultCallback {
    public final String folderId;
    public final int pickType;
    public final Map extras;

    public CameraAlbumPickCallback(String str, int i, Map map) {
        this.folderId = str;
        this.pickType = i;
        this.extras = map;
    }

    @Override
    public final void onResult(JSApiResult result) {
        // Any status other than OK is dropped silently.
        if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
            List<CacheItem.FileCache> fileList = CameraAlbumPicPickHandler.parseImageList(result.getResult());
            // A null list from parseImageList means nothing is dispatched.
            if (fileList != null) {
                CameraOpenAdapter.dispatchAction(fileList, this.folderId, this.pickType, this.extras, "", null);
            }
        }
    }
}
