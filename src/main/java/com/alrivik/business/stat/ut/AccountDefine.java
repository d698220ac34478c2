package com.alrivik.business.stat.ut;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Type parameters named Style and CallMethod shadow the nested enums of the same name inside this
 * class, so fields typed Style are the generic parameter, not the enum.
 */
public class AccountDefine<Style extends Enum, CallMethod extends Enum, LoginEntry extends AccountDefine.LoginEntrance, BindEntry extends AccountDefine.BindEntrance> {
    private final Style style;
    private final CallMethod callMethod;
    /**
     * Stored as the base LoginEntrance type, not the LoginEntry parameter, so getLoginEntry loses
     * the subtype.
     */
    private final LoginEntrance loginEntry;
    private final BindEntrance bindEntry;
    /**
     * Mutable and not synchronized; putParam overwrites an existing key.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Null when built with the four-argument constructor.
     */
    private ExtraInfo extra;

    /**
     * Leaves extra null; use the five-argument form to attach it.
     */
    public AccountDefine(Style style, CallMethod callMethod, LoginEntrance loginEntry, BindEntrance bindEntry) {
        this.style = style;
        this.callMethod = callMethod;
        this.loginEntry = loginEntry;
        this.bindEntry = bindEntry;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }
    /**
     * Returns null for a key never put.
     */
    public String getParam(String key) {
        return params.get(key);
    }

