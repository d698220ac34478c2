/*
 * Turns sniffer state into analytics reports. Each public method builds a string map and hands it
 * to StatAgent as an exposure, click or custom event keyed by a SnifferStatKeys entry. The maps
 * are layered: buildSniffStatParams summarises the SnifferItemManager, buildItemParams adds entry
 * and item keys on top, then buildTipsParams, buildTypeParams and buildVideoParams add their own
 * keys, so later puts win on clashing keys. Scene-only and loading reports use small standalone
 * maps. Every call recomputes its values from the arguments, switch lookups and the account and
 * member singletons.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.sniffer.bean.SnifferVideoData;
import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;
import com.ucweb.common.util.network.URLUtil;
import cms.PelreTo;
import app.prefs2.PrefsUtil;
import urlutil.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class SnifferStatReporter {
    /**
     * Single-key map for the scene reporters, e.g. scene "a" gives {scene=a}.
     */
    private static Map<String, String> buildSceneParams(String scene) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", scene);
        return params;
    }

    /**
     * Tips banner map: an item is attached only in single direct-save mode, which needs the
     * PelreTo key sniffer_tips_banner_single_direct_save to be true (true is passed as the
     * default) and the manager to hold exactly one item.
     */
    private static Map<String, String> buildTipsParams(SnifferItemManager manager, String tips) {
        boolean directSave = PelreTo.getBoolean("sniffer_tips_banner_single_direct_save", true);
        // A null manager or any count other than one forces false, so getFirstItem below is only
        // reached with a non-null manager.
        if (directSave && manager != null && manager.countItems() == 1) {
            directSave = true;
        } else {
            directSave = false;
        }
        SnifferItem item = directSave ? manager.getFirstItem() : null;
        Map<String, String> params = buildItemParams(manager, item, null);
        // type is yes in single direct-save mode and no otherwise; webtips carries the caller's
        // text as given.
        params.put("type", directSave ? "yes" : "no");
        params.put("webtips", tips);
        // open_plugin is 1 only when PrefsUtil holds true for sp_banner_authorization_enabled;
        // with false as the default, a missing key reports 0.
        params.put("open_plugin",
                PrefsUtil.getBoolean("sp_banner_authorization_enabled", false) ? "1" : "0");
        return params;
    }

    /**
     * Page-level summary that every item-based map starts from. A null or empty manager yields an
     * empty HashMap, which callers can still add keys to. Otherwise the map holds counts, per-type
     * tab flags, the source URL and host, a protocol list over all items, switch states and
     * account data.
     */
    public static Map<String, String> buildSniffStatParams(SnifferItemManager manager) {
        HashMap<String, String> map = new HashMap<>();
        if (manager == null || manager.isEmpty()) {
            return map;
        }
        map.put("num", String.valueOf(manager.countItems()));
        map.put("tab_num", String.valueOf(manager.getGroups().size()));
        map.put("tab_video", manager.hasVideo() ? "1" : "0");
        // Each of these tab flags is 1 when findGroup returns a group for that type; tab_video
        // instead comes from hasVideo.
        map.put("tab_cloud", manager.findGroup(SnifferItem.Type.CLOUD) != null ? "1" : "0");
        map.put("tab_audio", manager.findGroup(SnifferItem.Type.AUDIO) != null ? "1" : "0");
        map.put("tab_doc", manager.findGroup(SnifferItem.Type.DOC) != null ? "1" : "0");
        map.put("tab_seed", manager.findGroup(SnifferItem.Type.SEED) != null ? "1" : "0");
        map.put("url", manager.getSourceUrl());
        // src_direct is the inverse of hasVideoPage: 0 when the manager reports a video page, 1
        // otherwise.
        map.put("src_direct", manager.hasVideoPage() ? "0" : "1");
        map.put("page_host", UrlUtils.getHost(manager.getSourceUrl()));
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        if (!manager.isEmpty()) {
            for (SnifferSection section : manager.getGroups()) {
                for (SnifferItem item : section.items) {
                    if (first) {
                        first = false;
                    } else {
                        builder.append("、");
                    }
                    String url = item.url;
                    String scheme = "";
                    // Only non-empty URLs not starting with http (a test that also covers https)
                    // go through scheme detection; empty, null and http(s) URLs take the
                    // file-extension branch.
                    if ((!TextUtils.isEmpty(url)) && !url.startsWith("http")) {
                        if (!TextUtils.isEmpty(url)) {
                            if (DownloadLinkDecoder.isDownloadLink(url)) {
                                // download links without a known prefix are reported as null
                                scheme = null;
                                if (!TextUtils.isEmpty(url)) {
                                    String lowerCaseUrl = url.toLowerCase();
                                    if (lowerCaseUrl.startsWith("thunder://")) {
                                        scheme = "thunder";
                                    } else if (lowerCaseUrl.startsWith("flashget://")) {
                                        scheme = "flashget";
                                    } else if (lowerCaseUrl.startsWith("qqdl://")) {
                                        scheme = "qqdl";
                                    }
                                }
                            } else if (url.toLowerCase().startsWith("magnet:?")) {
                                scheme = "magnet";
                            } else if (url.toLowerCase().startsWith("ed2k://")) {
                                scheme = "ed2k";
                            }
                        }
                        if (scheme != null && scheme.isEmpty()) {
                            scheme = "unknown";
                            try {
                                scheme = Uri.parse(url).getScheme();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        String ext = URLUtil.getFileName(url);
                        // Keeps the text after the last dot, e.g. video.mp4 gives mp4; with no
                        // dot, lastIndexOf returns -1 and the whole name is kept.
                        scheme = ext.substring(ext.lastIndexOf('.') + 1);
                    }
                    builder.append(scheme);
                }
            }
        }
        map.put("protocol_type", builder.toString());
        // The remaining keys describe switches and the user rather than the items: the single
        // direct-save switches for the ball and banner, and the PelreTo panel source keys for
        // cloud and audio.
        map.put("ball_save", SnifferSaveHelper.isSingleDirectSaveEnabled() ? "1" : "0");
        map.put("banner_save", PelreTo.getBoolean("sniffer_tips_banner_single_direct_save", true) ? "1" : "0");
        map.put("sniff_cloud", PelreTo.getBoolean("sniff_panel_cloud_share_source_enable", true) ? "1" : "0");
        map.put("sniff_audio", PelreTo.getBoolean("sniff_panel_audio_source_enable", true) ? "1" : "0");
        // login_type is 1 when AccountManager reports a login; user_type and user_identity come
        // from the MemberModel singleton.
        map.put("login_type", !AccountManager.getInstance().isLogin() ? "0" : "1");
        map.put("user_type", String.valueOf(MemberModel.getInstance().getMemberType()));
        map.put("user_identity", MemberModel.getInstance().getIdentity());
        return map;
    }

    /**
     * Float-ball map: direct-save mode here follows SnifferSaveHelper.isSingleDirectSaveEnabled
     * rather than the banner key, with the same one-item rule. type is cloud or down instead of
     * yes or no.
     */
    private static Map<String, String> buildTypeParams(SnifferItemManager manager) {
        boolean directSave = SnifferSaveHelper.isSingleDirectSaveEnabled() && manager != null && manager.countItems() == 1;
        SnifferItem item = directSave ? manager.getFirstItem() : null;
        Map<String, String> params = buildItemParams(manager, item, null);
        String type = directSave ? "cloud" : "down";
        params.put("type", type);
        return params;
    }

    /**
     * Base map for item events: the manager summary, plus entry only when non-empty, and
     * item_type, item_url and item_title only when an item is given. A null url or title becomes
     * an empty string, so those keys never hold null.
     */
    private static Map<String, String> buildItemParams(SnifferItemManager manager, SnifferItem item, String entry) {
        Map<String, String> params = buildSniffStatParams(manager);
        if (!TextUtils.isEmpty(entry)) {
            params.put("entry", entry);
        }
        if (item != null) {
            params.put("item_type", item.type.toString());
            params.put("item_url", item.url == null ? "" : item.url);
            params.put("item_title", item.title == null ? "" : item.title);
        }
        return params;
    }

    /**
     * The four tips reporters share buildTipsParams; the display goes out as an exposure, while
     * open, show-off and close are sent as clicks.
     */
    public static void reportTips(SnifferItemManager manager, String tips) {
        Map<String, String> params = buildTipsParams(manager, tips);
        StatAgent.onExposure(SnifferStatKeys.snifferTips, params);
    }

    public static void reportTipsOpen(SnifferItemManager manager, String tips) {
        Map<String, String> params = buildTipsParams(manager, tips);
        StatAgent.onClick(SnifferStatKeys.snifferTipsOpen, params);
    }

    public static void reportTipsShowOff(SnifferItemManager manager, String tips) {
        Map<String, String> params = buildTipsParams(manager, tips);
        StatAgent.onClick(SnifferStatKeys.snifferTipsShowOff, params);
    }

    public static void reportTipsClose(SnifferItemManager manager, String tips) {
        Map<String, String> params = buildTipsParams(manager, tips);
        StatAgent.onClick(SnifferStatKeys.snifferTipsClose, params);
    }

    /**
     * Maps a float bar style to its show_style label; any other style, including null, gives
     * normal.
     */
    private static String toShowStyleName(IBaseFloatPageView.FloatBarStyle style) {
        if (style == IBaseFloatPageView.FloatBarStyle.AUTHORIZE) {
            return "to_open";
        } else if (style == IBaseFloatPageView.FloatBarStyle.FREEZES) {
            return "to_kadun";
        } else if (style == IBaseFloatPageView.FloatBarStyle.SPEED) {
            return "to_speed";
        } else if (style == IBaseFloatPageView.FloatBarStyle.SAVE_TO) {
            return "to_sniffer";
        } else {
            return "normal";
        }
    }

    /**
     * Sends the ball report as a click with the style label; reportBallEvent sends the same keys
     * as an exposure.
     */
    public static void reportBallShow(SnifferItemManager manager, IBaseFloatPageView.FloatBarStyle style) {
        Map<String, String> params = buildTypeParams(manager);
        String showStyle = toShowStyleName(style);
        params.put("show_style", showStyle);
        StatAgent.onClick(SnifferStatKeys.snifferBall, params);
    }

    public static void reportBallPermissionShow(SnifferItemManager manager, IBaseFloatPageView.FloatBarStyle style) {
        Map<String, String> params = buildTypeParams(manager);
        params.put("sniff_ball_type", "permission");
        params.put("show_style", toShowStyleName(style));
        StatAgent.onClick(SnifferStatKeys.snifferBall, params);
    }

    public static void reportBallEvent(SnifferItemManager manager, boolean show, IBaseFloatPageView.FloatBarStyle style) {
        Map<String, String> params = buildTypeParams(manager);
        // A false show tags the report as the permission variant, the same key
        // reportBallPermissionShow adds.
        if (!show) {
            params.put("sniff_ball_type", "permission");
        }
        String showStyle = toShowStyleName(style);
        params.put("show_style", showStyle);
        StatAgent.onExposure(SnifferStatKeys.snifferBall, params);
    }

    /**
     * Show and update carry the same video map with no item and differ only in using a click
     * versus an exposure.
     */
    public static void reportDialogHeadShow(SnifferItemManager manager) {
        StatAgent.onClick(SnifferStatKeys.sniffDialogHead, buildVideoParams(manager, null, null));
    }

    public static void reportDialogHeadUpdate(SnifferItemManager manager) {
        StatAgent.onExposure(SnifferStatKeys.sniffDialogHead, buildVideoParams(manager, null, null));
    }

    /**
     * No item is passed, so the item_* keys are absent and only entry is added.
     */
    public static void reportDialogHeadClick(SnifferItemManager manager, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferDialogHeadClick, buildItemParams(manager, null, entry));
    }

    public static void reportTipsDriveSave(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferTipsDriveSave, buildItemParams(manager, item, entry));
    }

    /**
     * Show and hide build the same loading map and differ only in using a click versus an
     * exposure.
     */
    public static void reportLoadingTipsShow(SnifferVideoData videoData) {
        StatAgent.onClick(SnifferStatKeys.videoLoadingTips, buildLoadingParams(videoData));
    }

    public static void reportLoadingTipsHide(SnifferVideoData videoData) {
        StatAgent.onExposure(SnifferStatKeys.videoLoadingTips, buildLoadingParams(videoData));
    }

    /**
     * Each list reporter sends one click with the item map; only the event key differs.
     */
    public static void reportListPlay(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferListPlay, buildItemParams(manager, item, entry));
    }

    public static void reportListDownload(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferListDownload, buildItemParams(manager, item, entry));
    }

    public static void reportListCheck(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferListCheck, buildItemParams(manager, item, entry));
    }

    public static void reportListInstantPlay(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferListInstantPlay, buildItemParams(manager, item, entry));
    }

    public static void reportListRetry(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferListRetry, buildItemParams(manager, item, entry));
    }

    public static void reportListShareOpen(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferListShareOpen, buildItemParams(manager, item, entry));
    }

    public static void reportListDriveSave(SnifferItemManager manager, SnifferItem item, String entry) {
        StatAgent.onClick(SnifferStatKeys.snifferListDriveSave, buildItemParams(manager, item, entry));
    }

    /**
     * Adds the caller's from value on top of the item map and sends the deep sniff start as a
     * custom event with id 19999.
     */
    public static void reportItemFrom(SnifferItemManager manager, SnifferItem item, String from, String entry) {
        Map<String, String> params = buildItemParams(manager, item, entry);
        params.put("from", from);
        StatAgent.onCustomEvent(19999,SnifferStatKeys.snifferDeepStart, params);
    }

    public static void reportDeepSniffEnd(SnifferItemManager manager, SnifferItem item) {
        Map<String, String> params = buildItemParams(manager, item, null);
        // success is 1 only when the item's deepSniffStatus is Success.
        boolean success = item.deepSniffStatus == SnifferItem.DeepSniffStatus.Success;
        // totalBytes minus downloadedBytes, set to -1 when not positive; e.g. 1000 and 400 give
        // 600, while 500 and 500 give -1.
        long time_cost = item.totalBytes - item.downloadedBytes;
        if (time_cost <= 0) {
            time_cost = -1;
        }
        params.put("success", success ? "1" : "0");
        params.put("time_cost", String.valueOf(time_cost));
        StatAgent.onCustomEvent(19999,SnifferStatKeys.snifferDeepEnd, params);
    }

    public static void reportSniffSaveFile(SnifferItemManager manager, SnifferItem item, Map<String, String> extra) {
        StatAgent.onClick(SnifferStatKeys.sniffSaveFile, buildVideoParams(manager, item, extra));
    }

    public static void reportSniffSaveFileUpdate(SnifferItemManager manager, Map<String, String> extra) {
        StatAgent.onExposure(SnifferStatKeys.sniffSaveFile, buildVideoParams(manager, null, extra));
    }

    public static void reportBlockEntryShow(SnifferItemManager manager, HashMap<String, String> extra) {
        StatAgent.onCustomEvent(19999,SnifferStatKeys.sniffBlockEntry, buildVideoParams(manager, null, extra));
    }

    /**
     * Needs no manager: it builds a fixed map, so none of the sniff summary keys are present.
     */
    public static void reportSaveFileBanner(IBaseFloatPageView.FloatBarStyle style) {
        Map<String, String> params = new HashMap<>();
        params.put("topspeed_style", "0");
        params.put("layout", "tips");
        params.put("save_all", "0");

        // save_style is speed for SPEED, kadun for FREEZES and empty for any other style.
        String style_name = style == IBaseFloatPageView.FloatBarStyle.SPEED ? "speed" : (style == IBaseFloatPageView.FloatBarStyle.FREEZES ? "kadun" : "");
        params.put("save_style", style_name);
        params.put("video_src", "sniff");
        // vip_type is SVIP_PLUS only when fast save is enabled and MemberModel.isSvipOrZVip is
        // true; otherwise it is SVIP.
        boolean zVip = SnifferSaveHelper.isFastSaveEnabled() && MemberModel.getInstance().isSvipOrZVip();
        params.put("vip_type", zVip ? "SVIP_PLUS" : "SVIP");
        StatAgent.onExposure(SnifferStatKeys.sniffSaveFile, params);
    }

    /**
     * Video map: the item map plus video_src, pageurl and vip_type, with extra applied last so its
     * keys replace computed ones, e.g. extra {video_src=x} reports video_src=x.
     */
    private static Map<String, String> buildVideoParams(SnifferItemManager manager, SnifferItem item, Map<String, String> extra) {
        Map<String, String> params = buildItemParams(manager, item, null);
        params.put("video_src", "sniff");
        // getSourceUrl is called here without a null check, so callers must pass a manager; a null
        // URL is reported as an empty string.
        String pageurl = manager.getSourceUrl();
        params.put("pageurl", pageurl == null ? "" : pageurl);
        boolean zVip = SnifferSaveHelper.isFastSaveEnabled() && MemberModel.getInstance().isSvipOrZVip();
        params.put("vip_type", zVip ? "SVIP_PLUS" : "SVIP");
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /**
     * mem_type is always set; mode, pageurl, video_src and videourl are added only for non-null
     * videoData, copied from its fields as they are.
     */
    private static Map<String, String> buildLoadingParams(SnifferVideoData videoData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mem_type", MemberModel.getInstance().getMemberType());
        if (videoData != null) {
            params.put("mode", videoData.playMode);
            params.put("pageurl", videoData.pageUrl);
            params.put("video_src", "loading_tips");
            params.put("videourl", videoData.videoUrl);
        }
        return params;
    }

    /**
     * Each scene reporter sends only the scene key: displays go out as exposures, user actions as
     * clicks, and open success as a custom event.
     */
    public static void reportOpenSaveFileLoadingDisplay(String scene) {
        Map<String, String> params = buildSceneParams(scene);
        StatAgent.onExposure(SnifferStatKeys.openSaveFileLoadingDisplay, params);
    }

    public static void reportOpenSaveFileLoadingCancel(String scene) {
        Map<String, String> params = buildSceneParams(scene);
        StatAgent.onClick(SnifferStatKeys.openSaveFileLoadingCancel, params);
    }

    public static void reportSaveFileOpenSuccess(String scene) {
        Map<String, String> params = buildSceneParams(scene);
        StatAgent.onCustomEvent(19999,SnifferStatKeys.toolTipsSaveFileOpenSuccess, params);
    }

    public static void reportSavefileManualPopClose(String scene) {
        Map<String, String> params = buildSceneParams(scene);
        StatAgent.onClick(SnifferStatKeys.savefileManualPopClose, params);
    }

    public static void reportSavefileManualPopDownload(String scene) {
        Map<String, String> params = buildSceneParams(scene);
        StatAgent.onClick(SnifferStatKeys.savefileManualPopDownloadClick, params);
    }

    public static void reportSavefileManualPopSave(String scene) {
        Map<String, String> params = buildSceneParams(scene);
        StatAgent.onClick(SnifferStatKeys.savefileManualPopSaveClick, params);
    }

    public static void reportSavefileManualPopDisplay(String scene) {
        Map<String, String> params = buildSceneParams(scene);
        StatAgent.onExposure(SnifferStatKeys.savefileManualPopDisplay, params);
    }
}
