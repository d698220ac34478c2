/*
 * Serves image bytes from a local cache to a web view for requests that match either a dedicated
 * scheme or a fixed host suffix combined with a path marker. interceptRequest reads size, quality
 * and caching options from the query string and fills a CacheRequest. ImageCacheLoader.load runs
 * that request, and buildCacheResponse turns the resulting ImageSource into a JPEG response. Each
 * intercepted request also reports its timing to CompressStats. Any failure on the intercepted
 * path becomes a 404 response built by createErrorResponse rather than an exception.
 */
package app.image3;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.cache.ImageCacheLoader;
import com.alrivik.brivanix.cache.ImageSource;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.prefs2.PrefsUtil;
import app.sysinfo.ScreenUtil;
import crash.log.StatLogger;
import app.util5.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;

public class BrivanixCacheInterceptor {

    /**
     * Builds a body-less JPEG response that still carries the wildcard CORS header, so page
     * scripts can read the status; every call is also logged natively.
     */
    private static WebResourceResponse createErrorResponse(int code, String reason) {
        WebResourceResponse emptyResponse = new WebResourceResponse("image/jpeg", "UTF-8", null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        emptyResponse.setResponseHeaders(headers);
        emptyResponse.setStatusCodeAndReasonPhrase(code, reason);
        StatLogger.getInstance().logNative("create Image URL fail " + code + " " + reason);
        return emptyResponse;
    }

    private static WebResourceResponse buildCacheResponse(@NonNull ImageSource data) {
        // A code of 0 marks a successful load; any other code is reported to the page as 404
        // "error".
        if (data.code == 0) {
            ByteArrayInputStream stream = new ByteArrayInputStream(data.data);
            WebResourceResponse emptyResponse = new WebResourceResponse("image/jpeg", "UTF-8", stream);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            emptyResponse.setResponseHeaders(headers);
            StatLogger.getInstance().logNative("create Image URL success " + (data.data != null ? data.data.length : -1));
            return emptyResponse;
        }
        return createErrorResponse(404, "error");
    }

    public static WebResourceResponse interceptRequest(final WebResourceRequest request) {
        // Returning null here and at the other early exit tells the caller this request is not
        // handled by the cache.
        if (request == null || request.getUrl() == null) return null;

        Uri uri = request.getUrl();
        boolean intercepted = false;
        if ("BrivanixCache".equalsIgnoreCase(uri.getScheme())) {
            intercepted = true;
        } else {
            String host = uri.getHost();
            String path = uri.getPath();
            // Host and path are lowercased before matching, so the suffix and the "webarcache"
            // marker match case-insensitively; a request with no host or an empty path never
            // matches this branch.
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
                host = host.toLowerCase();
                path = path.toLowerCase();
                if (host.endsWith("cache.imagehost.example") && path.contains("webarcache")) {
                    intercepted = true;
                }
            }
        }
        if (!intercepted) {
            return null;
        }
        long serviceStartTime = System.currentTimeMillis();
        try {
            StatLogger.getInstance().logNative("Image URL request " + uri);
            String cacheId = uri.getQueryParameter("brivanixCacheId");
            String maxShortLength = uri.getQueryParameter("maxShortLength");
            String maxLongLength = uri.getQueryParameter("maxLongLength");
            String maxFileSize = uri.getQueryParameter("maxFileSize");
            String startTimeStr = uri.getQueryParameter("startTime");
            String useLastingCache = uri.getQueryParameter("useLastingCache");

            boolean compressionUpgrade = uri.getBooleanQueryParameter("compressionUpgrade", false);

            // A matched request without brivanixCacheId is answered with a 404 here instead of
            // being passed through.
            if (TextUtils.isEmpty(cacheId)) {
                return createErrorResponse(404, "unkonwn");
            }

            // The default short-side limit is the smaller screen dimension, e.g. 1080 for a
            // 1080x2340 screen.
            int currentScreenShortLength = ScreenUtil.screenWidth <= ScreenUtil.screenHeight ? ScreenUtil.screenWidth : ScreenUtil.screenHeight;

            long maxShortLength_l = StringUtils2.parseLongOrDefault(maxShortLength, currentScreenShortLength);

            long maxLongLength_l = StringUtils2.parseLongOrDefault(maxLongLength, -1);

            // Default byte limit is 1 MiB (1048576). With compressionUpgrade it becomes
            // Long.MAX_VALUE, and an explicit maxFileSize parameter overrides either value.
            long maxFileSize_l = 1024 * 1024;
            if (compressionUpgrade) {
                //如果开启了压缩升级就不再需要按照文件大小压缩
                maxFileSize_l = Long.MAX_VALUE;
            }
            maxFileSize_l = StringUtils2.parseLongOrDefault(maxFileSize, maxFileSize_l);

            CacheRequest cacheRequest = CacheRequest.ofSource(cacheId, CacheRequest.OutputType.JPEG_DATA);

            if (cacheRequest == null) {
                return createErrorResponse(404, "unkonwn");
            }

            try {
                String quality = uri.getQueryParameter("quality");
                // Only values in (0, 1] are applied: "0.8" sets 0.8, while "80" or "0" keep the
                // request's own quality, and parse errors are swallowed for the same result.
                if (!StringUtils2.isBlank(quality)) {
                    float result = Float.parseFloat(quality);
                    if (result <= 1 && result > 0) {
                        cacheRequest.quality = result;
                    }
                }
            } catch (Throwable e) {
            }

            cacheRequest.saveToDisk = uri.getBooleanQueryParameter("forceDecode", false);
            cacheRequest.useCache = compressionUpgrade;
            cacheRequest.lossless = uri.getBooleanQueryParameter("forceUseOriginFile", false);

            // With compressionUpgrade the target size comes only from the raw maxShortLength
            // parameter (or -1), so the screen-based default is not applied on that path.
            if (compressionUpgrade) {
                cacheRequest.targetSize = (int) StringUtils2.parseLongOrDefault(maxShortLength, -1);
            } else {
                cacheRequest.targetSize = (int) maxShortLength_l;
            }
            cacheRequest.maxBytes = maxFileSize_l;
            // The long limits are narrowed to int here, so values above Integer.MAX_VALUE do not
            // keep their magnitude.
            cacheRequest.maxSize = (int) maxLongLength_l;
            // When useLastingCache is "1", a stored file path for this cacheId is looked up in
            // preferences and used only if that path names an existing file.
            if ("1".equalsIgnoreCase(useLastingCache)) {
                String name = PrefsUtil.getStringIn(AppContextHolder.getContext(), "94c51e038a9d2933e6193af6f83852ec", cacheId, "");
                if (new File(name).exists()) {
                    cacheRequest.name = name;
                }
            }
            ImageSource bytes = ImageCacheLoader.load(cacheRequest);


            WebResourceResponse response = buildCacheResponse(bytes);

            String url = uri.toString();
            long currentServiceTime = System.currentTimeMillis();

            String scheme;
            if (uri.getScheme() != null) {
                scheme = uri.getScheme().toLowerCase();
            } else {
                scheme = "";
            }
            // serviceTime covers only this method's work, while req_time measures from the
            // caller-supplied startTime to now.
            long serviceTime = currentServiceTime - serviceStartTime;
            long requestTime = StringUtils2.parseLong(startTimeStr);
            // The http flag is "1" for any scheme containing "http", so both http and https count.
            CompressStats.reportCompressTime(serviceTime, "flag", "web_get", "code", String.valueOf(bytes.code),
                    "maxFileSize", String.valueOf(maxFileSize_l),
                    "http", scheme.contains("http") ? "1" : "0",
                    "tag", uri.getQueryParameter("tag"),
                    "req_time", String.valueOf(currentServiceTime - requestTime),
                    "s_l", String.valueOf(maxShortLength_l),
                    "l_l", String.valueOf(maxLongLength_l));
            return response;
        } catch (Exception e) {
            Logger2.logThrowable("", e);
            // Any exception on the intercepted path, including one from the loader, is logged and
            // answered with a 404 rather than propagated.
            return createErrorResponse(404, "unkonwn");
        }
    }
}
