/*
 * Declares the StatEvent constants for the download manage page and a few related flows, each
 * built once when the class initializes. Nearly all page events pass the same page string and the
 * same spm prefix, and their two spm parts name the area and the control. The download and
 * mp4-conversion lifecycle events carry only an event id and a trailing string. Many events share
 * one spm and differ only by event id, so that id is what tells them apart. CloudDriveStatReporter
 * sends topMenu, filterBy and filterByM3u8ToMp4 with user params merged in.
 */
package app.download.stats;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class DownloadManageStats {

    /**
     * Shares its spm with fileFastdownShow; only the event id separates the two reports.
     */
    public static StatEvent fileListClick = StatEvent.create("Page_download_manage", "file_list_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_list", "file"),
            "download_manage");

    /**
     * fileLongpress and longpressOtherClick send the same file_list/longpress spm and differ only
     * by event id.
     */
    public static StatEvent fileLongpress = StatEvent.create("Page_download_manage", "file_longpress",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_list", "longpress"),
            "download_manage");

    // spm values that are built but not kept
    static {
        SpmUtils.withPrefixAndTwoParts("9101821", "file_list", "longpress");
    }

    public static StatEvent longpressOtherClick = StatEvent.create("Page_download_manage", "longpress_other_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_list", "longpress"),
            "download_manage");

    static {
        SpmUtils.withPrefixAndTwoParts("9101821", "bottom", "documents_entrance");
        SpmUtils.withPrefixAndTwoParts("9101821", "top", "video_entrance");
    }

    /**
     * The button bar events share the button_bar area part, and the third part names the button.
     */
    public static StatEvent cloudDownloadListClick = StatEvent.create("Page_download_manage", "cloud_download_list_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "button_bar", "cloud_download_list"),
            "download_manage");

    static {
        SpmUtils.withPrefixAndTwoParts("9101821", "button_bar", "quark_cleaning");
    }

    public static StatEvent addClick = StatEvent.create("Page_download_manage", "add_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "button_bar", "add"),
            "download_manage");

    public static StatEvent quarkCleanClick = StatEvent.create("Page_download_manage", "quark_clean_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "button_bar", "quark_clean"),
            "download_manage");

    /**
     * confirmClick and cancelClick use add as their area part, which ties them to addClick's flow
     * in the spm.
     */
    public static StatEvent confirmClick = StatEvent.create("Page_download_manage", "confirm_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "add", "confirm"),
            "download_manage");

    public static StatEvent cancelClick = StatEvent.create("Page_download_manage", "cancel_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "add", "cancel"),
            "download_manage");

    public static StatEvent settingClick = StatEvent.create("Page_download_manage", "setting_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "setting"),
            "download_manage");

    public static StatEvent menuPdf = StatEvent.create("Page_download_manage", "menu_pdf",
            SpmUtils.withPrefixAndTwoParts("9101821", "menu", "pdf"),
            "download_manage");

    public static StatEvent pdfAll = StatEvent.create("Page_download_manage", "pdf_all",
            SpmUtils.withPrefixAndTwoParts("9101821", "pdf", "all"),
            "download_manage");

    public static StatEvent uploadClick = StatEvent.create("Page_download_manage", "upload_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "upload", "click"),
            "download_manage");

    /**
     * Carries the trailing string clouddrive, as cloudDriveTransfer does, instead of the
     * download_manage used by most events here.
     */
    public static StatEvent cloudDriveSavefile = StatEvent.create("Page_download_manage", "clouddrive_savefile",
            SpmUtils.withPrefixAndTwoParts("9101821", "clouddrive", "savefile"),
            "clouddrive");

    /**
     * backupOnDisplay, backupOnClick and backupOnCloseClick all send banner/backup_on, so only the
     * event id separates display, click and close.
     */
    public static StatEvent backupOnDisplay = StatEvent.create("Page_download_manage", "backup_on_display",
            SpmUtils.withPrefixAndTwoParts("9101821", "banner", "backup_on"),
            "download_manage");

    public static StatEvent backupOnClick = StatEvent.create("Page_download_manage", "backup_on_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "banner", "backup_on"),
            "download_manage");

    public static StatEvent backupOnCloseClick = StatEvent.create("Page_download_manage", "backup_on_close_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "banner", "backup_on"),
            "download_manage");

    static {
        SpmUtils.withPrefixAndTwoParts("9101821", "top", "m3u8_to_mp4");
    }

    /**
     * videoClick and videoPlay share the video_list/video spm and differ by event id alone.
     */
    public static StatEvent videoClick = StatEvent.create("Page_download_manage", "video_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "video_list", "video"),
            "download_manage");

    public static StatEvent videoPlay = StatEvent.create("Page_download_manage", "video_play",
            SpmUtils.withPrefixAndTwoParts("9101821", "video_list", "video"),
            "download_manage");

    /**
     * The three file-not-exists events carry the trailing string cache_video_play_interrupt. The
     * dialog uses the video_list area, while its two buttons use the file_not_exists_dialog area
     * with playonline and redownload.
     */
    public static StatEvent videoFileNotExistsDialog = StatEvent.create("Page_download_manage", "video_file_not_exists_dialog",
            SpmUtils.withPrefixAndTwoParts("9101821", "video_list", "file_not_exists_dialog"),
            "cache_video_play_interrupt");

    public static StatEvent videoFileNotExistsDialogPlay = StatEvent.create("Page_download_manage", "video_file_not_exists_dialog_play",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_not_exists_dialog", "playonline"),
            "cache_video_play_interrupt");

    public static StatEvent videoFileNotExistsDialogDownload = StatEvent.create("Page_download_manage", "video_file_not_exists_dialog_download",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_not_exists_dialog", "redownload"),
            "cache_video_play_interrupt");

    /**
     * clearAll and clearAllConfirmClick share top/clear. deleteConfirmClick uses top/delete, so a
     * delete confirm is kept apart from a clear-all confirm in the spm as well.
     */
    public static StatEvent clearAll = StatEvent.create("Page_download_manage", "clear_all",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "clear"),
            "download_manage");

    public static StatEvent clearAllConfirmClick = StatEvent.create("Page_download_manage", "clear_all_confirm_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "clear"),
            "download_manage");

    public static StatEvent deleteConfirmClick = StatEvent.create("Page_download_manage", "delete_confirm_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "delete"),
            "download_manage");

    /**
     * CloudDriveStatReporter.reportTopMenuFilter sends this as a click, with user params plus
     * filter_by set to the caller's filter string.
     */
    public static StatEvent topMenu = StatEvent.create("Page_download_manage", "top_menu",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "menu"),
            "download_manage");

    static {
        SpmUtils.withPrefixAndTwoParts("9101821", "top", "select_file");
    }

    /**
     * CloudDriveStatReporter.reportFilterCount sends this as an exposure, not a click. It adds
     * filter_by and download_task_count as a decimal string, so a count of 3 is sent as "3".
     */
    public static StatEvent filterBy = StatEvent.create("Page_download_manage", "filter_by",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "filter"),
            "download_manage");

    /**
     * CloudDriveStatReporter.reportFilterByM3u8ToMp4 sends this as a click that carries only the
     * user params.
     */
    public static StatEvent filterByM3u8ToMp4 = StatEvent.create("Page_download_manage", "filter_by_m3u8_to_mp4",
            SpmUtils.withPrefixAndTwoParts("9101821", "filter_by_m3u8", "m3u8_to_mp4"),
            "download_manage");

    /**
     * This is the only final event in the class, so it cannot be reassigned; it shares
     * fileListClick's file_list/file spm.
     */
    public static final StatEvent fileFastdownShow = StatEvent.create("Page_download_manage", "file_fastdown_show",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_list", "file"),
            "download_manage");

    /**
     * Differs from every other event here in both its page string and its spm prefix, and carries
     * the clouddrive trailing string.
     */
    public static StatEvent cloudDriveTransfer = StatEvent.create("page_clouddrive_offline_download", "clouddrive_transfer",
            SpmUtils.withPrefixAndTwoParts("26984227", "top", "clouddrive_transfer"),
            "clouddrive");

    /**
     * The download lifecycle events pass empty strings for both page and spm, so only the event id
     * and the download_manage string distinguish them.
     */
    public static StatEvent downloadTrigger = StatEvent.create("", "download_trigger", "",
            "download_manage");

    public static StatEvent downloadStart = StatEvent.create("", "download_start", "",
            "download_manage");

    public static StatEvent downloadSucceeded = StatEvent.create("", "download_succeeded", "",
            "download_manage");

    public static StatEvent downloadFailed = StatEvent.create("", "download_failed", "",
            "download_manage");

    /**
     * The mp4 conversion start, succeeded and failed events follow the same form as the download
     * lifecycle events above.
     */
    public static StatEvent transMp4Start = StatEvent.create("", "trans_mp4_start", "",
            "download_manage");

    public static StatEvent transMp4Succeeded = StatEvent.create("", "trans_mp4_succeeded", "",
            "download_manage");

    public static StatEvent transMp4Failed = StatEvent.create("", "trans_mp4_failed", "",
            "download_manage");

    /**
     * topBannerShow and topBannerClick share the top/banner spm.
     */
    public static StatEvent topBannerShow = StatEvent.create("Page_download_manage", "top_banner_show",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "banner"),
            "download_manage");

    public static StatEvent topBannerClick = StatEvent.create("Page_download_manage", "top_banner_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "top", "banner"),
            "download_manage");

    /**
     * Uses the trailing string download rather than download_manage, unlike its page neighbours.
     */
    public static StatEvent transMp4BlueShow = StatEvent.create("Page_download_manage", "trans_mp4_blue_show",
            SpmUtils.withPrefixAndTwoParts("9101821", "download", "blue"),
            "download");

    public static StatEvent backupTipDisplay = StatEvent.create("Page_download_manage", "backup_tip_display",
            SpmUtils.withPrefixAndTwoParts("9101821", "backup_tip", "display"),
            "download_manage");

    static {
        SpmUtils.withPrefixAndTwoParts("9101821", "open_backup", "click");
        SpmUtils.withPrefixAndTwoParts("9101821", "view_backup", "click");
    }

    /**
     * The display and click pair share file_list_button/fast_download and differ only by event id.
     */
    public static StatEvent buttonLordeRaDisplay = StatEvent.create("Page_download_manage", "button_fast_download_display",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_list_button", "fast_download"),
            "download_manage");
    public static StatEvent buttonLordeRaClick = StatEvent.create("Page_download_manage", "button_fast_download_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "file_list_button", "fast_download"),
            "download_manage");

    /**
     * fileUseShow and fileUseClick share file/file_use.
     */
    public static StatEvent fileUseShow = StatEvent.create("Page_download_manage", "file_use_show",
            SpmUtils.withPrefixAndTwoParts("9101821", "file", "file_use"),
            "download_manage");

    public static StatEvent fileUseClick = StatEvent.create("Page_download_manage", "file_use_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "file", "file_use"),
            "download_manage");

    /**
     * shareM3u8Show and shareM3u8Click share share/m3u8.
     */
    public static StatEvent shareM3u8Show = StatEvent.create("Page_download_manage", "share_m3u8_show",
            SpmUtils.withPrefixAndTwoParts("9101821", "share", "m3u8"),
            "download_manage");

    public static StatEvent shareM3u8Click = StatEvent.create("Page_download_manage", "share_m3u8_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "share", "m3u8"),
            "download_manage");

    // Names the download page presenter uses for events above (declared after them: same instances).
    /** The bottom bar's add button, which opens the create-task dialog (whose buttons are confirmClick/cancelClick). */
    public static StatEvent CREATE_TASK_CLICK = addClick;
    /**
     * Static fields initialize top to bottom, so each alias copies the reference already assigned
     * above. Because none of these fields is final, reassigning an original later does not change
     * its alias, and reassigning the alias does not change the original.
     */
    public static StatEvent FILE_MISSING_DIALOG_SHOW = videoFileNotExistsDialog;
    public static StatEvent FILE_MISSING_PLAY_CLICK = videoFileNotExistsDialogPlay;
    /** The file-not-exists dialog's re-download button. */
    public static StatEvent REDOWNLOAD_CLICK = videoFileNotExistsDialogDownload;

    // Events the download page presenter reports that no definition above names: each is its own event, named after
    // the constant, its spm parts taken from that name. GUESS: the real event names and spm are not in the tree.
    public static StatEvent LOGIN_BANNER_CLICK = StatEvent.create("Page_download_manage", "login_banner_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "login_banner", "click"),
            "download_manage");
    public static StatEvent LOGIN_BANNER_CLOSE = StatEvent.create("Page_download_manage", "login_banner_close",
            SpmUtils.withPrefixAndTwoParts("9101821", "login_banner", "close"),
            "download_manage");
    /**
     * SAVE_TO_CLOUD_CLICK and SAVE_TO_CLOUD_SCENE share the save_to_cloud area part and differ in
     * the third part and the event id.
     */
    public static StatEvent SAVE_TO_CLOUD_CLICK = StatEvent.create("Page_download_manage", "save_to_cloud_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "save_to_cloud", "click"),
            "download_manage");
    public static StatEvent SAVE_TO_CLOUD_SCENE = StatEvent.create("Page_download_manage", "save_to_cloud_scene",
            SpmUtils.withPrefixAndTwoParts("9101821", "save_to_cloud", "scene"),
            "download_manage");
    /**
     * CONVERT_CLICK and TO_PDF_CLICK are separate instances from menuPdf and pdfAll, so reports
     * sent through them carry their own event ids and spm.
     */
    public static StatEvent CONVERT_CLICK = StatEvent.create("Page_download_manage", "convert_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "convert", "click"),
            "download_manage");
    public static StatEvent TO_PDF_CLICK = StatEvent.create("Page_download_manage", "to_pdf_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "to_pdf", "click"),
            "download_manage");
}
