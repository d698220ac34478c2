/*
 * Uploads a batch of files through one shared SearchAiFileUploader and relays each file's
 * progress, completion or failure to the web layer as an event. uploadFiles starts one upload per
 * file, each with its own UploadProgressListener holding the config and file info. That listener
 * calls the static reportProgress or reportStatus bridges, which lead into reportUploadStatus,
 * where the JSON report is packed and dispatched as a SEND_WEB_EVENT message. The manager is a
 * lazily created singleton held by InstanceHolder.
 */
package fileupload;

import androidx.annotation.NonNull;

import cms.PelreTo;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.searchpage.model.fileupload.SearchAiFileUploader;

import app.context2.Logger2;

import app.file2.FileUtils3;

import app.velvavio.SearchDocItem;
import app.velvavio.SearchFileItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件上传管理器
 */
public class FileUploadManager {
    /**
     * Static, so every upload and every later getResponse or cancel call goes through the same
     * uploader instance.
     */
    private final static SearchAiFileUploader uploader = new SearchAiFileUploader();
    /**
     * The argument is not stored; InstanceHolder passes null.
     */
    FileUploadManager(final UploadConstants uploadConstants) {
    }

    public static FileUploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class UploadFileInfo {
        public String filePath;
        public String fileName;
        public long fileSize;

        @NonNull
        @Override
        public String toString() {
            return "UploadFileInfo{" +
                    "filePath='" + filePath + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    public static class UploadConfig {
        public String bizId;
        public String bizEntry;
        public String bizHost;

        public boolean useMultiPart;
        public int multiPartSize;

        @NonNull
        @Override
        public String toString() {
            return "UploadConfig{" +
                    "bizId='" + bizId + '\'' +
                    ", bizEntry='" + bizEntry + '\'' +
                    ", bizHost='" + bizHost + '\'' +
                    ", useMultiPart=" + useMultiPart +
                    ", multiPartSize=" + multiPartSize +
                    '}';
        }
    }


    /**
     * uploadStatus selects the report: 2 is finished, 3 is failed, anything else is uploading.
     * actualProgress is on a 0 to 100 scale and is divided by 100, so 45 becomes 0.45 and the
     * error path's -100 becomes -1.0.
     */
    private void reportUploadStatus(UploadConfig config, UploadFileInfo fileInfo, SearchFileItem it, float actualProgress, int uploadStatus, String exceptionType, @NotNull String errorMsg, Map<String, String> map) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("biz_id", config.bizId);
            resultJson.put("biz_entry", config.bizEntry);
            JSONObject fileJson = new JSONObject();
            fileJson.put("file_name", fileInfo.fileName);
            fileJson.put("file_path", fileInfo.filePath);
            fileJson.put("upload_progress", actualProgress / 100.0f);
            String statusText = "uploading";
            if (uploadStatus == 2) {
                statusText = "finished";
                // If the response or its data is null, the exception is caught below. The event
                // still goes out, but it holds only biz_id and biz_entry, and cancel is not
                // reached.
                AIOssCallbackResponse response = uploader.getResponse(it);
                fileJson.put("material_id", response.data.material_id);
                fileJson.put("url", response.data.material_url);
                // Both terminal states call cancel on the item after packing its data; other
                // statuses leave the item alone.
                uploader.cancel(it);
            } else if (uploadStatus == 3) {
                statusText = "failed";
                // Null error fields become empty strings; reportStatus passes null for both.
                fileJson.put("err_code", exceptionType == null ? "" : exceptionType);
                fileJson.put("err_msg", errorMsg == null ? "" : errorMsg);
                uploader.cancel(it);
            }
            fileJson.put("file_status", statusText);
            JSONArray filesJsonArray = new JSONArray();
            filesJsonArray.put(fileJson);
            resultJson.put("files", filesJsonArray);

        } catch (Exception e) {
            // A packing failure is only logged, and whatever fields were put before it are still
            // sent.
            Logger2.error("json pack error", e);
        }

        String tag = "CommonWebFileUploadMgr";
        String msg = "reportFileUploadStatus: " + config + " " + fileInfo + " resultJson = [" + resultJson + "]";
        ULog.i(tag, msg);


        HashMap<String, Object> functionParam = new HashMap<>();
        functionParam.put(
                "event_name",
                "UCEVT_FileUpload_status_report");
        functionParam.put(
                "event_params",
                resultJson
        );
        // The web layer receives a map with event_name and event_params, where event_params is the
        // JSONObject itself rather than its string form.
        EventDispatcher.getInstance()
                .sendMessage(MessageIds.SEND_WEB_EVENT, 0, 0, functionParam);
    }

    public void uploadFiles(UploadConfig config, List<UploadFileInfo> filePathList) {
        for (UploadFileInfo fileInfo : filePathList) {
            ULog.i("CommonWebFileUploadMgr", "upload: " + config + " " + fileInfo);
            SearchDocItem searchDocItem = new SearchDocItem(fileInfo.filePath,
                    true, FileUtils3.getFileExtension(fileInfo.filePath),
                    fileInfo.fileName, fileInfo.fileSize);
            // A zero or negative part size is replaced by the configured value, 4096 by default.
            // This writes into the caller's config, so later files in the same loop reuse it.
            if (config.useMultiPart && config.multiPartSize <= 0) {
                config.multiPartSize = PelreTo.getInt("common_file_upload_multi_part_size_kb", 4096);
            }
            // One listener per file binds this manager, the config and that file's info, so its
            // callbacks can report without looking anything up.
            uploader.upload(config.bizId, config.bizEntry, searchDocItem, config.useMultiPart, config.multiPartSize, new UploadProgressListener(this, config, fileInfo), true);
        }

    }

    /**
     * Static bridges let UploadProgressListener reach the private reporter; reportStatus supplies
     * null error fields.
     */
    static void reportProgress(FileUploadManager manager, UploadConfig config, UploadFileInfo fileInfo, SearchFileItem item, float progress, int status, String exceptionType, String errorMsg, Map map) {
        manager.reportUploadStatus(config, fileInfo, item, progress, status, exceptionType, errorMsg, map);
    }

    static void reportStatus(FileUploadManager manager, UploadConfig config, UploadFileInfo fileInfo, SearchFileItem item, float progress, int status, Map map) {
        manager.reportUploadStatus(config, fileInfo, item, progress, status, (String)null, (String)null, map);
    }

    private static class InstanceHolder {
        private static final FileUploadManager instance = new FileUploadManager(null);

        static FileUploadManager getInstance() {
            return instance;
        }

    }

}
