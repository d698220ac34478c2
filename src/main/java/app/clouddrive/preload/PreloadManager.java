/*
 * Runs video preloads through PreLoader while tracking which keys are in flight. preload registers
 * a key, builds the option map and adds the job. The job's completion callback reports the result
 * and frees the key, while retainPreloads, cancelAll and cancel remove jobs early. The shared key
 * set is what keeps a second job from starting for a key already in flight.
 */
package app.clouddrive.preload;

import android.text.TextUtils;

import com.uc.apollo.preload.PreLoader;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.stat.VideoStatKeys;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

public class PreloadManager {
    private static final Set<String> preloadingUrls = new HashSet();
    /**
     * Integer.MIN_VALUE marks the limit as not yet read; it is fetched from CMS on the first
     * preload and reused after that.
     */
    private static long cachedMaxBytes = Integer.MIN_VALUE;

    public static void preload(String preloadKey, String videoIdKey, String url, Map<String, String> headers, String preloadTimes, int preloadFrom, String eventData) {
        if (TextUtils.isEmpty(preloadKey) || TextUtils.isEmpty(url)) {
            return;
        }
        // A key already in flight is ignored, so repeated calls for the same video start only one
        // job.
        if (preloadingUrls.contains(preloadKey)) {
            return;
        }
        preloadingUrls.add(preloadKey);
        HashMap hashMap = new HashMap();
        hashMap.put("preload_from", String.valueOf(preloadFrom));
        hashMap.put("cache_key", videoIdKey);
        hashMap.put("config_dest_url", String.valueOf(0));
        if (StringUtils2.isNotEmpty(eventData)) {
            hashMap.put("extended_stat", eventData);
        }
        if (StringUtils2.isNotEmpty(preloadTimes)) {
            hashMap.put("preload_times", preloadTimes);
        }
        if (cachedMaxBytes == Integer.MIN_VALUE) {
            // The default is 4718592 bytes (4.5 MiB), which is also used when the configured value
            // does not parse.
            cachedMaxBytes = StringUtils2.parseLong(CMSService.getInstance().getParamConfig("cloud_drive_preload_max_bytes", String.valueOf(4718592L)), 4718592L);
        }
        hashMap.put("preload_max_bytes", String.valueOf(cachedMaxBytes));
        // Headers go out as one string of "Name: value\r\n" lines, so {Cookie=a} becomes "Cookie:
        // a\r\n"; a null or empty map sends no headers option.
        StringBuilder headersSb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersSb.append(entry.getKey());
                headersSb.append(": ");
                headersSb.append(entry.getValue());
                headersSb.append("\r\n");
            }
        }
        String headerStr = headersSb.toString();
        if (!TextUtils.isEmpty(headerStr)) {
            hashMap.put("headers", headerStr);
        }
        PreLoader.add(preloadKey, url, hashMap, (itemId, status, errorCode, reason, preloadType, keyValue) -> {
            synchronized (PreloadManager.class) {
                // Status 100 counts as success. The key is freed on any outcome, so a failed
                // preload can be retried.
                boolean success = status == 100;
                String host = UrlUtils.getHost(url);
                reportPreloadResult(videoIdKey, host, success, errorCode, preloadFrom);
                preloadingUrls.remove(itemId);
            }
        });
    }

    /**
     * Removes each in-flight key that is not in keepUrls, both from PreLoader and from the set.
     * Listed keys that are not already in flight are not started here.
     */
    public static void retainPreloads(List<String> keepUrls) {
        synchronized (PreloadManager.class) {
            for (String itemId : preloadingUrls) {
                if (!keepUrls.contains(itemId)) {
                    PreLoader.remove(itemId);
                }
            }
            preloadingUrls.retainAll(keepUrls);
        }
    }

    public static void cancelAll() {
        synchronized (PreloadManager.class) {
            for (String itemId : preloadingUrls) {
                PreLoader.remove(itemId);
            }
            preloadingUrls.clear();
        }
    }

    public static void cancel(String url) {
        if (preloadingUrls.remove(url)) {
            PreLoader.remove(url);
        }
    }

    private static void reportPreloadResult(String videoIdKey, String host, boolean success, int errorCode, int preloadFrom) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cache_key", videoIdKey);
        stat.put("p_host", host);
        stat.put("", success ? "1" : "0");
        stat.put("", String.valueOf(errorCode));
        stat.put("p_from", String.valueOf(preloadFrom));
        StatAgent.s(19999, VideoStatKeys.CloudDrivePreload, stat);
    }
}
