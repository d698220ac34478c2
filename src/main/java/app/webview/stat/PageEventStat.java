/*
 * Reports page-level web events (load, scroll start and end, zoom, hidden, visible, leave). Each
 * send method drops untrackable URLs, builds the shared parameters through buildParams, adds
 * pointer coordinates where relevant and queues a matching task on ThreadManager, so the stat call
 * runs off the caller's thread. The ref parameter comes from a reverse lookup of hid in
 * TouchGestureTracker.
 */
package app.webview.stat;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public class PageEventStat {
    /**
     * Rejects null or empty URLs, the exact string "ext:lp:home", and any URL starting with
     * "javascript" (case-sensitive); "javascript:void(0)", for example, is not tracked.
     */
    private static boolean isTrackable(String url) {
        return (TextUtils.isEmpty(url) || "ext:lp:home".equals(url) || url.startsWith("javascript")) ? false : true;
    }

    private static Map<String, String> buildParams(String hid, String pageUrl, String clickUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("hid", hid);
        // The timestamp is taken on the calling thread when the map is built, not when the queued
        // task later runs.
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        // The key in TouchGestureTracker's map whose value equals hid, or null when no entry
        // matches.
        params.put("ref", TouchGestureTracker.getInstance().findKey(hid));
        params.put("url", pageUrl);
        params.put("click_url", clickUrl);
        return params;
    }

    public static void sendLoad(String hid, String pageUrl, String clickUrl) {
        if (!isTrackable(pageUrl)) {
            return;
        }
        // The map is handed to the task and not touched again here.
        ThreadManager.execute(new SendLoadStatTask(buildParams(hid, pageUrl, clickUrl)));
    }

    public static void sendScrollStart(String hid, String pageUrl, String clickUrl, int absScrollY, float absX, float absY) {
        if (!isTrackable(pageUrl)) {
            return;
        }
        Map<String, String> params = buildParams(hid, pageUrl, clickUrl);
        params.put("coordinate_x", String.valueOf(absX));
        params.put("coordinate_y", String.valueOf(absY));
        params.put("coordinate_rawx", String.valueOf(absX));
        // The raw y adds the page scroll offset to the view-relative y: with absY 120.5 and
        // absScrollY 800, coordinate_rawy is "920.5". The raw x is the plain x because no
        // horizontal offset is applied.
        params.put("coordinate_rawy", String.valueOf(absY + absScrollY));
        ThreadManager.execute(new SendScrollStartStatTask(params));
    }

    public static void sendScrollEnd(String hid, String pageUrl, String clickUrl, int absScrollY, float absX, float absY) {
        if (!isTrackable(pageUrl)) {
            return;
        }
        Map<String, String> params = buildParams(hid, pageUrl, clickUrl);
        params.put("coordinate_x", String.valueOf(absX));
        params.put("coordinate_y", String.valueOf(absY));
        params.put("coordinate_rawx", String.valueOf(absX));
        params.put("coordinate_rawy", String.valueOf(absY + absScrollY));
        ThreadManager.execute(new SendScrollEndStatTask(params));
    }

    public static void sendZoom(String hid, String pageUrl, String clickUrl, int absScrollY, float absX, float absY, float distance) {
        if (!isTrackable(pageUrl)) {
            return;
        }
        Map<String, String> params = buildParams(hid, pageUrl, clickUrl);
        // dist is the end spacing minus the start spacing computed by TouchGestureTracker:
        // positive when the fingers spread apart, negative when they pinch together.
        params.put("dist", String.valueOf(distance));
        params.put("coordinate_x", String.valueOf(absX));
        params.put("coordinate_y", String.valueOf(absY));
        params.put("coordinate_rawx", String.valueOf(absX));
        params.put("coordinate_rawy", String.valueOf(absY + absScrollY));
        ThreadManager.execute(new SendZoomStatTask(params));
    }

    public static void sendHidden(String hid, String pageUrl, String clickUrl) {
        if (!isTrackable(pageUrl)) {
            return;
        }
        ThreadManager.execute(new SendHiddenStatTask(buildParams(hid, pageUrl, clickUrl)));
    }

    public static void sendVisible(String hid, String pageUrl, String clickUrl) {
        if (!isTrackable(pageUrl)) {
            return;
        }
        ThreadManager.execute(new SendVisibleStatTask(buildParams(hid, pageUrl, clickUrl)));
    }

    public static void sendLeave(String hid, String pageUrl, String clickUrl) {
        if (!isTrackable(pageUrl)) {
            return;
        }
        ThreadManager.execute(new SendLeaveStatTask(buildParams(hid, pageUrl, clickUrl)));
    }
}
