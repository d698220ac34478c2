/*
 * Describes one account sign-in or bind request for stats. An AccountDefine bundles a dialog
 * Style, a CallMethod, a login entry, a bind entry, an optional ExtraInfo and a string map of
 * extra parameters. Each nested enum and entry class carries a public name string, which is the
 * value reported; NONE and EMPTY map to the empty string. Entries are classes with shared
 * constants rather than enums, so callers can also build entries with any name. AccountScene and
 * AccountAction extend them with more constants that fit wherever an entry is expected.
 */
package com.alrivik.business.stat.ut;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Type parameters S and C name the style and call-method types; fields typed Style are the nested enum.
 */
public class AccountDefine<S extends Enum, C extends Enum, L extends AccountDefine.LoginEntry, B extends AccountDefine.BindEntry> {
    /**
     * All four are fixed at construction; any of them may be null, since neither constructor
     * checks its arguments.
     */
    private final Style style;
    private final CallMethod callMethod;
    /**
     * Stored as the base LoginEntry type, not the L parameter, so getLoginEntry loses
     * the subtype.
     */
    private final LoginEntry loginEntry;
    private final BindEntry bindEntry;
    /**
     * Per-request parameters: putParam replaces the value of an existing key, and getParam returns
     * null for a key that was never put.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Not final because only the five-argument constructor assigns it; objects built with the
     * four-argument one return null from getExtra.
     */
    private ExtraInfo extra;

    public AccountDefine(Style style, CallMethod callMethod, LoginEntry loginEntry, BindEntry bindEntry) {
        this.style = style;
        this.callMethod = callMethod;
        this.loginEntry = loginEntry;
        this.bindEntry = bindEntry;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }
    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * Unlike the four-argument constructor, this one also sets extra; params starts empty in both.
     */
    public AccountDefine(Style style, CallMethod callMethod, LoginEntry loginEntry, BindEntry bindEntry, ExtraInfo extra) {
        this.style = style;
        this.callMethod = callMethod;
        this.loginEntry = loginEntry;
        this.bindEntry = bindEntry;
        this.extra = extra;
    }

    public Style getStyle() {
        return style;
    }

    public CallMethod getCallMethod() {
        return callMethod;
    }

    public LoginEntry getLoginEntry() {
        return loginEntry;
    }

    public BindEntry getBindEntry() {
        return bindEntry;
    }

    public ExtraInfo getExtra() {
        return extra;
    }

    /**
     * The name field is the reported string and differs from Enum.name(): SUCCESS.name is success,
     * while SUCCESS.name() is SUCCESS. The same holds for every enum below.
     */
    public enum LoginResult {
        SUCCESS("success"),
        FAIL("fail"),
        NONE("");

        public String name;

        LoginResult(String name) {
            this.name = name;
        }
    }

    public enum UcidNew {
        YES("yes"),
        NO("no"),
        NONE("");

        public String name;

        UcidNew(String name) {
            this.name = name;
        }
    }

    public enum LoginType {
        QQ("qq"),
        WE_CHAT("wechat"),
        PHONE("phone"),
        OTHER_PHONE("other_phone"),
        TAO_BAO("taobao"),
        WEI_BO("weibo"),
        ALIPAY("alipay"),
        DING_TALK("dingding"),
        NONE("");

        public String name;

        LoginType(String name) {
            this.name = name;
        }

        /**
         * Maps each login type to a fixed code, for example WE_CHAT gives 3 and DING_TALK gives 7.
         * The codes do not follow declaration order: PHONE is 0 and OTHER_PHONE is 1, though QQ
         * comes first with ordinal 0 and value 2, so ordinal() cannot stand in for this method.
         * NONE and default both give -1. The default is needed because Java does not treat a
         * switch over enum constants as covering every case, so without it the method would not
         * compile.
         */
        public int value() {
            switch (this) {
                case QQ:
                    return 2;
                case WE_CHAT:
                    return 3;
                case PHONE:
                    return 0;
                case OTHER_PHONE:
                    return 1;
                case TAO_BAO:
                    return 4;
                case WEI_BO:
                    return 5;
                case ALIPAY:
                    return 6;
                case DING_TALK:
                    return 7;
                case NONE:
                default:
                    return -1;
            }
        }
    }

    /**
     * How the login is called.
     */
    public enum CallMethod {
        MSG("msg"),
        JS("js"),
        DEEPLINK("deeplink"),
        EXT("ext"),
        NONE("");

        public String name;

        CallMethod(String name) {
            this.name = name;
        }
    }

    /**
     * The login dialog's style.
     */
    public enum Style {
        /**
         * DEFAULT reports default_interface and ONE_KEY reports onekey, so the reported name
         * cannot be derived by lower-casing the constant.
         */
        DEFAULT("default_interface"),
        LIST("list"),
        POPUP("popup"),
        ONE_KEY("onekey"),
        NONE("");

