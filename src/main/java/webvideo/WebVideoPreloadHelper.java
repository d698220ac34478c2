/*
 * Singleton that starts web video preloads through the Apollo PreLoader and tracks each window's
 * pending URLs, so they can be cancelled one URL at a time or all dropped when a window is
 * released. The first preload call initialises the player runtime and reads the rh strategy and
 * size settings from CMS config under double-checked locking. Each accepted preload records its
 * URL under the window id, reports a start statistic and registers a callback. That callback
 * reports the outcome and, on failure, posts removal of the URL from tracking through
 * ThreadManager.
 */
package webvideo;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.apollo.Settings;
import com.uc.apollo.preload.PreLoader;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.WebView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.URLUtil;

import app.cms.CmsUtil;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import app.video.VideoUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WebVideoPreloadHelper {
    /**
     * Read once from CMS on the first preload; the default of 0 makes preloads whose source is
     * "rh" return early.
     */
    private static int rhStrategy;
    /**
     * When true, every preload passes preloadSizeBytes as preload_size; its default is 1024 * 1024
     * = 1,048,576 bytes.
     */
    private static boolean sizeCtrlEnabled;
    private static long preloadSizeBytes;
    /**
     * Maps a window id (or a WebView hash code) to its pending URLs; the url argument, not
     * preloadUrl, is the key later passed to PreLoader.remove.
     */
    private final Map<Integer, Set<String>> pendingByWindow = new HashMap<>();
    /**
     * Volatile so that a thread seeing true in the unsynchronised check also sees the three fields
     * written before it inside the lock.
     */
    private static volatile boolean initialized = false;

    private WebVideoPreloadHelper() {
    }

    public static WebVideoPreloadHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public void releaseForWindow(@NonNull WebWindow window) {
        // Preloads may be keyed by the window's ID or by its WebView's hash code, so both keys are
        // cleared; the second is skipped when there is no wrapper or browser WebView.
        removeWindowPreloads(window.getID());
        WebViewWrapper webViewWrapper = window.getWebView();
        WebView webView = webViewWrapper == null ? null : webViewWrapper.getBrowserWebView();
        if (webView != null) {
            removeWindowPreloads(webView.hashCode());
        }
    }

    /**
     * Drops the window's whole set and cancels each of its URLs in PreLoader; an absent or empty
     * set does nothing.
     */
    private void removeWindowPreloads(int windowId) {
        Set<String> remove = pendingByWindow.remove(windowId);
        if (remove != null && !remove.isEmpty()) {
            for (String url : remove) {
                PreLoader.remove(url);
            }
        }
    }

    private void reportPreloadStat(String url, long startTime, String pageUrl, String preloadFrom, String referer, String videoUrl, int windowId, String taskIdentifier, int ret, int reTime, long prefetchTime, String flag, HashMap params) {
        // A result code of 100 counts as success; any other code also adds the page, referer and
        // video URLs to the stats.
        boolean success = (ret == 100);
        // Elapsed time since the preload was added, later narrowed to int milliseconds.
        long costTime = SystemClock.uptimeMillis() - startTime;
        HashMap<String, String> stats = new HashMap<>();
        if (!TextUtils.isEmpty(pageUrl)) {
            stats.put("pg_host", URLUtil.getHost(pageUrl));
        }
        stats.put("v_from", preloadFrom);
        stats.put("preload_ct", String.valueOf((int) costTime));
        stats.put("preload_re", success ? "1" : "0");
        stats.put("preload_re_t", String.valueOf(reTime));
        if (!success) {
            stats.put("preload_purl", pageUrl);
            stats.put("preload_referer", referer);
            stats.put("preload_vurl", videoUrl);
        }
        StatAgent.onEvent(19999, VideoStatKeys.VideoPreloadResult, stats);
        if (!success) {
            // A failed URL is only removed from tracking, not passed to PreLoader.remove, so a
            // later preload of the same URL is accepted again.
            ThreadManager.post(2, () -> removeUrl(windowId, url));
        }
    }

    /**
     * Returns true only when the URL was in that window's set; a set left empty is removed, so
     * windows with nothing pending keep no key.
     */
    private boolean removeUrl(int windowId, String url) {
        boolean remove = false;
        Set<String> urlSet = pendingByWindow.get(windowId);
        if (urlSet != null) {
            remove = urlSet.remove(url);
            if (urlSet.isEmpty()) {
                pendingByWindow.remove(windowId);
            }
        }
        return remove;
    }

    /**
     * PreLoader is told only when this helper tracked the URL under that same window id; the same
     * URL pending under another window is left alone.
     */
    public void cancelPreload(int windowId, String url) {
        if (removeUrl(windowId, url)) {
            PreLoader.remove(url);
        }
    }

    public void preload(int winId, String url, String preloadUrl, String headers, @Nullable String pageUrl, @Nullable String refer,
                        Map<String, String> reqHeaders, String preloadFrom) {
        // Initialisation runs on the first call even when that call is then refused, for example
        // for a blank preloadUrl.
        if (!initialized) {
            synchronized (WebVideoPreloadHelper.class) {
                if (!initialized) {
                    ApolloInitializer.init(AppContextHolder.getContext());
                    Settings.mediaPlayerServiceInit();

                    rhStrategy = CmsUtil.getInt("web_video_preload_rh_strategy", 0);
                    sizeCtrlEnabled = CmsUtil.getBoolean("web_video_preload_size_ctrl_enable", true);
                    preloadSizeBytes = CmsUtil.getLong("web_video_preload_size_bytes", 1024 * 1024L);
                    initialized = true;
                }
            }
        }
        if (StringUtils2.isBlank(preloadUrl)) {
            return;
        }
        // With the default rhStrategy of 0, preloads from source "rh" are refused; any other value
        // lets them through.
        if (StringUtils2.equalsNullSafe(preloadFrom, "rh")) {
            if (rhStrategy == 0) {
                return;
            }
        }
        // Scans every window's set, so a URL pending for any window blocks it everywhere; e.g. a
        // URL pending under window 3 makes a call for window 5 log and return.
        boolean contains = false;
        for (Set<String> set : pendingByWindow.values()) {
            for (String urlKey : set) {
                if (urlKey.equals(url)) {
                    contains = true;
                    break;
                }
            }
            if (contains) break;
        }
        if (contains) {
            Log.e("WebVideoPreloadHelper", "has contains:" + url);
            return;
        }
        Set<String> pendingSet = pendingByWindow.get(winId);
        if (pendingSet == null) {
            pendingSet = new HashSet<>();
            pendingByWindow.put(winId, pendingSet);
        }
        pendingSet.add(url);
        // Start time captured for the callback, which computes the cost from it.
        long l = SystemClock.uptimeMillis();
        HashMap<String, String> sts = new HashMap<>();
        if (!TextUtils.isEmpty(pageUrl)) {
            sts.put("pg_host", URLUtil.getHost(pageUrl));
        }
        sts.put("v_from", preloadFrom);
        HashMap<String, String> itemInfo = new HashMap<>();

        // String.valueOf turns a null preloadFrom into "null" instead of failing.
        itemInfo.put("preload_from", String.valueOf(preloadFrom));
        if (sizeCtrlEnabled) {
            itemInfo.put("preload_size", String.valueOf(preloadSizeBytes));
        }
        StringBuilder requestHeader = new StringBuilder();
        int baseValue = VideoUtil.baseValue;
        // Headers become "Key: Value" lines, each ending in CRLF, e.g. one entry yields "Referer:
        // x\r\n"; an empty map gives an empty string, which is not added.
        if (reqHeaders != null) {
            for (Map.Entry<String, String> entry : reqHeaders.entrySet()) {
                requestHeader.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
            }
            String headerString = requestHeader.toString();
            if (!TextUtils.isEmpty(headerString)) {
                itemInfo.put("headers", headerString);
            }
        }
        // The callback captures url, the start time and winId so reportPreloadStat can measure
        // cost and clear the right entry.
        PreLoader.add(url, preloadUrl, itemInfo, (taskIdentifier, ret, reTime, prefetchTime, flag, params) ->
                reportPreloadStat(url, l, pageUrl, preloadFrom, refer, preloadUrl, winId, taskIdentifier, ret, reTime, prefetchTime, flag, params));
        StatAgent.onEvent(19999, VideoStatKeys.VideoPreloadStart, sts);
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final WebVideoPreloadHelper instance = new WebVideoPreloadHelper();

        static WebVideoPreloadHelper getInstance() {
            return instance;
        }
    }
}
