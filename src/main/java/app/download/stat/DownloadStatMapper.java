/*
 * Turns download tasks and results into ordered string maps for statistics. Both public methods
 * start from the same five file fields taken from the task and its request's stat info, and
 * toResultMap then appends success, path, code and message. LinkedHashMap keeps insertion order,
 * so the file fields always come before the result fields.
 */
package app.download.stat;

import com.alrivik.chat.config.download.DownloadResult;
import com.alrivik.chat.config.download.DownloadTask2;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DownloadStatMapper {

    public static final Map toResultMap(DownloadResult result) {
        Map map = new LinkedHashMap();
        map.putAll(buildFileFields(result.getTask()));
        // The boolean is encoded as "1" or "0", not as true or false.
        map.put("success", result.getSuccess() ? "1" : "0");
        map.put("path", result.getPath());
        map.put("code", result.getErrorCode());
        map.put("message", result.getErrorMsg());
        return map;
    }

    public static final Map toFileMap(DownloadTask2 task) {
        return buildFileFields(task);
    }

    private static final Map<String, String> buildFileFields(DownloadTask2 downloadTask) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("source_url", downloadTask.getRequest().getSourceUrl());
        map.put("file_name", downloadTask.getFileName());
        map.put("id", String.valueOf(downloadTask.getId()));
        map.put("dim_0", downloadTask.getRequest().getStatInfo().getDim0());
        map.put("dim_1", downloadTask.getRequest().getStatInfo().getDim1());
        return map;
    }
}
