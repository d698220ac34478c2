/*
 * Builds and sends statistics for the image sniffer: exposure and click events for the prompt, and
 * custom events that time path loads and recent-photo lookups. Each event gets a new string map.
 * The load events add device fields and report, as 1 or 0, whether the Walle service has finished
 * init and whether ImageSnifferHelper.sniffEnabled is set.
 */
package app.sniffer;

import android.os.Build;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.util.ImageSnifferHelper;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class SnifferStat {

    public static final int DEFAULT_CODE = 0;
    /**
     * Event specs are built once at class load and shared by every show and click report.
     */
    private static final StatEvent SHOW_SPEC = StatEvent.create(
            "Page_home_default",
            "desk_pic_sniff_show",
            SpmUtils.withPrefixAndTwoParts("camera", "desk_pic_sniff", "show"),
            "navigation");

    private static final StatEvent CLICK_SPEC = StatEvent.create(
            "Page_home_default",
            "desk_pic_sniff_click",
            SpmUtils.withPrefixAndTwoParts("camera", "desk_pic_sniff", "click"),
            "navigation");

    public static void sendClickStat() {
        HashMap<String, String> args = new HashMap<>();
        // Picks one of the three labels passed, as decided by CameraAccountManager; pic_content is
        // always word.
        String userState = CameraAccountManager.selectByLoginState(
                "sign_in",
                "loginless",
                "tourist");
        args.put("user_state", userState);
        args.put("pic_content", "word");
        StatAgent.onClick(CLICK_SPEC, args);
    }

    /**
     * Same arguments as sendClickStat, but sent through onExposure with the show spec.
     */
    public static void sendShowStat() {
        HashMap<String, String> args = new HashMap<>();
        String userState = CameraAccountManager.selectByLoginState(
                "sign_in",
                "loginless",
                "tourist");
        args.put("user_state", userState);
        args.put("pic_content", "word");
        StatAgent.onExposure(SHOW_SPEC, args);
    }

    /**
     * consume is whatever elapsed time the caller passes, which SuccessLoadTask and FailedLoadTask
     * supply in milliseconds; success becomes 1 or 0.
     */
    public static void reportLoad(long consume, boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        map.put("load_time", String.valueOf(consume));
        map.put("load_success", success ? "1" : "0");
        map.put("module_complete", WalleServiceProxy.getInstance().initComplete() ? "1" : "0");
        map.put("from_home_page", ImageSnifferHelper.sniffEnabled ? "1" : "0");
        map.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);

        // Unlike the click and show reports, load reports go through StatAgent2.onEvent under a
        // fixed event id.
        StatAgent2.onEvent(null,
                19999,
                "stat_sniffer_file_path_load",
                null,
                map);
    }


    /**
     * diffTime is sent as load_time and singleTime as diff_time. A null path or title becomes an
     * empty value, so both keys are always present, while status is stored as given.
     */
    public static void reportRecentPhotoEnd(String filePath, String fileTitle, long diffTime, long singleTime, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        map.put("load_time", String.valueOf(diffTime));
        map.put("diff_time", String.valueOf(singleTime));
        if (filePath != null) {
            map.put("file_path", filePath);
        } else {
            map.put("file_path", "");
        }
        if (fileTitle != null) {
            map.put("file_name", fileTitle);
        } else {
            map.put("file_name", "");
        }

        map.put("status", status);
        map.put("module_complete", WalleServiceProxy.getInstance().initComplete() ? "1" : "0");
        map.put("from_home_page", ImageSnifferHelper.sniffEnabled ? "1" : "0");
        map.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);

        StatAgent2.onEvent(null,
                19999,
                "stat_sniffer_recent_photo_end",
                null,
                map);
    }

}
