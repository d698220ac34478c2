/*
 * Callbacks for the stages of a log upload task: push received, ready with its init parameters,
 * file missing, condition mismatch, failure with a numeric code, success, and logged. Most of them
 * carry the event name, the task name and the init parameter map. onPushReceived takes the task
 * name before the event name.
 */
package app.upload.log;

import java.io.File;
import java.util.Map;

/**
 * ULOG上传事件监听器
 */
public interface UploadLogListener {

    /**
     * PUSH通知 消息接收时回调
     */
    void onPushReceived(String uploadTaskName, String eventName, String utdid);

    /**
     * 触发上传的初始化参数回调
     *
     * @param uploadLogInitParams 上传文件初始化参数
     */
    void onReady(String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams);

    /**
     * 上传的文件找不到
     *
     * @param uploadLogInitParams 上传文件初始化参数
     */
    void onFileNotFound(String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams);


    /**
     * 上传条件不满足
     */
    void onConditionMismatch(String eventName, String uploadTaskName, String deviceId, String tip);

    /**
     * 日志上传失败的回调
     *
     * @param uploadLogInitParams 上传文件初始化参数
     */
    void onUploadFailed(File file, String eventName, String uploadTaskName, int code, Map<String, String> uploadLogInitParams);

    /**
     * 日志上传成功
     *
     * @param uploadLogInitParams 上传文件初始化参数
     */
    void onSuccess(File file, String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams);

    /**
     * Called when the log is recorded; UlogReporter sends no status record for this stage.
     */
    void onLogged(String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams);
}
