/*
 * Parses the search definition JSON into a SearchRequest: request URL, extra headers, a handler
 * type chosen from requestType, and a CacheRequest naming the picture source with its size limits.
 * It also writes expectSize and requestType into the shared stats map. imageUrl requests return
 * early with only the URL, and postUrl builds a JSON body from the extend object. All other types
 * then get a picture source when one is given.
 */
package app.brivanix.solve;

import android.text.TextUtils;
import android.util.Base64;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheRequest;

import io.reactivex.functions.Function;
import app.image3.RectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchRequestParser implements Function {
    public final JSONObject requestJson;
    public final HashMap stats;
    public final CacheItem cache;

    public SearchRequestParser(JSONObject definitionJSON, HashMap hashMap, CacheItem cacheItem) {
        requestJson = definitionJSON;
        stats = hashMap;
        cache = cacheItem;
    }

    @Override
    public final Object apply(final Object obj) throws RxCustomException, JSONException {
        byte[] decode;
        CacheRequest cacheRequest;
        JSONObject input = (JSONObject) obj;
        SearchRequest searchRequest = new SearchRequest();
        JSONObject json = requestJson;
        searchRequest.url = json.optString("requestUrl");
        String requestType = json.optString("requestType");
        String filePath = json.optString("filePath");
        // Defaults are 512000 bytes, that is 500 × 1024, and a short side of 1024; both are set on
        // the CacheRequest below.
        long maxFileSize = json.optLong("maxFileSize", 512000L);
        int maxShortSide = json.optInt("maxShortSide", 1024);
        String brivanixCacheId = json.optString("brivanixCacheId");
        String maxFileSizeText = String.valueOf(maxFileSize);
        HashMap hashMap = stats;
        hashMap.put("expectSize", maxFileSizeText);
        hashMap.put("requestType", requestType);
        try {
            // Only a java.util.Map value is copied; any other value, such as a JSONObject, makes
            // the cast throw and leaves extraHeaders empty.
            Map m = (Map) json.opt("extHeaders");
            if (m != null && m.size() > 0) {
                searchRequest.extraHeaders.putAll(m);
            }
        } catch (Exception ignored) {
            // extHeaders is optional
        }
        CacheRequest.OutputType outputType = null;

        // ausUpload pairs ImageUrlHandler with a file output and no imageUrl, which
        // PhotoSearchManager.prepareUpload takes as the cue to upload the file first.
        if (TextUtils.equals(requestType, "ausUpload")) {
            searchRequest.handlerType = ImageUrlHandler.class;
            outputType = CacheRequest.OutputType.FILE;
        } else if (TextUtils.equals(requestType, "byteArray")) {
            searchRequest.handlerType = MultipartImageHandler.class;
            outputType = CacheRequest.OutputType.JPEG_DATA;
        } else if (TextUtils.equals(requestType, "imageUrl")) {
            searchRequest.handlerType = ImageUrlHandler.class;
            // The default is empty, so the -7 error fires when imageUrl is missing or
            // empty.
            String imageUrl = json.optString("imageUrl", "");
            if (TextUtils.isEmpty(imageUrl)) {
                throw new RxCustomException(-7, "requestType is imageUrl , but without image url");
            }
            searchRequest.imageUrl = imageUrl;
            return searchRequest;
        } else if (TextUtils.equals(requestType, "postUrl")) {
            searchRequest.handlerType = RawJsonPostHandler.class;
            // getJSONObject throws JSONException when extend is missing; outputType stays null for
            // this type.
            JSONObject extend = json.getJSONObject("extend");
            JSONObject body = new JSONObject();
            body.put("aliScene", extend.optString("aliScene"));
            body.put("aliToken", extend.optString("aliToken"));
            body.put("aliSig", extend.optString("aliSig"));
            body.put("aliSessionId", extend.optString("aliSessionId"));
            body.put("photo", extend.optString("photo"));
            searchRequest.imageUrl = extend.optString("photo");
            searchRequest.body = body.toString();
        } else {
            // Any other requestType, the empty one included, falls back to a multipart JPEG
            // upload.
            searchRequest.handlerType = MultipartImageHandler.class;
            outputType = CacheRequest.OutputType.JPEG_DATA;
        }
        // rect is parsed for every type that reaches this point and is set on the CacheRequest as
        // its region.
        CacheRequest.Region2 region = RectParser.parse(json.optJSONArray("rect"));
        // Image source order: cache item, then brivanixCacheId, then filePath, then dataBase64.
        if (cache != null) {
            cacheRequest = CacheRequest.ofCacheItem(cache, outputType);
        } else if (!TextUtils.isEmpty(brivanixCacheId)) {
            // For example, JSON with both brivanixCacheId and filePath uses brivanixCacheId, and a
            // cache item passed in wins over both.
            cacheRequest = CacheRequest.ofSource(brivanixCacheId, outputType);
        } else if (!TextUtils.isEmpty(filePath)) {
            cacheRequest = CacheRequest.ofName(filePath, outputType);
        } else {
            if (!json.has("dataBase64")) {
                cacheRequest = null;
            } else {
                // Base64 flag 0 is DEFAULT; an empty string or a decode failure leaves no source.
                try {
                    String dataBase64 = json.optString("dataBase64");
                    if (!TextUtils.isEmpty(dataBase64)) {
                        decode = Base64.decode(dataBase64, 0);
                    } else {
                        decode = null;
                    }
                } catch (Exception ignored) {
                    decode = null;
                }
                if (decode != null) {
                    CacheItem.JpegCache memCache = new CacheItem.JpegCache(120000L);
                    memCache.setData(decode);
                    cacheRequest = CacheRequest.ofCacheItem(memCache, outputType);
                } else {
                    cacheRequest = null;
                }
            }
        }
        // Without a source, request stays null and PicturePreparer later fails with -1.
        if (cacheRequest != null) {
            cacheRequest.maxBytes = maxFileSize;
            cacheRequest.temporary = false;
            cacheRequest.targetSize = maxShortSide;
            cacheRequest.region = region;
            searchRequest.request = cacheRequest;
        }
        return searchRequest;
    }
}
