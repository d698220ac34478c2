/*
 * Builds small string maps that describe cleaning scans and sends them to StatAgent.trackEvent
 * under fixed event names, each tagged with the same ev_ct category. A static flag marks whether a
 * spam scan report is the first one since the class was loaded.
 */
package app.cleaning;

import com.alrivik.business.stat.StatAgent;

import app.cleaner2.MediaConstants;

import java.util.HashMap;
import java.util.List;

public class CleanStats {

    private static boolean firstScan = true;

    public static void reportPictureScan(long duration, int type) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("scan_duration", String.valueOf(duration));
        List<Integer> allowedScanTypes = MediaConstants.ALLOWED_SCAN_TYPES;
        // Type 0 maps to repeated_picture, TYPE_IMAGE to screen_capture and TYPE_VIDEO to
        // low_quality. Any other type stores a null scan_type, which HashMap accepts.
        String val = type == 0 ? "repeated_picture" : type == MediaConstants.TYPE_IMAGE ? "screen_capture" : type == MediaConstants.TYPE_VIDEO ? "low_quality" : null;
        stat.put("scan_type", val);
        stat.put("ev_ct", "quark_cleaning");
        StatAgent.trackEvent("picture_scan_duration", stat);
    }

    public static void reportSpamScan(long size, long duration) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("spam_size", String.valueOf(size));
        stat.put("scan_duration", String.valueOf(duration));
        // The flag lives per process: the first call reports 1 and every later call reports 0. It
        // is read and written without synchronization.
        stat.put("first_scan", firstScan ? "1" : "0");
        stat.put("ev_ct", "quark_cleaning");
        StatAgent.trackEvent("scan_spam", stat);
        if (firstScan) {
            firstScan = false;
        }
    }

    public static void reportVideoScan(long duration, int type) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("scan_duration", String.valueOf(duration));
        // This uses the same pattern as the picture report with different labels: TYPE_GROUP gives
        // download, TYPE_IMAGE gives screen_recording, 0 gives repeated_video, and any other type
        // gives null.
        String val = type == MediaConstants.TYPE_GROUP ? "download" : type == MediaConstants.TYPE_IMAGE ? "screen_recording" : type == 0 ? "repeated_video" : null;
        stat.put("scan_type", val);
        stat.put("ev_ct", "quark_cleaning");
        StatAgent.trackEvent("video_scan_duration", stat);
    }
}
