/*
 * Builds the URLs that open the cloud-drive flutter pages and the backend endpoints, plus the
 * small maps of user, cookie and play parameters sent with them. Most page builders fill a JSON
 * template with String.format or JSONObject, URL-encode it as UTF-8, and attach it as the
 * qk_params query parameter to one of the static page URLs. Endpoint URLs join a host from
 * CloudDriveHelper (or a configured host) with a path and a uc_param_str suffix, and remote config
 * from PelreTo, CMSService or CDParamsService can often replace the default. The only state is the
 * static URL fields, the singleTransportEntries list, and a display counter in shared preferences
 * that buildOfflinePlayUrl reads and advances. Encoding or format failures are swallowed, and the
 * builder then falls back to an empty or default value.
 */
package com.alrivik.feature.clouddrive;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cms.PelreTo;

import app.flutter.dev.FlutterDevPrefs;
import codec.UrlCodec;
import app.fileio.FileUtils2;
import app.prefs5.PrefsHelper;
import app.util5.StringUtils2;
import cloud.prisavia.PlayInfo2;
import account.AccountInfo;
import settings.SettingsManager;

import com.uc.sdk.cms.CMSService;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.office.OfficeProxy;
import com.ucweb.common.util.network.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly, and the static fields are shared by
 * all of them.
 */
public class CloudDriveUrls {

    /** The prefix every cloud-drive flutter page URL below starts with; the module path follows. */
    public static final String URL_PREFIX = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=";

    /**
     * Base page for most builders here, including offline play, save-to result, upload, share,
     * file, unarchive, download and home tools; they differ only in the qk_params JSON they
     * attach.
     */
    private static String mainUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main";
    private static String filesUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/files";
    private static String secretSubFileUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/secret_sub_file";
    private static String videoSourceGridUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_source_video_grid_files";
    private static String videoCompilationUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_compilation_page";
    private static String guidePageUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=guidepage";
    /**
     * Public and mutable, but backupHomeUrl below is built once at class initialisation from this
     * field's initial value, so a later assignment here does not change backupHomeUrl.
     */
    public static String backupHomePath = "/clouddrive/backup_home";
    private static String backupHomeUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=" + backupHomePath;
    private static String btParseUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/bt_parse";
    private static String transportUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/transport";
    private static String btUploadUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/bt_upload";
    private static String audioPlayerUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/audio_player";
    private static String videoSeriesPlayerUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_series_player";
    private static String videoSeriesFullPlayerUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_series_full_player";
    /**
     * Public and non-final like videoAiHomeUrl, so code elsewhere can replace the target page;
     * buildShareUrl does not use this field and appends to mainUrl.
     */
    public static String shareDetailUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/share/detail";
    public static String videoAiHomeUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_ai_home";
    public static String convertFileTag = "cloud_disk_/clouddrive/convert_file";
    public static String convertFileSelectorTag = "cloud_disk_/clouddrive/convert_file_selector";
    /**
     * Entry names for which the save-to flows may switch the transfer page to the
     * "single_transport" page type; only contains() is used on it, so order and duplicates do not
     * matter.
     */
    private static List<String> singleTransportEntries = new ArrayList<>();
    static {
        singleTransportEntries.add("videotransfer");
        singleTransportEntries.add("picturetransfer");
        singleTransportEntries.add("videoloading");
        singleTransportEntries.add("video_sniff");
        singleTransportEntries.add("video_sniff_strong");
        singleTransportEntries.add("videodown");
        singleTransportEntries.add("videobanner");
        singleTransportEntries.add("video_error");
        //投屏按钮
        singleTransportEntries.add("video_projection");
        //AI画质增强\倍速播放
        singleTransportEntries.add("video_ai_resolution");
        singleTransportEntries.add("video_audio_effect");
        singleTransportEntries.add("video_speed_up");
        //web端播放AI画质增强
        singleTransportEntries.add("video_web_ai_resolution");
        singleTransportEntries.add("video_web_raw_resolution");
    }

