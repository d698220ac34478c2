/*
 * Runs off the main thread to turn JSON image items into local file paths and then asks
 * ImageCombiner to join them into one image. Each item is resolved first by its imageCacheId, then
 * by its url through the asset image cache, and last by downloading the url. Items that resolve to
 * nothing are skipped. If no path is left, the callback gets INVALID_PARAM; otherwise a
 * CombineResultCallback carries the combine outcome back to the caller.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import app.asset2.AssetImageLoader;
import urlutil.UrlUtils;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import app.fileio2.FileUtils2;
import jssdk.ResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CombineLongImageTask implements Runnable {
    public final String entry;
    public final ResultCallback callback;
    public final JSONArray items;
    public final CombineLongImageApi owner;
    public final String fileName;
    public final boolean saveAsset;

    public CombineLongImageTask(CombineLongImageApi owner, JSONArray items, ResultCallback callback, String fileName, String entry, boolean saveAsset) {
        this.owner = owner;
        this.items = items;
        this.callback = callback;
        this.fileName = fileName;
        this.entry = entry;
        this.saveAsset = saveAsset;
    }

    @Override
    public final void run() {
        ResultCallback callback = this.callback;
        String fileName = this.fileName;
        String entry = this.entry;
        boolean saveAsset = this.saveAsset;
        CombineLongImageApi owner = this.owner;
        // Paths keep the order of the items, and that order is what the combiner receives.
        ArrayList<String> paths = new ArrayList<>();
        int i = 0;
        // Every branch advances i by one, so the loop ends only through the two returns once i
        // reaches the item count.
        while (true) {
            JSONArray items = this.items;
            if (i < items.length()) {
                JSONObject item = items.optJSONObject(i);
                String cacheId = item.optString("imageCacheId");
                String imageUrl = item.optString("imageUrl");
                String cachedImage = null;
                if (!TextUtils.isEmpty(cacheId)) {
                    String cachedById = AssetImageLoader.getInstance().getCachedImage(cacheId);
                    // A cached entry counts only when isValidFile accepts it; otherwise the item
                    // falls through to the url lookup below.
                    if (AssetImageLoader.isValidFile(cachedById)) {
                        cachedImage = cachedById;
                    }
                }
                if (cachedImage == null) {
                    // An item with no usable cache entry and no url is dropped without any error.
                    if (TextUtils.isEmpty(imageUrl)) {
                        i++;
                    } else {
                        // the cache key ignores the query part of the url
                        String[] split = imageUrl.split("\\?");
                        String cacheKey;
                        // Only a split into exactly two parts is cut to the part before the '?'.
                        // For example, a.png?x=1 is keyed as a.png, but a url with two '?' is
                        // keyed whole.
                        if (split.length == 2) {
                            cacheKey = UrlUtils.normalizeUrl(split[0], false);
                        } else {
                            cacheKey = UrlUtils.normalizeUrl(imageUrl, false);
                        }
                        String cachedByUrl = AssetImageLoader.getInstance().getCachedImage(cacheKey);
                        if (AssetImageLoader.isValidFile(cachedByUrl)) {
                            cachedImage = cachedByUrl;
                        } else {
                            // The download is requested with the normalised key and the full url,
                            // query included.
                            String downloadedPath = AssetImageLoader.getInstance().downloadImage(cacheKey, imageUrl, false);
                            // A downloaded file counts only when FileUtils2 reports a size above
                            // 60; otherwise the item is dropped.
                            if (FileUtils2.getFileSize(downloadedPath) > 60L) {
                                cachedImage = downloadedPath;
                            }
                        }
                        if (cachedImage != null) {
                            paths.add(cachedImage);
                        }
                        i++;
                    }
                } else {
                    paths.add(cachedImage);
                    i++;
                }
            } else if (paths.isEmpty()) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "path is empty"));
                return;
            } else {
                // The same paths list goes to the combiner and to the callback, which uses its
                // size as the number of selected pictures.
                ImageCombiner.INSTANCE.combineAndReply(paths, new CombineResultCallback(owner, fileName, entry, paths, saveAsset, callback), false, 300, 1000, 120);
                return;
            }
        }
    }
}