        public String name;

        Style(String name) {
            this.name = name;
        }
    }

    /**
     * A class, not an enum, so new entries can be made at runtime. It keeps Object's equals, so
     * two entries with the same name are equal only if they are the same object; code that matches
     * entries should compare name.
     */
    public static class LoginEntry {
        public static final LoginEntry HISTORY_ACCOUNT = new LoginEntry("historyaccount"); // 历史记录账号同步
        public static final LoginEntry USER_CENTER = new LoginEntry("user_center"); // 用户中心
        public static final LoginEntry BOOKMARK = new LoginEntry("bookmark"); // 书签同步
        public static final LoginEntry HISTORY = new LoginEntry("history"); // 历史记录同步
        public static final LoginEntry APP_AI = new LoginEntry("quark_ai"); // AI
        public static final LoginEntry DEEP_RESEARCH_APPLY = new LoginEntry("deep_research_apply");// 深度研究
        public static final LoginEntry HISTORY_SYNC = new LoginEntry("history_sync");
        public static final LoginEntry CLOUD_DRIVE = new LoginEntry("clouddrive");
        public static final LoginEntry CLOUD_DRIVE_MENU = new LoginEntry("clouddrive_menu");
        public static final LoginEntry CLOUD_DRIVE_DOWNLOAD = new LoginEntry("clouddrive_download"); //网盘下载登录入口
        public static final LoginEntry CLOUD_DRIVE_SNIFFER = new LoginEntry("clouddrive_sniffer");      //资源嗅探登录入口
        public static final LoginEntry DOCUMENT_ONLINE_PREVIEW = new LoginEntry("document_online_preview");    //文档在线预览
        public static final LoginEntry COMPRESS_ONLINE_PREVIEW = new LoginEntry("compress_online_preview");    //压缩包在线预览
        public static final LoginEntry OTHERS = new LoginEntry("others");                 //其他登录入口
        public static final LoginEntry VIDEO_PLAYER_CLOUD = new LoginEntry("videoplayer_cloud");    // 视频播放器网盘功能登录
        public static final LoginEntry VIDEO_PLAYER_AI_QUALITY = new LoginEntry("videoplayer_ai_quality"); // 视频播放超分登录
        public static final LoginEntry LIVE = new LoginEntry("live");//直播
        public static final LoginEntry ONLINE_SPEED_ACCELERATE = new LoginEntry("onlinespeed_accelerate"); // 在线加速登录入口
        public static final LoginEntry OFFICE = new LoginEntry("office");
        /**
         * Reports an empty name, matching the NONE values of the enums.
         */
        public static final LoginEntry EMPTY = new LoginEntry("");

        public static final LoginEntry SET_CLOUD_ASSETS = new LoginEntry("set_cloudassets"); // 云端资产托管
        public static final LoginEntry CLOUD_DRIVE_HOMEPAGE = new LoginEntry("clouddrive_homepage");        //网盘主页登录

        public static final LoginEntry CAMERA_SCAN_DOCUMENT = new LoginEntry("camera_scandocument");        //相机-扫描文档登录
        public static final LoginEntry CAMERA_SELFIE = new LoginEntry("camera_selfie");                      //相机-自拍登录
        public static final LoginEntry CAMERA_ALBUM = new LoginEntry("camera_album");                        //相机-相册登录

        public static final LoginEntry EXTERNAL_WEB = new LoginEntry("external_web");  //外部打开网页（其他APP拉起网页）

        public static final LoginEntry DOWNLOAD_MANAGE = new LoginEntry("download_manage");  //下载页登录入口

        public static final LoginEntry SHARE = new LoginEntry("share");  //分享登录入口

        public static final LoginEntry CLOUD_DRIVE_DOWNLOAD_SAVE_FILE = new LoginEntry("clouddrive_download_savefile");

        public static final LoginEntry FAST_DOWNLOAD = new LoginEntry("fast_download");

        public static final LoginEntry WEBVIEW_TOOL_SAVE_AS = new LoginEntry("webview_tool_save_as");    //网页工具另存为
        public static final LoginEntry WEBVIEW_TOOL_PIC_COMBINE = new LoginEntry("webview_tool_pic_combine");  //网页工具拼图

        public static final LoginEntry SCAN_EXPORT = new LoginEntry("scan_export");  // 扫描件导出提醒登录入口
        // Entries of the back-to-scan-king login prompt (BackToMeltaBexHelper); the ids follow the names.
        public static final LoginEntry SCAN_DEFAULT = new LoginEntry("scan_default");
        public static final LoginEntry CERTIFICATE = new LoginEntry("certificate");
        public static final LoginEntry PAPER_SCAN = new LoginEntry("paper_scan");
        public static final LoginEntry SCREENSHOT_EDIT = new LoginEntry("screenshot_edit");  // 截图编辑
        public static final LoginEntry MARK_AD_SYNC = new LoginEntry("mark_ad_sync");
        public static final LoginEntry FORM_DATA_SAVE = new LoginEntry("form_data_save");
        public static final LoginEntry KK_TINGJI = new LoginEntry("kk_tingji");

