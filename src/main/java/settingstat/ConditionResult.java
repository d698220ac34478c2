package settingstat;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the download settings page (page "Page_download_seting", spm a-9102168): clicks on its
 * items, switch changes and the results of the thread-count and download-path changes.
 */
public final class ConditionResult {

    private static final String PAGE = "Page_download_seting";
    private static final String SPM = SpmUtils.of("9102168", "0", "0");

    public static final StatEvent WEB_DOWNLOAD_DIR_CLICK = StatEvent.create(PAGE, "web_download_dir_click", SPM);
    public static final StatEvent CLOUD_DOWNLOAD_DIR_CLICK = StatEvent.create(PAGE, "cloud_download_dir_click", SPM);
    public static final StatEvent MODIFY_DOWNLOAD_PATH_CLICK = StatEvent.create(PAGE, "modify_download_path_click", SPM);
    public static final StatEvent WIFI_ONLY_SWITCH = StatEvent.create(PAGE, "wifi_only_switch", SPM);
    public static final StatEvent THREAD_NUM_CLICK = StatEvent.create(PAGE, "thread_num_click", SPM);
    public static final StatEvent AUTO_UPLOAD_VIDEO_SWITCH = StatEvent.create(PAGE, "auto_upload_video_switch", SPM);
    public static final StatEvent M3U8_AUTO_TRANSFER_SWITCH = StatEvent.create(PAGE, "m3u8_auto_transfer_switch", SPM);
    public static final StatEvent COMPLETE_TIPS_SWITCH = StatEvent.create(PAGE, "complete_tips_switch", SPM);
    public static final StatEvent THREAD_NUM_CHANGED = StatEvent.create(PAGE, "thread_num_changed", SPM);
    public static final StatEvent DOWNLOAD_PATH_CHANGED = StatEvent.create(PAGE, "download_path_changed", SPM);

    private ConditionResult() {
    }
}
