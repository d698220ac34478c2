/*
 * Static helpers for the bookmark and history pages: a cached on/off setting for document history,
 * host extraction from URLs, opening a bookmark URL through an OPEN_URL message, and reporting
 * which web videos are about to be shown. The exposure report writes one JSON payload both into
 * ExpiringCache2 and to AppStateBridge under the same event name.
 */
package bookmark;

import android.net.Uri;

import app.state.AppStateBridge;
import app.state.ExpiringCache2;
import app.util5.StringUtils2;
import app.brilavio.NovelPageTarget;
import app.brilavio.WebVideoInfo;

import cms.PelreTo;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefetch.click.SearchPreloadManager;
import message.EventDispatcher;
import message.MessageIds;

public class BookmarkHistoryHelper {

    /**
     * Blank means not yet read; once isDocHistoryEnabled loads a non-blank value it is reused for
     * the rest of the process.
     */
    private static String docHistoryEnabled = "";

    public static boolean isDocHistoryEnabled() {
        if (StringUtils2.isBlank(docHistoryEnabled)) {
            docHistoryEnabled = PelreTo.getString("cd_doc_history_enable", "0");
        }
        // Only the exact string "1" enables the feature; any other value, including the default
        // "0", disables it.
        return StringUtils2.equalsNullSafe(docHistoryEnabled, "1");
    }

    public static String getHostFromUrl(String pageUrl) {
        if (StringUtils2.isNotBlank(pageUrl)) {
            try {
                // Any exception from parsing yields an empty string instead of propagating; a null
                // host reaches normalizeHost, which returns empty for blank input.
                return normalizeHost(Uri.parse(pageUrl).getHost());
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public static String normalizeHost(String hostOrUrl) {
        if (StringUtils2.isNotBlank(hostOrUrl)) {
            if (URLUtil.isUrl(hostOrUrl)) {
                hostOrUrl = URLUtil.getHost(hostOrUrl);
                if (StringUtils2.isNotBlank(hostOrUrl) && hostOrUrl.startsWith("www.")) {
                    hostOrUrl = hostOrUrl.substring(4);
                }
            }
            return hostOrUrl;
        }
        return "";
    }

    public static void openBookmarkUrl(String bookmarkUrl, int openSourceType, WindowManager2 windowManager2, NovelPageTarget novelPageTarget) {
        if (StringUtils2.isBlank(bookmarkUrl)) {
            return;
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.setBizCallback(novelPageTarget);
        webWindowParams.channel = bookmarkUrl;
        webWindowParams.sourceType = openSourceType;
        // The prefetch starts before the open message is sent, sharing the same params object,
        // tagged "bmh".
        SearchPreloadManager.getInstance().prefetch(bookmarkUrl, webWindowParams, "bmh");
        // With the switch on (its default) the page is flagged isPinned; with it off and a window
        // manager given, the window stack is popped to its root before the message goes out.
        if (PelreTo.getBoolean("cms_bookmark_history_open_in_new_window_switch", true)) {
            webWindowParams.isPinned = true;
        } else if (windowManager2 != null) {
            windowManager2.popToRoot(false);
        }
        // The params travel as the message object; both int arguments are 0.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, webWindowParams);
    }

    public static void reportExposure(List<WebVideoInfo> list, String writer) {
        if (list == null || list.isEmpty()) {
            return;
        }
        list.toString();
        try {
            // A JSONException while building the payload is swallowed, so in that case nothing is
            // cached or sent.
            sendExposureEvent(list, writer);
        } catch (JSONException e) {
        }
    }

    private static void sendExposureEvent(List<WebVideoInfo> list, String writer) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("writter", writer);
        jSONObject.put("biz", "webvideo");
        JSONArray jSONArray = new JSONArray();
        int i = 0;
        // Only the first five list positions are examined; a null entry uses up a position without
        // adding anything, so [null, a, b, c, d, e] reports a, b, c and d.
        while (i < list.size() && i < 5) {
            WebVideoInfo webVideoInfo = list.get(i);
            if (webVideoInfo != null) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("url", webVideoInfo.getPageUrl());
                jSONObject2.put("page_type", webVideoInfo.getPageType());
                jSONArray.put(jSONObject2);
            }
            i++;
        }
        jSONObject.put("urlInfo", jSONArray);
        // The same JSON object goes to the cache and the state bridge under one name, so both hold
        // the same payload.
        ExpiringCache2.getInstance().put("on_content_will_exposure", jSONObject);
        AppStateBridge.sendStateChange("on_content_will_exposure", jSONObject);
    }
}