        public static final LoginEntry VELRERIA_LOGIN = new LoginEntry("velreria_login");  // 小程序触发登录
        public static final LoginEntry AI_CHAT = new LoginEntry("ai_chat");    // AI对话登录入口
        public static final LoginEntry PLANET_CHANNEL = new LoginEntry("planet_channel");

        public static final LoginEntry SK_MAIN_PAGE = new LoginEntry("sk_main_page");  //主页登录
        public static final LoginEntry MELTABEX_CHECK_IN = new LoginEntry("meltabex_check_in");    //签到登录

        public String name;
        public LoginEntry(@NonNull String name) {
            this.name = name;
        }
    }

    /**
     * Same pattern as LoginEntry; names can match login names, for example both CLOUD_DRIVE use
     * clouddrive, but the objects are different.
     */
    public static class BindEntry {
        /**
         * The bind list lacks several login entries, such as the camera and scan ones, AI_CHAT and
         * LIVE, so those have no BindEntry constant; PERSON exists only here.
         */
        public static final BindEntry HISTORY_ACCOUNT = new BindEntry("historyaccount"); // 历史记录账号绑定
        public static final BindEntry PERSON = new BindEntry("person");
        public static final BindEntry BOOKMARK = new BindEntry("bookmark"); // 书签同步
        public static final BindEntry HISTORY = new BindEntry("history"); // 历史记录同步
        public static final BindEntry HISTORY_SYNC = new BindEntry("history_sync");
        public static final BindEntry OTHERS = new BindEntry("others");  // 其他绑定入口
        public static final BindEntry CLOUD_DRIVE = new BindEntry("clouddrive");  // 网盘入口
        public static final BindEntry CLOUD_DRIVE_HOMEPAGE = new BindEntry("clouddrive_homepage");     //网盘主页入口
        public static final BindEntry CLOUD_DRIVE_MENU = new BindEntry("clouddrive_menu");  // 网盘菜单入口
        public static final BindEntry CLOUD_DRIVE_DOWNLOAD = new BindEntry("clouddrive_download"); //网盘下载入口
        public static final BindEntry CLOUD_DRIVE_SNIFFER = new BindEntry("clouddrive_sniffer");              //资源嗅探入口
        public static final BindEntry DOCUMENT_ONLINE_PREVIEW = new BindEntry("document_online_preview");    //文档在线预览
        public static final BindEntry COMPRESS_ONLINE_PREVIEW = new BindEntry("compress_online_preview");    //压缩包在线预览
        public static final BindEntry VIDEO_PLAYER_CLOUD = new BindEntry("videoplayer_cloud");    // 视频播放器网盘功能入口
        public static final BindEntry VIDEO_PLAYER_AI_QUALITY = new BindEntry("videoplayer_ai_quality"); // 视频播放超分入口
        public static final BindEntry ONLINE_SPEED_ACCELERATE = new BindEntry("onlinespeed_accelerate"); // 在线加速绑定入口
        public static final BindEntry OFFICE = new BindEntry("office");
        public static final BindEntry EMPTY = new BindEntry("");
        public static final BindEntry SET_CLOUD_ASSETS = new BindEntry("set_cloudassets"); // 云端资产托管

        public static final BindEntry EXTERNAL_WEB = new BindEntry("external_web");  //外部打开网页（其他APP拉起网页）

        public static final BindEntry DOWNLOAD_MANAGE = new BindEntry("download_manage");  //下载页 绑定入口

        public static final BindEntry SHARE = new BindEntry("share");  //分享绑定入口

        public static final BindEntry CLOUD_DRIVE_DOWNLOAD_SAVE_FILE = new BindEntry("clouddrive_download_savefile");

        public static final BindEntry FAST_DOWNLOAD = new BindEntry("fast_download");

        public static final BindEntry WEBVIEW_TOOL_SAVE_AS = new BindEntry("webview_tool_save_as");   //网页工具另存为
        public static final BindEntry WEBVIEW_TOOL_PIC_COMBINE = new BindEntry("webview_tool_pic_combine");  //网页工具拼图

        public static final BindEntry SCREENSHOT_EDIT = new BindEntry("screenshot_edit");  // 截图编辑
        public static final BindEntry MARK_AD_SYNC = new BindEntry("mark_ad_sync");
        public static final BindEntry FORM_DATA_SAVE = new BindEntry("form_data_save");
        public static final BindEntry KK_TINGJI = new BindEntry("kk_tingji");