    public AccountDefine(Style style, CallMethod callMethod, LoginEntrance loginEntry, BindEntrance bindEntry, ExtraInfo extra) {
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

    public LoginEntrance getLoginEntry() {
        return loginEntry;
    }

    public BindEntrance getBindEntry() {
        return bindEntry;
    }

    public ExtraInfo getExtra() {
        return extra;
    }

    /**
     * Each name string is the reported value; NONE reports an empty string.
     */
    public enum LoginResult {
        SUCCESS("success"),
        FAIL("fail"),
        NONE("");

        /**
         * Public and not final, so it can be changed at runtime and affects every use of the
         * constant.
         */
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
         * Numeric codes do not follow declaration order, for example PHONE is 0 and QQ is 2; NONE
         * maps to -1.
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
     * Nested enum shadowed inside this class by the CallMethod type parameter; refer to it
     * qualified when needed.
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
     * Nested enum shadowed inside this class by the Style type parameter.
     */
    public enum Style {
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
     * A class rather than an enum, so new entrances can be created with any name; identity
     * comparisons only match these shared constants.
     */
    public static class LoginEntrance {
        public static final LoginEntrance HISTORY_ACCOUNT = new LoginEntrance("historyaccount"); // 历史记录账号同步
        public static final LoginEntrance USER_CENTER = new LoginEntrance("user_center"); // 用户中心
        public static final LoginEntrance BOOKMARK = new LoginEntrance("bookmark"); // 书签同步
        public static final LoginEntrance HISTORY = new LoginEntrance("history"); // 历史记录同步
        public static final LoginEntrance APP_AI = new LoginEntrance("quark_ai"); // AI
        public static final LoginEntrance DEEP_RESEARCH_APPLY = new LoginEntrance("deep_research_apply");// 深度研究
        public static final LoginEntrance HISTORY_SYNC = new LoginEntrance("history_sync");
        public static final LoginEntrance CLOUD_DRIVE = new LoginEntrance("clouddrive");
        public static final LoginEntrance CLOUD_DRIVE_MENU = new LoginEntrance("clouddrive_menu");
        public static final LoginEntrance CLOUD_DRIVE_DOWNLOAD = new LoginEntrance("clouddrive_download"); //网盘下载登录入口
        public static final LoginEntrance CLOUD_DRIVE_SNIFFER = new LoginEntrance("clouddrive_sniffer");      //资源嗅探登录入口
        public static final LoginEntrance DOCUMENT_ONLINE_PREVIEW = new LoginEntrance("document_online_preview");    //文档在线预览
        public static final LoginEntrance COMPRESS_ONLINE_PREVIEW = new LoginEntrance("compress_online_preview");    //压缩包在线预览
        public static final LoginEntrance OTHERS = new LoginEntrance("others");                 //其他登录入口
        public static final LoginEntrance VIDEO_PLAYER_CLOUD = new LoginEntrance("videoplayer_cloud");    // 视频播放器网盘功能登录
        public static final LoginEntrance VIDEO_PLAYER_AI_QUALITY = new LoginEntrance("videoplayer_ai_quality"); // 视频播放超分登录
        public static final LoginEntrance LIVE = new LoginEntrance("live");//直播
        public static final LoginEntrance ONLINE_SPEED_ACCELERATE = new LoginEntrance("onlinespeed_accelerate"); // 在线加速登录入口
        public static final LoginEntrance OFFICE = new LoginEntrance("office");
        /**
         * Empty name, for when no entrance applies.
         */
        public static final LoginEntrance EMPTY = new LoginEntrance("");

        public static final LoginEntrance SET_CLOUD_ASSETS = new LoginEntrance("set_cloudassets"); // 云端资产托管
        public static final LoginEntrance CLOUD_DRIVE_HOMEPAGE = new LoginEntrance("clouddrive_homepage");        //网盘主页登录

        public static final LoginEntrance CAMERA_SCAN_DOCUMENT = new LoginEntrance("camera_scandocument");        //相机-扫描文档登录
        public static final LoginEntrance CAMERA_SELFIE = new LoginEntrance("camera_selfie");                      //相机-自拍登录
        public static final LoginEntrance CAMERA_ALBUM = new LoginEntrance("camera_album");                        //相机-相册登录

        public static final LoginEntrance EXTERNAL_WEB = new LoginEntrance("external_web");  //外部打开网页（其他APP拉起网页）

        public static final LoginEntrance DOWNLOAD_MANAGE = new LoginEntrance("download_manage");  //下载页登录入口

        public static final LoginEntrance SHARE = new LoginEntrance("share");  //分享登录入口

        public static final LoginEntrance CLOUD_DRIVE_DOWNLOAD_SAVE_FILE = new LoginEntrance("clouddrive_download_savefile");

        public static final LoginEntrance FAST_DOWNLOAD = new LoginEntrance("fast_download");

        public static final LoginEntrance WEBVIEW_TOOL_SAVE_AS = new LoginEntrance("webview_tool_save_as");    //网页工具另存为
        public static final LoginEntrance WEBVIEW_TOOL_PIC_COMBINE = new LoginEntrance("webview_tool_pic_combine");  //网页工具拼图

        public static final LoginEntrance SCAN_EXPORT = new LoginEntrance("scan_export");  // 扫描件导出提醒登录入口
        public static final LoginEntrance SCREENSHOT_EDIT = new LoginEntrance("screenshot_edit");  // 截图编辑
        public static final LoginEntrance MARK_AD_SYNC = new LoginEntrance("mark_ad_sync");
        public static final LoginEntrance FORM_DATA_SAVE = new LoginEntrance("form_data_save");
        public static final LoginEntrance KK_TINGJI = new LoginEntrance("kk_tingji");

        public static final LoginEntrance VELRERIA_LOGIN = new LoginEntrance("velreria_login");  // 小程序触发登录
        public static final LoginEntrance AI_CHAT = new LoginEntrance("ai_chat");    // AI对话登录入口
        public static final LoginEntrance PLANET_CHANNEL = new LoginEntrance("planet_channel");

        public static final LoginEntrance SK_MAIN_PAGE = new LoginEntrance("sk_main_page");  //主页登录
        public static final LoginEntrance MELTABEX_CHECK_IN = new LoginEntrance("meltabex_check_in");    //签到登录

        /**
         * Public and mutable; changing it changes every holder of that constant.
         */
        public String name;
        public LoginEntrance(@NonNull String name) {
            this.name = name;
        }
    }

    /**
     * Same pattern as LoginEntrance; names can match login names, for example both CLOUD_DRIVE use
     * clouddrive, but the objects are different.
     */
    public static class BindEntrance {
        public static final BindEntrance HISTORY_ACCOUNT = new BindEntrance("historyaccount"); // 历史记录账号绑定
        public static final BindEntrance PERSON = new BindEntrance("person");
        public static final BindEntrance BOOKMARK = new BindEntrance("bookmark"); // 书签同步
        public static final BindEntrance HISTORY = new BindEntrance("history"); // 历史记录同步
        public static final BindEntrance HISTORY_SYNC = new BindEntrance("history_sync");
        public static final BindEntrance OTHERS = new BindEntrance("others");  // 其他绑定入口
        public static final BindEntrance CLOUD_DRIVE = new BindEntrance("clouddrive");  // 网盘入口
        public static final BindEntrance CLOUD_DRIVE_HOMEPAGE = new BindEntrance("clouddrive_homepage");     //网盘主页入口
        public static final BindEntrance CLOUD_DRIVE_MENU = new BindEntrance("clouddrive_menu");  // 网盘菜单入口
        public static final BindEntrance CLOUD_DRIVE_DOWNLOAD = new BindEntrance("clouddrive_download"); //网盘下载入口
        public static final BindEntrance CLOUD_DRIVE_SNIFFER = new BindEntrance("clouddrive_sniffer");              //资源嗅探入口
        public static final BindEntrance DOCUMENT_ONLINE_PREVIEW = new BindEntrance("document_online_preview");    //文档在线预览
        public static final BindEntrance COMPRESS_ONLINE_PREVIEW = new BindEntrance("compress_online_preview");    //压缩包在线预览
        public static final BindEntrance VIDEO_PLAYER_CLOUD = new BindEntrance("videoplayer_cloud");    // 视频播放器网盘功能入口
        public static final BindEntrance VIDEO_PLAYER_AI_QUALITY = new BindEntrance("videoplayer_ai_quality"); // 视频播放超分入口
        public static final BindEntrance ONLINE_SPEED_ACCELERATE = new BindEntrance("onlinespeed_accelerate"); // 在线加速绑定入口
        public static final BindEntrance OFFICE = new BindEntrance("office");
        /**
         * Empty name, for when no bind entrance applies.
         */
        public static final BindEntrance EMPTY = new BindEntrance("");
        public static final BindEntrance SET_CLOUD_ASSETS = new BindEntrance("set_cloudassets"); // 云端资产托管

        public static final BindEntrance EXTERNAL_WEB = new BindEntrance("external_web");  //外部打开网页（其他APP拉起网页）

        public static final BindEntrance DOWNLOAD_MANAGE = new BindEntrance("download_manage");  //下载页 绑定入口

        public static final BindEntrance SHARE = new BindEntrance("share");  //分享绑定入口

        public static final BindEntrance CLOUD_DRIVE_DOWNLOAD_SAVE_FILE = new BindEntrance("clouddrive_download_savefile");

        public static final BindEntrance FAST_DOWNLOAD = new BindEntrance("fast_download");

        public static final BindEntrance WEBVIEW_TOOL_SAVE_AS = new BindEntrance("webview_tool_save_as");   //网页工具另存为
        public static final BindEntrance WEBVIEW_TOOL_PIC_COMBINE = new BindEntrance("webview_tool_pic_combine");  //网页工具拼图

        public static final BindEntrance SCREENSHOT_EDIT = new BindEntrance("screenshot_edit");  // 截图编辑
        public static final BindEntrance MARK_AD_SYNC = new BindEntrance("mark_ad_sync");
        public static final BindEntrance FORM_DATA_SAVE = new BindEntrance("form_data_save");
        public static final BindEntrance KK_TINGJI = new BindEntrance("kk_tingji");

        public static final BindEntrance VELRERIA_LOGIN = new BindEntrance("velreria_login");  // 小程序触发登录
        public static final BindEntrance APP_AI = new BindEntrance("quark_ai"); // AI
        public static final BindEntrance DEEP_RESEARCH_APPLY = new BindEntrance("deep_research_apply"); // 深度研究
        public static final BindEntrance PLANET_CHANNEL = new BindEntrance("planet_channel");

        public String name;
        public BindEntrance(@NonNull String name) {
            this.name = name;
        }
    }

    public static class ExtraInfo {
        public String value;

        /**
         * Non-null is declared but not enforced here.
         */
        public ExtraInfo(@NonNull String value) {
            this.value = value;
        }
    }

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

    /**
     * Shares authfail and authcancel with FailType; only bindfail differs.
     */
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
    public static class AccountScene extends LoginEntrance {
        public static final AccountScene CAMERA_ALBUM = new AccountScene("camera_album");
        public static final AccountScene CAMERA_SCAN_DOCUMENT = new AccountScene("camera_scan_document");
        public static final AccountScene DOWNLOAD_MANAGE = new AccountScene("download_manage");
        public static final AccountScene EXTERNAL_WEB = new AccountScene("external_web");
        public static final AccountScene FAST_DOWNLOAD = new AccountScene("fast_download");
        public static final AccountScene FORM_DATA_SAVE = new AccountScene("form_data_save");
        public static final AccountScene OTHERS = new AccountScene("others");
        public static final AccountScene QUARK_AI = new AccountScene("quark_ai");
        public static final AccountScene SET_CLOUD_ASSETS = new AccountScene("set_cloud_assets");

        public AccountScene(@NonNull String name) {
            super(name);
        }
    }

    /**
     * The action a sign-in or bind is asked for, reported as its bind entrance name.
     */
    public static class AccountAction extends BindEntrance {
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
