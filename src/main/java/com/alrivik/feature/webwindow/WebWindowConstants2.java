package com.alrivik.feature.webwindow;

import app.stat4.StatEvent;

/**
 * Statistics events raised from web pages and what they open (downloads, saving to the cloud drive,
 * banners, the login and agreement dialogs, outside apps). Each event is named after its constant in
 * lower case, on the web page, with the spm "web.<event name>".
 */
public final class WebWindowConstants2 {
    private static final String PAGE_NAME = "page_web";
    private static final String SPM_PREFIX = "web.";

    public static final StatEvent AGREEMENT_AGREE = event("agreement_agree");
    public static final StatEvent AGREEMENT_DIALOG_SHOW = event("agreement_dialog_show");
    public static final StatEvent AGREEMENT_DISAGREE = event("agreement_disagree");
    public static final StatEvent BANNER_CLICK_EVENT = event("banner_click_event");
    public static final StatEvent BANNER_DISMISS_EVENT = event("banner_dismiss_event");
    public static final StatEvent BANNER_SHOW_EVENT = event("banner_show_event");
    public static final StatEvent BT_OFFLINE_NOT_LOGIN = event("bt_offline_not_login");
    public static final StatEvent BUSINESS_EXTERNAL_APP_EVENT = event("business_external_app_event");
    public static final StatEvent CALL_EXT_APP_STAT = event("call_ext_app_stat");
    public static final StatEvent CLOUD_DRIVE_EXPOSURE = event("cloud_drive_exposure");
    public static final StatEvent CLOUD_DRIVE_PIC_EXPOSURE = event("cloud_drive_pic_exposure");
    public static final StatEvent CLOUD_DRIVE_STAT = event("cloud_drive_stat");
    public static final StatEvent DOWNLOAD_DIALOG = event("download_dialog");
    public static final StatEvent DOWNLOAD_DIALOG_TITLE = event("download_dialog_title");
    public static final StatEvent DOWNLOAD_TOAST_STAT = event("download_toast_stat");
    public static final StatEvent EVENT_CONFIRM_CLICK = event("event_confirm_click");
    public static final StatEvent EVENT_SHOW = event("event_show");
    public static final StatEvent FAST_DOWNLOAD_SAVE = event("fast_download_save");
    public static final StatEvent IMAGE_ANCHOR_MENU_SHOW = event("image_anchor_menu_show");
    public static final StatEvent NORMAL_DOWNLOAD_CLICK = event("normal_download_click");
    public static final StatEvent OTHER_LOGIN_CLICK = event("other_login_click");
    public static final StatEvent OTHER_LOGIN_SHOW = event("other_login_show");
    public static final StatEvent PAGE_VIEW_EVENT = event("page_view_event");
    public static final StatEvent PAGE_VIEW_STAT = event("page_view_stat");
    public static final StatEvent PHONE_LOGIN_CLICK = event("phone_login_click");
    public static final StatEvent PHONE_LOGIN_SHOW = event("phone_login_show");
    public static final StatEvent SAVE_NOT_LOGIN = event("save_not_login");
    public static final StatEvent SAVE_TO_CLOUD = event("save_to_cloud");
    public static final StatEvent SAVE_TO_CLOUD_BT_OFFLINE = event("save_to_cloud_bt_offline");
    public static final StatEvent SAVE_TO_CLOUD_VIDEO_BANNER = event("save_to_cloud_video_banner");
    public static final StatEvent SAVE_TO_CLOUD_VIDEO_DOWN = event("save_to_cloud_video_down");
    public static final StatEvent SAVE_TO_STAT = event("save_to_stat");
    public static final StatEvent STAT_CLOUD_SAVE = event("stat_cloud_save");
    public static final StatEvent STAT_EVENT = event("stat_event");
    public static final StatEvent STAT_FAST_DOWN_DIALOG_CLICK = event("stat_fast_down_dialog_click");
    public static final StatEvent STAT_FAST_DOWN_DIALOG_SHOW = event("stat_fast_down_dialog_show");
    public static final StatEvent STAT_SAVE_TO = event("stat_save_to");
    public static final StatEvent STAT_WINDOW_URL = event("stat_window_url");
    public static final StatEvent THIRD_PARTY_LOGIN_CLICK = event("third_party_login_click");
    public static final StatEvent TIPS_BANNER_CLOSE = event("tips_banner_close");
    public static final StatEvent TIPS_BANNER_DO_NOT_DISTURB = event("tips_banner_do_not_disturb");
    public static final StatEvent TIPS_BANNER_SHOW = event("tips_banner_show");
    public static final StatEvent VIDEO_BANNER_NOT_LOGIN = event("video_banner_not_login");
    public static final StatEvent VIDEO_DOWNLOAD_SHOW = event("video_download_show");
    public static final StatEvent VIDEO_DOWN_NOT_LOGIN = event("video_down_not_login");
    public static final StatEvent speechCostEvent = event("speech_cost_event");

    private WebWindowConstants2() {
    }

    private static StatEvent event(String name) {
        return StatEvent.create(PAGE_NAME, name, SPM_PREFIX + name);
    }
}