    public static String getOfflinePredictUrl(String fids) {
        // With host isolation on, the path comes from config under
        // "cloud_drive_offline_predict_path" on the configured patch host, and fids is not
        // inserted at all.
        if (PelreTo.getBoolean("enable_cloud_drive_offline_host_isolation", false)) {
            return getConfiguredHostUrl(
                    "cloud_drive_offline_predict_path",
                    "/api/collect/prd?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            );
        }
        // Fallback used when the configured template cannot be formatted: a fixed "save_to" path
        // that does not contain fids.
        String host = CloudDriveHelper.getHost();
        String formatUrl = host + "/1/clouddrive/offline/save_to/download_predict?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
        try {
            // The CMS value must be a format string with one %s for fids. For example, the default
            // with fids "a1" gives host + "/1/clouddrive/offline/a1/download_predict?...". A bad
            // format string leaves the fallback from the line above.
            formatUrl = String.format(
                    CMSService.getInstance().getParamConfig("cloud_drive_offline_predict", host + "/1/clouddrive/offline/%s/download_predict?uc_param_str=dtmtutpcsnnnvebipfdnprfr"),
                    fids);
        } catch (IllegalFormatException ignored) {
        }
        return formatUrl;
    }

    public static String buildOfflinePlayUrlFromItem(PlayInfo2 info, String entry) {
        // An invalid PlayInfo2 becomes an empty fid and name, so buildOfflinePlayUrl skips the pop
        // counter entirely.
        return buildOfflinePlayUrl(info.isValid() ? info.getFid() : "", info.isValid() ? info.getName() : "" , entry);
    }

    /**
     * The pop flag is true only when fid is non-empty and the stored counter is below the
     * configured cap; in that case the counter is advanced and persisted. The flag is written into
     * the JSON as isOfflinePlayNormal, and only when it is false can the single-transport page
     * type be chosen.
     */
    public static String buildOfflinePlayUrl(String fid, String name, String entry) {
        String uc_params = "";
        try {
            boolean shouldPopPop;
            // An empty or null fid never reads or advances the counter.
            if (!StringUtils2.isNotEmpty(fid)) {
                shouldPopPop = false;
            } else {
                int counter = 0;
                final String SP_NAME_COUNTER = "cms_cloud_offline_pop_cloud";
                // The cap comes from config under the same key the counter uses in preferences,
                // with a default of 3. For example, with cap 3 the first three calls that have a
                // fid get true, storing 1, 2 and 3, and the fourth gets false.
                int IntetDefAllCount = PelreTo.getInt(SP_NAME_COUNTER, 3);
                try {
                    // If the preferences cannot be read, or the store is null, the counter stays
                    // 0, so the pop is shown.
                    SharedPreferences sessionPreferences = PrefsHelper.getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
                    if (null != sessionPreferences) {
                        counter = sessionPreferences.getInt(SP_NAME_COUNTER, 0);
                    }
                } catch (Throwable e) {
                    e.getMessage();
                }
                // the pop is shown only while the stored counter is below the configured count
                shouldPopPop = counter < IntetDefAllCount;
                if (shouldPopPop) {
                    // The counter is advanced only when the pop is shown, so once the cap is
                    // reached it stops growing.
                    counter++;
                    try {
                        SharedPreferences sessionPreferences = PrefsHelper.getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
                        if (null != sessionPreferences) {
                            SharedPreferences.Editor edit = sessionPreferences.edit();
                            if (edit != null) {
                                edit.putInt(SP_NAME_COUNTER, counter);
                                PrefsHelper.commitEditor(edit);
                            }
                        }
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }

            }

            // Placeholders in order: %b for the pop flag (rendered as true or false inside
            // quotes), then fid, name and entry, each passed through jsonEscape.
            String data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"offline\",\"isOfflinePlayNormal\":\"%b\",\"playVideo\":{\"fid\":\"%s\",\"name\":\"%s\"}},\"statParams\":{\"entry\":\"%s\",\"entry_tag\":\"offline_play\"},\"flutter_view_mode\":{\"immerse\":true}}";
            if (!shouldPopPop) {
                String tagName = "cloud_saveto_result_single_transport_enable";
                // The switch to the single-transport page needs the config flag. When an entry is
                // given it must also be in singleTransportEntries; an empty or null entry keeps
                // the flag's own value, so with the flag on it also selects single_transport.
                boolean executeLongPressResult = PelreTo.getBoolean(tagName, false);
                if (executeLongPressResult) {
                    if (StringUtils2.isNotEmpty(entry)) {
                        executeLongPressResult = singleTransportEntries.contains(entry);
                    }
                }
                if (executeLongPressResult) {
                    data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"offline\",\"isOfflinePlayNormal\":\"%b\",\"pageType\":\"single_transport\",\"playVideo\":{\"fid\":\"%s\",\"name\":\"%s\"}},\"statParams\":{\"entry\":\"%s\",\"entry_tag\":\"offline_play\"},\"flutter_view_mode\":{\"immerse\":true}}";
                }
            }
            // A null argument reaches String.format as null and is written as the text "null".
            uc_params = URLEncoder.encode(
                    String.format(data,
                            shouldPopPop, jsonEscape(fid), jsonEscape(name), jsonEscape(entry)
                    ), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        // The encoded JSON is attached as qk_params; if encoding failed it stays the empty string.
        return URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
    }

    /**
     * Returns the value escaped as the inside of a JSON string literal. For example, a"b is quoted
     * by JSONObject.quote to "a\"b", and stripping the first and last characters gives a\"b. Null
     * passes through as null.
     */
    private static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public static String getOfflineFinishTipsUrl(PlayInfo2 playInfo) {
        // The configured or default URL carries the literal markers %fid% and %name%. They are
        // replaced here with the URL-encoded fid and name, or with empty strings when playInfo is
        // invalid.
        String url = CDParamsService.getInstance().getParam("cloud_drive_offline_finish_tips_url",
                "http://www.myquark.cn/?uc_wx_page_name=clouddrive&uc_wx_used_dp=0&uc_wx_disable_rotate=1&uc_param_str=dtfrdnsnpfvecpntnwprdssskt&uc_biz_str=S%3Acustom%7CC%3Afull_screen#uc_wx_init_params={\"additionProps\":{\"tab\":\"transfer\",\"subTab\":\"offline\",\"playVideo\":{\"fid\":\"%fid%\",\"name\":\"%name%\"}}}");
        try {
            String fid = playInfo.isValid() ? URLEncoder.encode(playInfo.getFid(), "UTF-8") : "";
            String name = playInfo.isValid() ? URLEncoder.encode(playInfo.getName(), "UTF-8") : "";
            // replaceAll treats "%fid%" as a regex, and since % has no special meaning in a regex
            // it matches literally. Every occurrence is replaced.
            url = url.replaceAll("%fid%", fid);
            url = url.replaceAll("%name%", name);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails the exception is reported, and the URL is returned with whatever
            // replacements were already made.
            ExceptionReporter.report(e);
        }
        return url;
    }

    public static String getPdfPreviewUrl() {
        // When the dedicated PDF preview is off, PDFs use the general document preview URL.
        if (!OfficeConfigFactory.isOwnOnlinePdfPreviewEnabled()) {
            return getDocPreviewUrl();
        }
        // Pre-release builds take the URL from the current CloudDriveHelper environment, while
        // other builds use the fixed default; in both cases the CMS key below can override it.
        String defaultDocPreviewUrl = FlutterDevPrefs.isPreRelease ? CloudDriveHelper.getEnv().pdfPreviewUrl : "https://vt.bririlin.cn/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401";
        String url = CMSService.getInstance().getParamConfig("cloud_drive_pdf_preview_page_url", defaultDocPreviewUrl);
        // With Office enabled, the preview URL is not returned directly. It is wrapped as
        // {"url":..., "docType":"application/pdf"} in the qk_params of the office module page, and
        // is encoded with UrlCodec rather than URLEncoder.
        if (OfficeProxy.isOfficeEnabled()) {
            HashMap<String, Object> params = new HashMap<>(4);
            params.put("url", url);
            params.put("docType", "application/pdf");
            JSONObject jsonObject = new JSONObject(params);
            url = "https://www.myquark.cn/?qk_biz=cloud_disk&qk_module=office";
            url = URLUtil.appendParam(url, "qk_params", UrlCodec.encode(jsonObject.toString()), true);
        }
        return url;
    }

    public static String getBehaviorReportUrl() {
        return CloudDriveHelper.getHost() + "/1/clouddrive/behavior/event/report" +
                "?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
    }

    public static String getSubtitleListRequestUrl() {
        // Uses getApiHost(), unlike the endpoints built on getHost(); getFileSortListRequestUrl
        // below does the same.
        return String.format("%s/1/clouddrive/file/sort/extension?uc_param_str=dtmtutpcsnnnvebipfdnprfr", CloudDriveHelper.getApiHost());
    }

    public static String getFileSortListRequestUrl() {
        return String.format("%s/1/clouddrive/file/sort?uc_param_str=dtmtutpcsnnnvebipfdnprfr", CloudDriveHelper.getApiHost());
    }

    public static String getSaveToResultUrl(String entry) {
        String uc_params = "";
        try {
            String data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"offline\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            String tagName = "cloud_saveto_result_single_transport_enable";
            // Uses the same single-transport rule as buildOfflinePlayUrl, but there is no pop
            // counter, and entry is inserted without jsonEscape.
            boolean executeLongPressResult = PelreTo.getBoolean(tagName, false);
            if (executeLongPressResult) {
                if (StringUtils2.isNotEmpty(entry)) {
                    executeLongPressResult = singleTransportEntries.contains(entry);
                }
            }
            if (executeLongPressResult) {
                data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"offline\",\"pageType\":\"single_transport\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            }
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
        return url;
    }

    /** The params for playing a saved cloud task (OPEN_CLOUD_PLAY): its task id, title and entry. */
    public static Map<String, String> getTaskPlayParams(String taskId, String title, String entry) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("title", title);
        params.put("entry", entry);
        return params;
    }

    public static String getSaveToUrl(String entry) {
        // The default page reads its init params after '#'. The literal marker %entry% is replaced
        // in whatever URL config returns.
        String defaultUrl = "http://www.myquark.cn/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false#uc_wx_init_params={\"additionProps\":{\"tab\":\"transfer\",\"subTab\":\"offline\"}, \"entry\":\"%entry%\"}";
        String url = CDParamsService.getInstance().getParam("cloud_drive_save_to_url", defaultUrl);
        // Because entry is the replacement text of replaceAll, a '$' or '\' in it is read as a
        // group reference or escape rather than plain text.
        return url.replaceAll("%entry%", entry);
    }

    public static String getSaveToMemberUrl(String entry) {
        // Fallback returned when the template below cannot be formatted; its entry is fixed to
        // kkoffline.
        String url = "https://b.bririlin.cn/apps/qkvip/routes/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3acustom%7cC%3atitlebar_hover_2%7cqk_enable_gesture%3afalse&entry=kkoffline";
        try {
            // The template goes through String.format, so the encoded characters in it are written
            // as %%3a and %%7c to come out as %3a and %7c, with a single %s for entry. A
            // configured replacement must follow the same rule, or the fallback above is used.
            String defaultUrl = "https://b.bririlin.cn/apps/qkvip/routes/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%%3acustom%%7cC%%3atitlebar_hover_2%%7cqk_enable_gesture%%3afalse&entry=%s";
            String data = CDParamsService.getInstance().getParam("cloud_drive_save_to_member_url", defaultUrl);
            url = String.format(data, entry);
        } catch (IllegalFormatException ignored) {
        }
        return url;
    }

    public static String getSaveToProgressUrl() {
        // The config value, when present, replaces the whole URL, host included.
        String defaultUrl = CloudDriveHelper.getHost() + "/1/clouddrive/offline/save_to/progress" +
                "?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
        return CDParamsService.getInstance().getParam("cloud_drive_save_to_progress",defaultUrl);
    }

    public static String getConfiguredHostUrl(String pathKey, String defaultPath) {
        // The host itself comes from config. Pre and Pre2 environments read a separate pre-host
        // key, and any other environment uses the first value.
        String defaultHost = PelreTo.getString("cloud_drive_offline_patch_host", "https://res-pt.bririlin.cn");
        if (CloudDriveHelper.getEnv() == CloudDriveHelper.Env.Pre || CloudDriveHelper.getEnv() == CloudDriveHelper.Env.Pre2) {
            defaultHost = PelreTo.getString("cloud_drive_offline_patch_pre_host", "https://pre-res-pt.bririlin.cn");
        }
        // The path is looked up by the caller's key, and defaultPath applies when config has no
        // value for it.
        return defaultHost + PelreTo.getString(pathKey, defaultPath);
    }

    public static String buildBtParseUrl(String btFilePath, int parseMode, String apiVer, String entry) {
        String uc_params = "";
        try {
            // parseMode is an int formatted with %s, so it appears as its decimal text in quotes;
            // for example, 2 gives "parse_mode":"2".
            String data = "{\"params\":{\"module\":\"/clouddrive/bt_parse\",\"btFilePath\":\"%s\",\"parse_mode\":\"%s\",\"api_ver\":\"%s\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            btFilePath, parseMode, apiVer, entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        // The page URL is copied to a local variable before use; appendParam receives the same
        // string either way.
        String btParseUrlTemp = btParseUrl;
        String url = URLUtil.appendParam(btParseUrlTemp, "qk_params", uc_params, true);
        return url;
    }

    public static String getUploadPageUrl(String entry) {
        String uc_params = "";
        try {
            // Opens the main page on the transfer tab's upload sub-tab, whereas getUploadTabUrl
            // below opens the transport page and sets only subTab.
            String data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"upload\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
        return url;
    }

    public static String getUploadTabUrl(String entry) {
        String uc_params = "";
        try {
            String data = "{\"params\":{\"subTab\":\"upload\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(transportUrl, "qk_params", uc_params, true);
        return url;
    }

    public static String getResourcePatchUrl() {
        // Uses the same isolation switch as getOfflinePredictUrl, with the path read under its own
        // config key.
        if (PelreTo.getBoolean("enable_cloud_drive_offline_host_isolation", false)) {
            return getConfiguredHostUrl(
                    "cms_resource_patch_request_path",
                    "/api/collect/ptc?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            );
        }
        return CloudDriveHelper.getHost() + "/1/clouddrive/offline/save_to/resource_patch" +
                "?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
    }

    public static Map<String, Object> getUserInfo() {
        // Login state decides which fields the map carries. Logged-out users get only check,
        // utdId, an empty uId, loginStatus false and result "failed"; the signature and ticket
        // fields are added only when logged in.
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        String utdid = UtdidProvider.getUtdid(false);
        Map<String, Object> map = new HashMap<>();
        if (!isLogin) {
            // check is 1 when there is a non-empty device id here, and on the logged-in branch
            // when there is a non-empty uid.
            map.put("check", !TextUtils.isEmpty(utdid) ? 1 : 0);
            map.put("utdId", utdid);
            map.put("uId", "");
            map.put("loginStatus", false);
            map.put("result", "failed");
        } else {
            String uid = "";
            String nickname = "";
            String serviceTicket = "";
            String signWg = "";
            String kpsWg = "";
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            // Falls back to cached account info. If both are null, uid and nickname stay empty and
            // the avatar is empty.
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getCachedAccountInfo();
            }
            if (accountInfo != null) {
                uid = accountInfo.getUid();
                nickname = accountInfo.getNickname();
            }
            serviceTicket = AccountManager.getInstance().getServiceTicket();

            // The same millisecond timestamp is both signed into sign_wg and sent as vcode, so the
            // two fields in one map always belong together.
            String vCode = String.valueOf(System.currentTimeMillis());
            signWg = AccountManager.getInstance().getSignWg(vCode, serviceTicket, uid, nickname);
            kpsWg = AccountManager.getInstance().getKpsWg(serviceTicket, uid, nickname);

            map.put("check", !TextUtils.isEmpty(uid) ? 1 : 0);
            map.put("utdId", utdid);
            map.put("uId", uid);
            map.put("loginStatus", true);
            map.put("service_ticket", serviceTicket);
            map.put("result", "success");
            map.put("sign_wg", signWg);
            map.put("vcode", vCode);
            map.put("kps_wg", kpsWg);
            map.put("nickname",nickname);
            map.put("avatar_url", accountInfo != null ? accountInfo.getAvatarUrl() : "");
        }
        return map;
    }

    public static String buildVideoPlayerUrl(String jsonContent, boolean isFull) {
        String uc_params = "";
        try {
            // Parses the caller's JSON and sets flutter_view_mode and window_mode on it, replacing
            // any values the caller gave for those keys.
            JSONObject jsonObject = new JSONObject(jsonContent);
            JSONObject flutterViewMode = new JSONObject();
            flutterViewMode.put("immerse", true);
            jsonObject.put("flutter_view_mode", flutterViewMode);
            JSONObject windowMode = new JSONObject();
            windowMode.put("anim_mode", "noanim");
            jsonObject.put("window_mode", windowMode);
            uc_params = URLEncoder.encode(
                    jsonObject.toString(), "UTF-8");
        } catch (Exception ignored) {
        }
        // isFull chooses between the full-screen and the normal series player page.
        String playUrl = isFull ? videoSeriesFullPlayerUrl : videoSeriesPlayerUrl;
        return URLUtil.appendParam(playUrl, "qk_params", uc_params, true);
    }

    public static String getVipPopUrl() {
        return CMSService.getInstance().getParamConfig("cloud_drive_vip_pop_url",
                "https://b.bririlin.cn/apps/Jb9Uh_njk/routes/zGqY9_o_X?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2");
    }

    public static boolean isForceShowCloudFastDown() {
        // Only the exact config value "1" turns this on; a missing key yields "0".
        return "1".equals(CMSService.getInstance().getParamConfig("force_show_cloud_fast_down", "0"));
    }

    public static String buildAudioPlayerUrl(String filePath, String filename, String from, long size, String executeLongPressResult) {
        String uc_params = "";
        try {
            // Builds a one-item play list that starts at index 0. filePath and filename are
            // escaped with jsonEscape, size is printed with %d as a quoted number, and from goes
            // in unescaped as the Referer header.
            uc_params = URLEncoder.encode(
                    String.format("{\"params\":{\"list\":[{\"play_url\":\"%s\",\"title\":\"%s\",\"size\":\"%d\"}],\"init_play_index\":0,\"headers\":{\"Referer\":\"%s\"},\"bizData\":{\"list_type\":\"%s\",\"call_entry\":\"%s\"}},\"window_mode\":{\"anim_mode\":\"bottom\"},\"flutter_view_mode\":{\"immerse\":true},\"trans_from_bottom\":true}",
                            jsonEscape(filePath), jsonEscape(filename), size, from, executeLongPressResult, executeLongPressResult), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(audioPlayerUrl, "qk_params", uc_params, true);
        return url;
    }

    public static String buildImageBackupUrl(String executeLongPressResult, boolean backup) {
        String uc_params = "";
        try {
            // backup is written as the string "true" or "false" inside quotes, not as a JSON
            // boolean.
            String data = "{\"params\":{\"open_image_backup\":\"%s\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            backup ? "true" : "false", executeLongPressResult), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(backupHomeUrl, "qk_params", uc_params, true);
        return url;
    }

    public static String getBackupSettingUrl() {
        return CloudDriveHelper.getHost() + "/1/clouddrive/backup/setting" +
                "?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
    }

    public static Map<String, Object> getWebHeaders() {
        Map<String, Object> result = new HashMap<>();
        try {
            // "result" is set before the cookie is built. If building the cookie throws, the map
            // still holds result 1 but may lack Cookie and Referer.
            result.put("result", 1);
            // The cookie is built with the current time in seconds, passed as a decimal string.
            result.put("Cookie", CloudDriveCookieModel.getInstance().buildCookie(String.valueOf(FileUtils2.currentTimeSeconds()), false));
            result.put("Referer", CloudDriveCookieModel.getReferer());
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String buildVideoAiHomeUrl(String entry) {
        // Built with JSONObject instead of a format string, so entry is escaped correctly and a
        // null entry leaves pageEntry out.
        JSONObject jsonObject = new JSONObject();
        String uc_params = "";
        try{
            JSONObject flutterViewMode = new JSONObject();
            flutterViewMode.put("immerse", true);
            jsonObject.put("flutter_view_mode", flutterViewMode);
            JSONObject params = new JSONObject();
            params.put("pageEntry", entry);
            jsonObject.put("params", params);
            uc_params = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        }catch (JSONException | UnsupportedEncodingException ignored){
        }
        return URLUtil.appendParam(videoAiHomeUrl, "qk_params", uc_params, true);
    }

    public static String buildSeriesUrl(String seriesId, String seriesName, String pageEntry, String source) {
        String uc_params = "";
        try {
            // seriesName is used twice, for series_name and for the page title; all values are
            // inserted as they are.
            String data = "{\"series_info\":{\"series_id\":\"%s\",\"series_name\":\"%s\",\"source\":\"%s\"},\"statParams\":{\"page_entry\":\"%s\"},\"title\":\"%s\", \"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            seriesId, seriesName, source, pageEntry, seriesName), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(videoCompilationUrl, "qk_params", uc_params, true);
        return url;
    }

    public static String buildBtUploadUrl(String resource, String pageEntry, String executeLongPressResult) {
        String uc_params = "";
        try {
            // resource becomes params.url, and the two entry values go under statParams as
            // pageEntry and entry.
            String data = "{\"params\":{\"url\":\"%s\"},\"statParams\":{\"pageEntry\":\"%s\",\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            resource, pageEntry, executeLongPressResult), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return  URLUtil.appendParam(btUploadUrl, "qk_params", uc_params, true);
    }

    public static String buildShareUrl(String shareId, String pwd, JSONObject statParams) {
        JSONObject jsonObject = new JSONObject();
        String uc_params = "";
        try {
            // statParams is nested as given. The keys are put in a JSONObject, so the order of the
            // puts does not affect the result.
            jsonObject.put("statParams", statParams);
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            jsonObject.put("flutter_view_mode", viewMode);
            JSONObject params = new JSONObject();
            JSONObject query = new JSONObject();
            query.put("pwd_id", shareId);
            // The passcode is sent as autoPasscode only when it is non-empty; otherwise the query
            // carries only pwd_id.
            if (!TextUtils.isEmpty(pwd)) {
                query.put("autoPasscode", pwd);
            }
            params.put("action", "share");
            params.put("query", query);
            jsonObject.put("params", params);
            uc_params = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
    }

    public static String buildVideoSourceUrl(String source) {
        String uc_params = "";
        try {
            // The source is the only parameter and sits at the top level, not under params.
            String data = "{\"source\":\"%s\",\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(String.format(data, source), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(videoSourceGridUrl, "qk_params", uc_params, true);
        return url;
    }

    public static String buildFileDirUrl(String path, String executeLongPressResult) {
        String uc_params = "";
        try {
            // Opens the file tab at a directory path; buildFileUrl below adds a fid to the same
            // template.
            String data = "{\"params\":{\"tab\":\"file\",\"dir_path\":\"%s\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            path, executeLongPressResult), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return  URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
    }

    public static String buildFileUrl(String fileId, String dirPath, String executeLongPressResult) {
        String uc_params = "";
        try {
            String data = "{\"params\":{\"tab\":\"file\",\"fid\":\"%s\",\"dir_path\":\"%s\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            fileId, dirPath, executeLongPressResult), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return  URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
    }

    public static String buildFilesUrl(String fileId) {
        String uc_params = "";
        try {
            // crumbPopPage is always "1" here, and the target is the files page rather than the
            // main page.
            String data = "{\"params\":{\"fid\":\"%s\",\"crumbPopPage\":\"1\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data,
                            fileId), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(filesUrl, "qk_params", uc_params, true);
    }

    public static Map<String, Object> getCookieParams() {
        Map<String, Object> result = new HashMap<>();
        try {
            // Only the cookie is returned, with no result flag; if getCookie throws, the map is
            // empty.
            result.put("Cookie", CloudDriveCookieModel.getInstance().getCookie(0));
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String buildSecretFileUrl(String fid, String fileName) {
        String uc_params = "";
        try {
            // Besides immerse, this page also gets a fixed background colour in flutter_view_mode.
            String data = "{\"params\":{\"fid\":\"%s\",\"fileName\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true,\"background_color\":\"#252936\"}}";
            uc_params = URLEncoder.encode(String.format(data, fid, fileName), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(secretSubFileUrl, "qk_params", uc_params, true);
    }

    public static String buildUnarchiveUrl(String executeLongPressResult) {
        String uc_params = "";
        try {
            // Opens the transfer tab's unarchive sub-tab on the main page.
            String data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"unarchive\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(String.format(data, executeLongPressResult), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
    }

    public static String getDocPreviewUrl() {
        // Chooses its default the same way as getPdfPreviewUrl, then lets the CMS key
        // "cloud_drive_preview_page_url" override it.
        String defaultDocPreviewUrl = FlutterDevPrefs.isPreRelease ? CloudDriveHelper.getEnv().docPreviewUrl : "https://h5.sm.cn/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400";
        return CMSService.getInstance().getParamConfig("cloud_drive_preview_page_url", defaultDocPreviewUrl);
    }

    public static String buildDownloadUrl(String entry) {
        String uc_params = "";
        try {
            // Same template and target as buildDownloadTabUrl below, so both produce identical
            // URLs for the same argument.
            String data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"download\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(String.format(data, entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
    }

    public static String buildDownloadTabUrl(String executeLongPressResult) {
        String uc_params = "";
        try {
            String data = "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"download\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data, executeLongPressResult), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(mainUrl, "qk_params", uc_params, true);
    }

    public static String getDownloadApiUrl() {
        return CloudDriveHelper.getHost() + "/1/clouddrive/file/download" +
                "?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
    }

    public static String buildDownloadSubTabUrl(String entry) {
        String uc_params = "";
        try {
            // Opens the transport page with only subTab set, unlike the two main-page download
            // builders above.
            String data = "{\"params\":{\"subTab\":\"download\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(String.format(data, entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(transportUrl, "qk_params", uc_params, true);
    }

    public static String getFileInfoApiUrl() {
        return CloudDriveHelper.getHost() + "/1/clouddrive/file/info" +
                "?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
    }

    public static String buildGuidePageUrl(String entry) {
        String uc_params = "";
        try {
            // entry sits at the top level of the JSON, not under statParams.
            String data = "{\"entry\":\"%s\",\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(String.format(data, entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return URLUtil.appendParam(guidePageUrl, "qk_params", uc_params, true);
    }

    public static String getHomeToolsUrl() {
        // Builds the params as nested maps and lets the JSONObject constructor convert them,
        // including the maps from getUserInfo and getWebHeaders.
        String url = mainUrl;
        Map<String, Object> jsonObject = new HashMap<>();
        Map<String, Object> statParams = new HashMap<>();
        statParams.put("entry", "tools");
        jsonObject.put("statParams", statParams);
        Map<String, Object> flutterViewMode = new HashMap<>();
        flutterViewMode.put("immerse", true);
        jsonObject.put("flutter_view_mode", flutterViewMode);
        HashMap params = new HashMap<>();
        params.put("user_info", getUserInfo());
        params.put("cookie", getWebHeaders());

        // Each album setting is sent only when its key exists in preferences. A missing key leaves
        // the field out rather than sending the default shown here.
        if (PrefsHelper.containsKey("home_tab_album_type")) {
            params.put("albumType", PrefsHelper.getString("home_tab_album_type", ""));
        }
        if (PrefsHelper.containsKey("home_tab_cloud_album_show")) {
            params.put("cloudAlbumShow", PrefsHelper.getBoolean("home_tab_cloud_album_show", true));
        }
        if (PrefsHelper.containsKey("home_tab_cloud_album_memory_show")) {
            params.put("cloudAlbumMemoryShow", PrefsHelper.getBoolean("home_tab_cloud_album_memory_show", true));
        }
        jsonObject.put("params", params);
        JSONObject json = new JSONObject(jsonObject);
        // The JSON built from the maps is encoded with UrlCodec, not URLEncoder like most
        // builders here.
        url = URLUtil.appendParam(url, "qk_params", UrlCodec.encode(json.toString()), true);
        return url;
    }

    public static String getNovelReaderUrl() {
        // 判断增强开关是否开启
        boolean useNativeReader = SettingsManager.getInstance().getBoolean("cloud_drive_novel_use_native_reader",
                "1".equals(CMSService.getInstance().getParamConfig("cms_cloud_drive_novel_use_native_reader", "1")));

        if (useNativeReader) {
            // The native reader route is a fixed URL whose qk_params is already encoded, so it
            // needs no encoding here.
            return "http://www.myquark.cn?qk_biz=novel&qk_module=open_reader&qk_params=%7B%22type%22%3A%2266%22%2C%22route_From%22%3A%22cloud_drive%22%7D";
        }
        // Uses the web reader page: the environment URL in pre-release builds, otherwise the fixed
        // default, and in both cases overridable by CMS.
        String defaultNewDocPreviewUrl = FlutterDevPrefs.isPreRelease ? CloudDriveHelper.getEnv().newDocPreviewUrl : "https://vt.bririlin.cn/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401";
        return CMSService.getInstance().getParamConfig("cloud_drive_new_preview_page_url", defaultNewDocPreviewUrl);
    }

    public static String buildOfflineTabUrl(String entry) {
        String uc_params = "";
        try {
            // Opens the transport page on the offline sub-tab, with entry inserted unescaped.
            String data = "{\"params\":{\"subTab\":\"offline\"},\"statParams\":{\"entry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            uc_params = URLEncoder.encode(
                    String.format(
                            data, entry), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = URLUtil.appendParam(transportUrl, "qk_params", uc_params, true);
        return url;
    }
}
