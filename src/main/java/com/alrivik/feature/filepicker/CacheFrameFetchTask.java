/*
 * Runnable that fetches a JPEG from the image cache for a path, Base64-encodes the bytes and
 * passes them to the callback as dataBase64 in an OK result. If no request can be built, the load
 * throws, the data is null or building the JSON fails, it logs any exception and reports
 * UNKNOWN_ERROR with an empty JSON object instead.
 */
package com.alrivik.feature.filepicker;

import android.util.Base64;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.cache.ImageCacheLoader;

import app.context2.Logger2;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class CacheFrameFetchTask implements Runnable {
    public CacheFrameFetchTask(String path, long frameTime, long maxSize, ResultCallback callback) {
        this.path = path;
        this.frameTime = frameTime;
        this.maxSize = maxSize;
        this.callback = callback;
    }

    public final String path;
    public final long frameTime;
    public final long maxSize;
    public final ResultCallback callback;

    @Override
    public final void run() {
        byte[] imageData;
        String path = this.path;
        long frameTime = this.frameTime;
        long maxSize = this.maxSize;
        ResultCallback resultCallback = this.callback;
        try {
            try {
                // ofName can return null, which leaves the data null and leads to the error
                // result.
                CacheRequest width = CacheRequest.ofName(path, CacheRequest.OutputType.JPEG_DATA);
                if (width != null) {
                    width.maxSize = (int) frameTime;
                    width.temporary = true;
                    width.targetSize = (int) maxSize;
                    imageData = ImageCacheLoader.load(width).data;
                } else {
                    imageData = null;
                }
            } catch (Exception e) {
                Logger2.error("", e);
                imageData = null;
            }
            if (imageData != null) {
                // NO_WRAP keeps the Base64 text on a single line, with no inserted newlines.
                String base64 = Base64.encodeToString(imageData, Base64.NO_WRAP);
                JSONObject result = new JSONObject();
                result.put("dataBase64", base64);
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                // Returning here keeps the error result below from also being sent.
                return;
            }
        } catch (Throwable throwable) {
            Logger2.error("get file error", throwable);
        }
        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "{}"));
    }
}
