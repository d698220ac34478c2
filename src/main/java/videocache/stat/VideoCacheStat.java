/*
 * Sends video cache statistics through StatAgent: a pair event for m3u8 failures, two custom
 * events describing a P2P download task's state, and a cache start report. The two task reports
 * build identical maps and differ only in the event name, p2p_task_notready versus
 * p2p_task_upgrade. Every custom event here uses event id 19999 with ev_ct video_cache.
 */
package videocache.stat;

import videotask.DownloadTask2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.ApolloInitializer;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

public class VideoCacheStat {

    public static void reportM3u8Failure(String errorMessage, String m3u8Url) {
        // Sent as alternating key and value pairs after category and action: msg, then url.
        StatAgent.sendImportantStatPairs("video_cache", "m3u8_fail", "msg", errorMessage, "url", m3u8Url);
    }

    public static void reportP2pTaskNotReady(DownloadTask2 downloadTask2, String source) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "video_cache");
        hashMap.put("type", "p2p_apollo");
        hashMap.put("from", source);
        // The task getters are called directly, so downloadTask2 must be non-null.
        hashMap.put("status", downloadTask2.getStatus());
        hashMap.put("p_host", URLUtil.getHost(downloadTask2.getPageUrl()));
        hashMap.put("v_host", URLUtil.getHost(downloadTask2.getVideoUrl()));
        // Sizes are divided by 1024 with integer truncation, so 1500000 becomes 1464.
        hashMap.put("c_size", String.valueOf(downloadTask2.getCachedSize() / 1024));
        hashMap.put("t_size", String.valueOf(downloadTask2.getTotalSize() / 1024));
        hashMap.put("a_version", ApolloInitializer.apolloVersion);
        // Only the event id, event name and map are supplied; the null arguments leave the
        // remaining fields unset.
        StatAgent.trackCustomEvent(null, 19999, "p2p_task_notready", null, null, null, hashMap);
    }

    public static void reportP2pTaskUpgrade(DownloadTask2 downloadTask2, String source) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "video_cache");
        hashMap.put("type", "p2p_apollo");
        hashMap.put("from", source);
        hashMap.put("status", downloadTask2.getStatus());
        hashMap.put("p_host", URLUtil.getHost(downloadTask2.getPageUrl()));
        hashMap.put("v_host", URLUtil.getHost(downloadTask2.getVideoUrl()));
        hashMap.put("c_size", String.valueOf(downloadTask2.getCachedSize() / 1024));
        hashMap.put("t_size", String.valueOf(downloadTask2.getTotalSize() / 1024));
        hashMap.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.trackCustomEvent(null, 19999, "p2p_task_upgrade", null, null, null, hashMap);
    }

    public static void reportCacheStart(String cacheType, String videoUrl, String pageUrl) {
        // One cache start produces two events: a short pair event with just the type, then a
        // custom event that adds both full URLs and their hosts.
        StatAgent.sendImportantStatPairs("video_cache", "cache_start", "type", cacheType);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "video_cache");
        hashMap.put("type", cacheType);
        hashMap.put("v_url", videoUrl);
        hashMap.put("p_url", pageUrl);
        hashMap.put("p_host", URLUtil.getHost(pageUrl));
        hashMap.put("v_host", URLUtil.getHost(videoUrl));
        hashMap.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.trackCustomEvent(null, 19999, "video_cache_start", null, null, null, hashMap);
    }
}