        public static final BindEntry VELRERIA_LOGIN = new BindEntry("velreria_login");  // 小程序触发登录
        public static final BindEntry APP_AI = new BindEntry("quark_ai"); // AI
        public static final BindEntry DEEP_RESEARCH_APPLY = new BindEntry("deep_research_apply"); // 深度研究
        public static final BindEntry PLANET_CHANNEL = new BindEntry("planet_channel");

        public String name;
        public BindEntry(@NonNull String name) {
            this.name = name;
        }
    }

    /**
     * Wraps a single string carried beside the entries; AccountDefine only stores it and returns
     * it from getExtra.
     */
    public static class ExtraInfo {
        public String value;

        public ExtraInfo(@NonNull String value) {
            this.value = value;
        }
    }

    /**
     * Two bind providers plus NONE; their names, taobao and alipay, match LoginType.TAO_BAO and
     * LoginType.ALIPAY, but BindType has no numeric value method.
     */
    public enum BindType {
        TAO_BAO("taobao"),
        ALI_PAY("alipay"),
        NONE("");

        public String name;

        BindType(String name) {
            this.name = name;
        }
    }

    public enum BindResult {
        SUCCESS("success"),
        FAIL("fail"),
        NONE("");

        public String name;

        BindResult(String name) {
            this.name = name;
        }
    }

    /**
     * authfail and authcancel are shared with BindFailType; only the third reason differs,
     * loginfail here and bindfail there.
     */
    public enum FailType {
        AUTH_FAIL("authfail"),
        AUTH_CANCEL("authcancel"),
        LOGIN_FAIL("loginfail"),
        NONE("");

        public String name;

        FailType(String name) {
            this.name = name;
        }
    }

    public enum BindFailType {
        AUTH_FAIL("authfail"),
        AUTH_CANCEL("authcancel"),
        BIND_FAIL("bindfail"),
        NONE("");

        public String name;

        BindFailType(String name) {
            this.name = name;
        }
    }

    /**
     * The scene a sign-in is asked from, reported as its login entrance name.
     */
    public static class AccountScene extends LoginEntry {
        /**
         * Each constant is a separate object from the LoginEntry constant with the same name, so
         * an identity check of AccountScene.CAMERA_ALBUM against LoginEntry.CAMERA_ALBUM fails.
         * QUARK_AI reports quark_ai like LoginEntry.APP_AI. SET_CLOUD_ASSETS reports
         * set_cloud_assets, where LoginEntry.SET_CLOUD_ASSETS reports set_cloudassets.
         */
        public static final AccountScene CAMERA_ALBUM = new AccountScene("camera_album");
        public static final AccountScene CAMERA_SCAN_DOCUMENT = new AccountScene("camera_scandocument");
        public static final AccountScene DOWNLOAD_MANAGE = new AccountScene("download_manage");
        public static final AccountScene EXTERNAL_WEB = new AccountScene("external_web");
        public static final AccountScene FAST_DOWNLOAD = new AccountScene("fast_download");
        public static final AccountScene FORM_DATA_SAVE = new AccountScene("form_data_save");
        public static final AccountScene OTHERS = new AccountScene("others");
        public static final AccountScene QUARK_AI = new AccountScene("quark_ai");
        public static final AccountScene SET_CLOUD_ASSETS = new AccountScene("set_cloud_assets");

        /**
         * Because it is a LoginEntry, an AccountScene can be passed as an AccountDefine's login
         * entry.
         */
        public AccountScene(@NonNull String name) {
            super(name);
        }
    }

    /**
     * The action a sign-in or bind is asked for, reported as its bind entrance name.
     */
    public static class AccountAction extends BindEntry {
        /**
         * Related to BindEntry as AccountScene is to LoginEntry: separate objects with matching
         * names. QUARK_AI is named like BindEntry.APP_AI, and SET_CLOUD_ASSETS is set_cloud_assets
         * where BindEntry uses set_cloudassets. These constants fit the bindEntry argument of
         * AccountDefine.
         */
        public static final AccountAction DOWNLOAD_MANAGE = new AccountAction("download_manage");
        public static final AccountAction FAST_DOWNLOAD = new AccountAction("fast_download");
        public static final AccountAction FORM_DATA_SAVE = new AccountAction("form_data_save");
        public static final AccountAction OTHERS = new AccountAction("others");
        public static final AccountAction QUARK_AI = new AccountAction("quark_ai");
        public static final AccountAction SET_CLOUD_ASSETS = new AccountAction("set_cloud_assets");
        public static final AccountAction VELRERIA_LOGIN = new AccountAction("velreria_login");
        public static final AccountAction WEBVIEW_TOOL_PIC_COMBINE = new AccountAction("webview_tool_pic_combine");

        public AccountAction(@NonNull String name) {
            super(name);
        }
    }
}
