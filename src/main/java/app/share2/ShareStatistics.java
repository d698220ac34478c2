/*
 * Reports share and screenshot analytics through StatAgent. Fixed StatEvent constants hold the
 * page, event name, spm and category of each event. Each report method builds a string map from
 * its arguments and, for screenshot reports, from the window, then sends it as a click, exposure
 * or custom event. Window-based reports use pageType for page_type and add title, url, host and a
 * compass flag of 1 or 0. No method keeps state between calls.
 */
package app.share2;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import app.share5.ShareParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public class ShareStatistics {
    /**
     * Several events share one spm. Both share and save click events use share/pop/click; the
     * panel show and both remote export events use share/pop/show, so they differ only by event
     * name.
     */
    public static final StatEvent shareClickEvent = StatEvent.build("Page_quark_share", "share_click", SpmUtils.withPrefixAndTwoParts("share", "pop", "click"), "share");
    public static final StatEvent savePanelClickEvent = StatEvent.build("Page_quark_share", "save_panel_click", SpmUtils.withPrefixAndTwoParts("share", "pop", "click"), "share");
    public static final StatEvent sharePanelShowEvent = StatEvent.build("Page_quark_share", "share_panel_show", SpmUtils.withPrefixAndTwoParts("share", "pop", "show"), "share");
    public static final StatEvent savePanelShowEvent = StatEvent.build("Page_quark_share", "save_panel_show", SpmUtils.withPrefixAndTwoParts("share", "pop", "show"), "share");
    public static final StatEvent remoteExportPerfEvent = StatEvent.build("Page_quark_share", "web_remote_export_perf_stat", SpmUtils.withPrefixAndTwoParts("share", "pop", "show"), "share");
    public static final StatEvent remoteExportFailEvent = StatEvent.build("Page_quark_share", "web_remote_export_fail_stat", SpmUtils.withPrefixAndTwoParts("share", "pop", "show"), "share");
    /**
     * Long picture events use their own page and the longpic category.
     */
    public static final StatEvent longPicShareClickEvent = StatEvent.build("page_longpic_share", "share_click", SpmUtils.withPrefixAndTwoParts("25897360", "share", "click"), "longpic");
    private static final StatEvent longPicCloseEvent = StatEvent.build("page_longpic_share", "longpic_close", SpmUtils.withPrefixAndTwoParts("25897360", "share", "click"), "longpic");
    private static final StatEvent longPicShowEvent = StatEvent.build("page_longpic_share", "longpic_show", SpmUtils.withPrefixAndTwoParts("25897360", "share", "pop"), "longpic");
    private static final StatEvent shareExpoEvent = StatEvent.build("Page_home_default", "share_expo", SpmUtils.withPrefixAndTwoParts("share_expo", "menu", "bottom"), "sharetool");
    private static final StatEvent screenshotDisplayEvent = StatEvent.build("page_screenshot_share", "shot_display", SpmUtils.withPrefixAndTwoParts("screenshot_display", "web_screen", "shot"), "screenshot");
    private static final StatEvent screenshotClickEvent = StatEvent.build("page_screenshot_share", "shot_click", SpmUtils.withPrefixAndTwoParts("screenshot_display", "web_screen", "shot"), "screenshot");
    private static final StatEvent screenshotActionEvent = StatEvent.build("page_screenshot_share", "shot_action", SpmUtils.withPrefixAndTwoParts("screenshot_click", "web_screen", "shot"), "screenshot");
    private static final StatEvent screenshotEditDisplayEvent = StatEvent.build("page_screenshot_edit", "screen_edit_display", SpmUtils.withPrefixAndTwoParts("screenshot_edit", "screen", "display"), "screenshot");
    private static final StatEvent screenshotEditClickEvent = StatEvent.build("page_screenshot_edit", "screen_edit_click", SpmUtils.withPrefixAndTwoParts("screenshot_edit", "screen", "button_click"), "screenshot");

    /**
     * Maps a window to a page_type label. A WebWindow showing the home page gives home; any other
     * WebWindow, a BaseSearchWebWindow or a CompassWindow gives web; a FlutterAppWindow gives
     * flutter; any other window gives other; null gives the empty string.
     */
    private static String pageType(AbsWindow window) {
        if (window != null) {
            boolean w = window instanceof WebWindow;
            if (w && ((WebWindow) window).isInHomePage()) {
                return "home";
            } else if ((w || (window instanceof BaseSearchWebWindow) || (window instanceof CompassWindow)) ? true : false) {
                return "web";
            } else if (window instanceof FlutterAppWindow) {
                return "flutter";
            } else {
                return "other";
            }
        }
        return "";
    }

    /**
     * Maps the platform to an event name and a btn value; for example, CLIPBOARD gives share_copy
     * and copylink. PDF and WORD use the platform's own name as the event. A null or unlisted
     * platform fails every comparison and falls through to share_cancel and cancel.
     */
    public static void reportShareClick(SharePlatform sharePlatform, ShareParams shareParams, String clickSource) {
        String event = "";
        String btn = "";
        if (sharePlatform == SharePlatform.CLIPBOARD) {
            event = "share_copy";
            btn = "copylink";
        } else if (sharePlatform == SharePlatform.WECHAT_FRIENDS) {
            event = "share_wech_frie";
            btn = "wechat";
        } else if (sharePlatform == SharePlatform.WECHAT_TIMELINE) {
            event = "share_wech_circ";
            btn = "timeline";
        } else if (sharePlatform == SharePlatform.QQ) {
            event = "share_qq_frie";
            btn = "qq";
        } else if (sharePlatform == SharePlatform.QZONE) {
            event = "share_qq_zone";
            btn = "qqzone";
        } else if (sharePlatform == SharePlatform.SHARE_MORE) {
            event = "share_more";
            btn = "more";
        } else if (sharePlatform == SharePlatform.QRCODE) {
            event = "share_qrcode";
            btn = "qrcode";
        } else if (sharePlatform == SharePlatform.LONG_SCREENSHOT || sharePlatform == SharePlatform.SAVE_IMAGE) {
            event = "share_long_pic";
            btn = "longpic";
        } else if (sharePlatform == SharePlatform.DING_TALK) {
            event = "share_ding_talk";
            btn = "ding_talk";
        } else if (sharePlatform == SharePlatform.WEIBO) {
            event = "share_weibo";
            btn = "weibo";
        } else if (sharePlatform == SharePlatform.U_TOKEN) {
            event = "share_u_token";
            btn = "meaningcode";
        } else if (sharePlatform == SharePlatform.PDF) {
            event = sharePlatform.getName();
            btn = "pdf";
        } else if (sharePlatform == SharePlatform.WORD) {
            event = sharePlatform.getName();
            btn = "word";
        } else {
            event = "share_cancel";
            btn = "cancel";
        }
        // The event name is tracked as its own event before the click that carries the parameter
        // map.
        StatAgent.trackEvent("share", event);
        StatParamsBuilder paramsBuilder = new StatParamsBuilder();
        paramsBuilder.withEventCategory("share");
        // Entries are added to the map that the builder already holds with the share category set.
        HashMap<String, String> params = (HashMap<String, String>) paramsBuilder.getParams();
        if (shareParams != null) {
            params.put("url", shareParams.url);
            params.put("title", shareParams.title);
            // This click_src is always replaced further down by the clickSource argument.
            params.put("click_src", shareParams.summary);
            // This checks the platform stored in shareParams, not the sharePlatform argument.
            if (shareParams.platform == SharePlatform.U_TOKEN) {
                params.put("share_code", shareParams.appId);
            }
            // Extra params go in last in this block and can overwrite url, title or share_code;
            // btn and click_src are put after them and always win.
            if (shareParams.extraParams != null) {
                params.putAll(shareParams.extraParams);
            }
        }
        params.put("btn", btn);
        params.put("click_src", clickSource);
        StatAgent.trackClick(shareClickEvent, params);
    }

    /**
     * Close and show reports send the same map: the source plus any statInfo entries, and a
     * statInfo key named source overwrites the argument.
     */
    public static void reportLongPicClose(String source, ShareWebLongPicData data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        if (data != null && data.statInfo != null) {
            params.putAll(data.statInfo);
        }
        StatAgent.trackClick(longPicCloseEvent, params);
    }

    public static void reportLongPicShow(String source, ShareWebLongPicData data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        if (data != null && data.statInfo != null) {
            params.putAll(data.statInfo);
        }
        StatAgent.trackExposure(longPicShowEvent, params);
    }

    /**
     * Returns without reporting when the platform or the data is null. Platforms outside the
     * switch keep an empty btn; for example, QRCODE reports btn as the empty string.
     */
    public static void reportLongPicShareClick(SharePlatform sharePlatform, ShareWebLongPicData data) {
        if (sharePlatform == null || data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String btn = "";
        switch (sharePlatform) {
            case QQ:
                btn = "qq";
                break;
            case WEIBO:
                btn = "weibo";
                break;
            case WECHAT_FRIENDS:
                btn = "wechat";
                break;
            case WECHAT_TIMELINE:
                btn = "timeline";
                break;
            case DING_TALK:
                btn = "ding_talk";
                break;
            case SAVE:
                btn = "album";
                break;
            case SHARE_MORE:
                btn = "more";
                break;
        }
        // statInfo goes in before btn and source, so those two always win over statInfo keys with
        // the same names.
        if (data.statInfo != null) {
            params.putAll(data.statInfo);
        }
        params.put("btn", btn);
        String source = data.source;
        // A missing source is reported as web.
        if (source == null) {
            source = "web";
        }
        params.put("source", source);
        StatAgent.trackClick(longPicShareClickEvent, params);
    }

    /**
     * A null window still sends the event, with an empty map.
     */
    public static void reportScreenshotAction(AbsWindow absWindow) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (absWindow != null) {
            hashMap.put("title", absWindow.getTitle());
            hashMap.put("url", absWindow.getUrl());
            hashMap.put("host", URLUtil.getHost(absWindow.getUrl()));
            hashMap.put("page_type", pageType(absWindow));
            hashMap.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        StatAgent.trackCustom(19999, screenshotActionEvent, hashMap);
    }

    /**
     * Unlike the other screenshot reports, this one needs a non-null window, since it reads the
     * title without a check. For a CompassWindow the url is its compass url, while host still
     * comes from getUrl.
     */
    public static void reportScreenshotClick(AbsWindow absWindow, String buttonName, String source) {
        boolean isCompass;
        HashMap<String, String> params = new HashMap<>();
        params.put("title", absWindow.getTitle());
        if (absWindow instanceof CompassWindow) {
            isCompass = true;
            params.put("url", ((CompassWindow) absWindow).getCompassUrl());
        } else {
            isCompass = false;
            params.put("url", absWindow.getUrl());
        }
        params.put("host", URLUtil.getHost(absWindow.getUrl()));
        params.put("page_type", pageType(absWindow));
        String emptyText = "";
        // Concatenating with the empty string turns a null button name or source into the text
        // null instead of a null map value.
        String buttonNameText = emptyText + buttonName;
        params.put("button_name", buttonNameText);
        String sourceText = emptyText + source;
        params.put("source", sourceText);
        params.put("compass", isCompass ? "1" : "0");
        StatAgent.trackClick(screenshotClickEvent, params);
    }

    /**
     * Same window fields as reportScreenshotAction, plus button_name and source, sent as a click.
     */
    public static void reportScreenshotEditClick(AbsWindow absWindow, String buttonName, String source) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (absWindow != null) {
            hashMap.put("title", absWindow.getTitle());
            hashMap.put("url", absWindow.getUrl());
            hashMap.put("host", URLUtil.getHost(absWindow.getUrl()));
            hashMap.put("page_type", pageType(absWindow));
            hashMap.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        String emptyText = "";
        String buttonNameText = emptyText + buttonName;
        hashMap.put("button_name", buttonNameText);
        String sourceText = emptyText + source;
        hashMap.put("source", sourceText);
        StatAgent.trackClick(screenshotEditClickEvent, hashMap);
    }

    /**
     * Same map as reportScreenshotEditClick, sent as an exposure instead.
     */
    public static void reportScreenshotEditDisplay(AbsWindow absWindow, String buttonName, String source) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (absWindow != null) {
            hashMap.put("title", absWindow.getTitle());
            hashMap.put("url", absWindow.getUrl());
            hashMap.put("host", URLUtil.getHost(absWindow.getUrl()));
            hashMap.put("page_type", pageType(absWindow));
            hashMap.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        String emptyText = "";
        String buttonNameText = emptyText + buttonName;
        hashMap.put("button_name", buttonNameText);
        String sourceText = emptyText + source;
        hashMap.put("source", sourceText);
        StatAgent.trackExposure(screenshotEditDisplayEvent, hashMap);
    }

    /**
     * Like the edit display report, but without a source entry.
     */
    public static void reportScreenshotDisplay(AbsWindow absWindow, String buttonName) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (absWindow != null) {
            hashMap.put("title", absWindow.getTitle());
            hashMap.put("url", absWindow.getUrl());
            hashMap.put("host", URLUtil.getHost(absWindow.getUrl()));
            hashMap.put("page_type", pageType(absWindow));
            hashMap.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        String emptyText = "";
        String buttonNameText = emptyText + buttonName;
        hashMap.put("button_name", buttonNameText);
        StatAgent.trackExposure(screenshotDisplayEvent, hashMap);
    }

    /**
     * Returns without reporting for null params. Empty or null fields are left out; summary is
     * sent as source. The platform must be non-null, because its name is always put. For example,
     * params with only a url and an error message give url, err_msg and share_platform.
     */
    public static void reportShareFailure(ShareParams scrParams, SharePlatform platform, String errorMessage) {
        if (scrParams == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(scrParams.summary)) {
            hashMap.put("source", scrParams.summary);
        }
        if (!TextUtils.isEmpty(scrParams.url)) {
            hashMap.put("url", scrParams.url);
        }
        if (!TextUtils.isEmpty(scrParams.title)) {
            hashMap.put("title", scrParams.title);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            hashMap.put("err_msg", errorMessage);
        }
        ShareSourceType shareSourceType = scrParams.sourceType;
        if (shareSourceType != null && !TextUtils.isEmpty(shareSourceType.name())) {
            hashMap.put("shareType", scrParams.sourceType.name());
        }
        hashMap.put("share_platform", platform.name());
        // The event is built anew on each call rather than held as a constant like the others.
        StatAgent.trackCustom(19999, StatEvent.create("Page_quark_share", "function_share_fail", SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(SpmUtils.withPrefix("share")), "function", "share_fail")), hashMap);
    }

    /**
     * Sends the share exposure with an empty map, and only when ShareHelper.isPrependedEnabled
     * returns true.
     */
    public static void reportShareExpo() {
        if (ShareHelper.isPrependedEnabled()) {
            HashMap<String, String> params = new HashMap<>();
            StatAgent.trackExposure(shareExpoEvent, params);
        }
    }
}
