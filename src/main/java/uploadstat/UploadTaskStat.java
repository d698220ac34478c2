package uploadstat;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import cloudupload.CloudUploadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of a cloud-drive upload task whose m3u8 source is converted to mp4 first: temp file
 * found and its size, conversion start / success / failure with its cost, upload start.
 * Event and category names are this file's own (the callers name only the steps).
 */
public class UploadTaskStat {

    private static Map<String, String> buildParams(CloudUploadTask task) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "cloud_drive_video_upload");
        params.put("task_id", String.valueOf(task.getTaskId()));
        params.put("m3u8", task.isM3u8() ? "1" : "0");
        params.put("file_path", String.valueOf(task.getFilePath()));
        return params;
    }

    private static void send(String action, Map<String, String> params) {
        StatEvent event = StatEvent.create("", action, SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.onEvent(19999, event, params);
    }

    public static void statTempFileExists(CloudUploadTask task) {
        send("temp_file_exists", buildParams(task));
    }

    public static void statTempFileSize(CloudUploadTask task, long fileSize) {
        Map<String, String> params = buildParams(task);
        params.put("file_size", String.valueOf(fileSize));
        send("temp_file_size", params);
    }

    public static void statConvertStart(CloudUploadTask task) {
        send("convert_start", buildParams(task));
    }

    public static void statConvertSuccess(CloudUploadTask task, long cost) {
        Map<String, String> params = buildParams(task);
        params.put("cost", String.valueOf(cost));
        send("convert_success", params);
    }

    /** code and msg are the converter's error code and message (M3U8ConvertHelper.ConvertCallback.onError). */
    public static void statConvertFail(CloudUploadTask task, long cost, int code, String msg) {
        Map<String, String> params = buildParams(task);
        params.put("cost", String.valueOf(cost));
        params.put("code", String.valueOf(code));
        params.put("msg", String.valueOf(msg));
        send("convert_fail", params);
    }

    public static void statUploadStart(CloudUploadTask task) {
        send("upload_start", buildParams(task));
    }
}
