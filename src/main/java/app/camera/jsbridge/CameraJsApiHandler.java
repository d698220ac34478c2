/*
 * Serves camera-related JavaScript bridge APIs: execute dispatches on the API name, validates the
 * JSON parameters and answers through the ResultCallback, either directly or by posting one of the
 * small Runnable reply tasks through ThreadManager. Images move between three forms: a cache id
 * kept by the CacheManager cacher, a file path and a base64 string. The word-box API hands
 * ImageActionParams to EventDispatcher, and the key/value APIs use OcrStringCache.
 * shouldInvokeInMainThread marks which names may run off the main thread, and the static helpers
 * download images to temp files and register files as cache ids.
 */
package app.camera.jsbridge;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.dococr.OcrStringCache;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset2.AssetImageLoader;
import app.file2.FileUtils3;
import app.image3.ImageCompressor;
import app.image3.ImageCompressor2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.study.oss.ImageBytesCodec;
import urlsign.UrlSigner;
import app.util5.StringUtils2;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraJsApiHandler implements JsApiExecutor {

    /**
     * Opens the camera image picker (take a photo; the picker arguments say how many, whether to
     * crop and in which style). The result reaches callback like a JS API result.
     */
    public static void openTakePhoto(JSONObject params, ResultCallback callback) {
        JSApiParams jsApiParams = new JSApiParams();
        jsApiParams.setArgs(params);
        // The params and callback travel as one Object array in that order, so the receiver of
        // OPEN_CAMERA_PICKER must unpack them by position; the callback is not called here.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_PICKER, 0, 0, new Object[]{jsApiParams, callback});
    }

    /**
     * Downloads url into a new temp file and returns its path, or null when host or url is empty,
     * the response is unsuccessful, the body is null or empty, or anything throws. The cookie
     * comes from the cloud-drive cookie model when isKuus is true and from AssetImageLoader
     * otherwise; each entry of optJSONObject is added as an extra header, its value read with
     * optString.
     */
    public static String downloadToTempFile(String host, String url, boolean isKuus, JSONObject optJSONObject) {
        String tempFilePath = null;
        if (!TextUtils.isEmpty(host)) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    HttpRequestInfo.Builder builder = Http.get(url).addHeader("cookie", isKuus ? CloudDriveCookieModel.getInstance().getCookie(0) : AssetImageLoader.buildUusCookie());
                    if (optJSONObject != null) {
                        try {
                            // A failure while copying headers is swallowed, so the request still
                            // goes out with the cookie and whatever headers were added before the
                            // failure.
                            Iterator<String> it = optJSONObject.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                builder.addHeader(key, optJSONObject.optString(key));
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    HttpResponse response = builder.connectTimeout(10000).readTimeout(15000).execute();
                    if (response.isSuccessful()) {
                        byte[] bytes = response.data();
                        if (bytes != null && bytes.length > 0) {
                            tempFilePath = TempImageSaver.forBusiness("common").newTempFilePath();
                            FileUtils3.writeBytes(new File(tempFilePath), bytes, false);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return tempFilePath;
    }

    // Caches the image file and returns its cache id
    public static String convertToCacheId(String filePath) {
        // Builds the entry exactly as the convertCacheIdBase64 branch does, with the same 600000L
        // constructor argument and source tag "convert", so ids from both paths are made alike.
        CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
        cacheItem.setFilePath(filePath);
        ImageSourceCacher cacher = CacheManager.getInstance().getCacher();
        cacheItem.setSource("convert");
        cacher.put(cacheItem);
        return cacheItem.getKey();
    }

    @Override
    public boolean checkAuth(String apiName, String callbackFunc, String nativeApiInfo) {
        return JsSdkManager.getInstance().checkAuth(apiName, callbackFunc, nativeApiInfo);
    }

    @Override
    public String execute(String apiName, JSONObject apiParam, int callbackId, String nativeApiInfo, ResultCallback callback) {
        if (TextUtils.equals(apiName, "camera.openWordBoxWindow")) {
            String ocrResult = apiParam.optString("ocrResult");
            String webViewUrl = apiParam.optString("webviewUrl");
            String cacheId = apiParam.optString("showImageCacheId");
            String imageUrl = apiParam.optString("showImageUrl");
            boolean isShowAllCheck = apiParam.optBoolean("showAllCheck", true);
            boolean enableDrag = apiParam.optBoolean("enableDrag", true);
            boolean disableWebMenu = apiParam.optBoolean("disableWebMenu", false);
            // The word box needs ocrResult and webviewUrl plus at least one image source: with
            // showImageCacheId empty and showImageUrl set the request passes, with both empty it
            // fails. optString returns an empty string for missing keys, so absent and empty are
            // treated alike.
            if (TextUtils.isEmpty(ocrResult) || TextUtils.isEmpty(webViewUrl) || (TextUtils.isEmpty(cacheId) && TextUtils.isEmpty(imageUrl))) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error"));
            } else {
                // Because ocrResult is non-empty here, the resulting params report isSelectMode
                // true.
                ImageActionParams params = new ImageActionParams();
                params.setCacheId(cacheId);
                params.setEnableDrag(enableDrag);
                params.setImageUrl(imageUrl);
                params.setShowAllCheck(isShowAllCheck);
                params.setOcrResult(ocrResult);
                params.setBizType("biz_word");
                params.setWebviewUrl(webViewUrl);
                params.setWebMenuDisabled(disableWebMenu);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WORD_BOX, 0, 0, params);
                JSONObject data = new JSONObject();
                try {
                    data.put("code", 0);
                } catch (JSONException e) {
                }
                // The OK reply with code 0 only confirms that the open message was sent; it does
                // not wait for the box to do anything.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            }
        } else if (TextUtils.equals(apiName, "biz.downloadImage")) {
            // 参数解析
            String url = apiParam.optString("imageurl");
            boolean noCache = apiParam.optBoolean("noCache", false);
            boolean isKuus = apiParam.optBoolean("useKuus", false);
            boolean parseSuffix = apiParam.optBoolean("parseSuffix", false);
            boolean expandParam = apiParam.optBoolean("expandParam", false);
            JSONObject header = null;
            try {
                // optJSONObject gives null when header is missing or not a JSON object, in which
                // case header stays null for the task.
                header = apiParam.optJSONObject("header");
            } catch (Throwable throwable) {
                //ignore
            }
            // 参数校验
            if (TextUtils.isEmpty(url)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error"));
            } else {
                // 图片链接扩展
                String imageUrl = url;
                if (expandParam) {
                    // With expandParam the URL is rewritten by UrlSigner.sign before download;
                    // otherwise the caller's URL is used unchanged.
                    imageUrl = UrlSigner.sign(url, false, false);
                }
                // 下载图片
                DownloadTask2 task = new DownloadTask2(imageUrl, noCache, isKuus, header, callback, parseSuffix);
                // DownloadTask2 receives the callback and is handed to ThreadManager.execute, so
                // this branch itself replies only when the URL is empty.
                ThreadManager.execute(task);
            }
        } else if (TextUtils.equals(apiName, "camera.convertCacheIdBase64")) {
            // 1.将base64编码转换成图片缓存文件
            String base64 = apiParam.optString("imageBase64");
            if (TextUtils.isEmpty(base64)) {
                ThreadManager.post(2, new ParamsErrorTask(callback));
            } else {
                try {
                    // Only the PNG and JPEG data-URI prefixes are stripped, turning
                    // "data:image/png;base64,<payload>" into "<payload>"; any other prefix stays
                    // in the string passed to Base64.decode.
                    if (base64.startsWith("data:image/png;base64,")) {
                        base64 = base64.replace("data:image/png;base64,", "");
                    }
                    if (base64.startsWith("data:image/jpeg;base64,")) {
                        base64 = base64.replace("data:image/jpeg;base64,", "");
                    }
                    // Any exception from decoding, saving the bytes or caching the entry is caught
                    // and reported through UnknownErrorCallback together with the exception.
                    byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
                    String filePath = ImageBytesCodec.saveToFile(imageBytes);
                    CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
                    cacheItem.setFilePath(filePath);
                    ImageSourceCacher cacher = CacheManager.getInstance().getCacher();
                    cacheItem.setSource("convert");
                    cacher.put(cacheItem);
                    ThreadManager.post(2, new BrivanixCacheIdResultTask(cacheItem, callback));
                } catch (Exception e) {
                    ThreadManager.post(2, new UnknownErrorCallback(callback, e));
                }
            }
        } else if (TextUtils.equals(apiName, "camera.convertCacheIdPath")) {
            String path = apiParam.optString("path");
            if (TextUtils.isEmpty(path)) {
                ThreadManager.post(2, new InvalidParamCallback(callback));
            } else {
                try {
                    // Only creating and posting the task sit inside this try; anything
                    // HashedCacheIdCallback throws later, when it runs, is outside this catch.
                    ThreadManager.post(2, new HashedCacheIdCallback(path, callback));
                } catch (Exception e) {
                    ThreadManager.post(2, new UnknownErrorReplyCallback(callback, e));
                }
            }
        } else if (TextUtils.equals(apiName, "camera.cacheIdToBase64")) {
            String cacheId = apiParam.optString("cacheId");
            if (TextUtils.isEmpty(cacheId)) {
                ThreadManager.post(2, new InvalidParamReplyCallback(callback));
            } else {
                // The value resolved from the cache id is used as a file path; an empty result is
                // reported as a missing cache id rather than an invalid parameter.
                String filePath = CyleRioUtils.resolveCacheText(cacheId);
                if (TextUtils.isEmpty(filePath)) {
                    ThreadManager.post(2, new CacheIdMissingTask(callback));
                } else {
                    try {
                        // sampleHeight defaults to 4000 and is passed to the decoder as the height
                        // limit; compressFactor is capped at 1, so 1.5 becomes 1 while 0.6 stays
                        // 0.6, and only the upper end is capped.
                        long maxHeight = apiParam.optLong("sampleHeight", 4000);
                        double compressFactor = Math.min(apiParam.optDouble("compressFactor", 1), 1);
                        boolean isPng = apiParam.optBoolean("isPng", false);
                        boolean mutable = false;
                        Bitmap bitmap = CameraBitmapUtils.decodeBitmap(filePath, maxHeight, mutable);
                        // isPng selects PNG output, which does not use compressFactor; otherwise
                        // the bitmap is JPEG-compressed with the factor as a float.
                        byte[] bytes = isPng ? ImageCompressor.bitmapToPngBytes(bitmap, true) : ImageCompressor2.compressJpeg(bitmap, (float) compressFactor, true);
                        // Base64.DEFAULT output includes line breaks, so the page receives a
                        // multi-line string for larger images.
                        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        ThreadManager.post(2, new Base64ResultTask(base64, callback));
                    } catch (Throwable error) {
                        ThreadManager.post(2, new ErrorResultTask(callback, error));
                    }
                }
            }
        } else if (TextUtils.equals(apiName, "camera.saveDataInCache")) {
            String key = apiParam.optString("key");
            // The same key check guards save, get and remove, so all three reject the same keys
            // with the same message.
            if (StringUtils2.isBlank(key)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "key can't be null"));
            } else {
                // A missing content value is stored as an empty string, because optString returns
                // "" for absent keys.
                String content = apiParam.optString("content");
                OcrStringCache.getInstance().put(key, content);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "save success"));
            }
        } else if (TextUtils.equals(apiName, "camera.getDataInCache")) {
            String key = apiParam.optString("key");
            if (StringUtils2.isBlank(key)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "key can't be null"));
            } else {
                String content = OcrStringCache.getInstance().get(key);
                try {
                    JSONObject data = new JSONObject();
                    // If the cache returns null, putOpt leaves content out and the page receives
                    // an empty data object.
                    data.putOpt("content", content);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                } catch (Throwable error) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, error.toString()));
                }
            }
        } else if (TextUtils.equals(apiName, "camera.removeDataInCache")) {
            String key = apiParam.optString("key");
            if (StringUtils2.isBlank(key)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "key can't be null"));
            } else {
                // The OK reply follows the remove call without checking whether anything was
                // stored under the key.
                OcrStringCache.getInstance().remove(key);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "remove success"));
            }
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // Returns false only for convertCacheIdBase64 and cacheIdToBase64, the two branches that
        // decode or encode whole images; every other name, known or not, gets true.
        return !(TextUtils.equals(method, "camera.convertCacheIdBase64") || TextUtils.equals(method, "camera.cacheIdToBase64"));
    }

}
