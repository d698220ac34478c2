/*
 * Receives the result of a picture pick and forwards the picked images to CameraOpenAdapter. Along
 * with the images it passes the stored source url, int count, params map and export params. Only
 * OK results are parsed, and nothing is dispatched when parsing gives null. No reply is sent
 * anywhere, so non-OK results end here silently.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.deeplink.handler.CameraAlbumPicPickHandler;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;
import java.util.List;

import app.camera.dispatch.CameraOpenAdapter;
import export.ExportParams;
import jssdk.ResultCallback;

public final class PicPickResultCallback implements ResultCallback {

    public final String sourceUrl;
    public final int maxCount;
    public final HashMap params;
    public final ExportParams listener;

    public PicPickResultCallback(String sourceUrl, int maxCount, HashMap hashMap, ExportParams exportParams) {
        this.sourceUrl = sourceUrl;
        this.maxCount = maxCount;
        this.params = hashMap;
        this.listener = exportParams;
    }

    @Override
    public final void onResult(JSApiResult jSApiResult) {
        String str = this.sourceUrl;
        int i = this.maxCount;
        HashMap hashMap = this.params;
        ExportParams exportParams = this.listener;
        if (jSApiResult.getStatus() == JSApiResult.JsResultStatus.OK) {
            // The image list is parsed from the raw result string, so its format is whatever
            // CameraAlbumPicPickHandler.parseImageList accepts.
            List<CacheItem.FileCache> parseImageList = CameraAlbumPicPickHandler.parseImageList(jSApiResult.getResult());
            if (parseImageList != null) {
                CameraOpenAdapter.dispatchAction(parseImageList, str, i, hashMap, "", exportParams);
            }
        }
    }
}
