/*
 * Routes the cloud-drive upload JS API calls by method name. Most of them wait until the upload
 * service is connected. They then read, create or change upload records for the current account,
 * and answer through the ResultCallback with an OK result holding JSON, or with one of two shared
 * failure results. Creating and controlling uploads first asks for cloud-drive storage permission,
 * unless scoped storage is in use. getStateCodes turns a record_type into the record state codes
 * that list queries and bulk deletes filter on.
 */
package com.alrivik.feature.clouddrive.upload;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.jssdk.ResultCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.notification.UploadTaskRegistry;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import placeholder.SafUtils;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云盘上传JSAPI Resolver.
 */
public class JSAPICloudDriveUploadResolver {

    /**
     * These shared results carry an empty payload and are reused for every parameter failure and
     * every caught exception.
     */
    private static final JSApiResult invalidParamResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
    private static final JSApiResult unknownErrorResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");

    /**
     * 处理上传相关接口
     *
     * @param method   方法名
     * @param params   参数
     * @param callback 回调
     * @return 是否已处理
     */
    public boolean handleJsApi(String method, JSONObject params, ResultCallback callback) {
        // True means the name was recognized; the reply may arrive later, after the service
        // connects, and false lets the caller try other handlers.
        boolean handled = true;

        if ("clouddrive.getUpload".equals(method)) {
            UploadServiceManager.SingletonHolder.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager uploadManager) {
                    getUpload(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.getUploadList".equals(method)) {
            UploadServiceManager.SingletonHolder.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager uploadManager) {
                    getUploadList(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.getUploadListV2".equals(method)) {
            UploadServiceManager.SingletonHolder.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager uploadManager) {
                    getUploadListV2(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.createUpload".equals(method)) {
            UploadServiceManager.SingletonHolder.getInstance().runWhenConnected(
                    uploadManager -> createUpload(this, params, callback, uploadManager)
            );
        } else if ("clouddrive.handleUpload".equals(method)) {
            UploadServiceManager.SingletonHolder.getInstance().runWhenConnected(
                    uploadManager -> handleUpload(this, params, callback, uploadManager)
            );
        } else if ("clouddrive.deleteUploadList".equals(method)) {
            UploadServiceManager.SingletonHolder.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager uploadManager) {
                    deleteUploadList(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.handleUploadSession".equals(method)) {
            UploadServiceManager.SingletonHolder.getInstance().runWhenConnected(
                    uploadManager -> handleUploadSession(this, params, callback, uploadManager)
            );
        } else if ("clouddrive.onUploadStateChange".equals(method)) {
            // State-change names send the given params straight back as an OK result and touch no
            // upload service.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, params));
        } else if ("clouddrive.onUploadSessionStateChange".equals(method)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, params));
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Uses the raw account token as the session id, so records stored under an "app" or "group"
     * suffixed id are not found here.
     */
    static void getUpload(JSAPICloudDriveUploadResolver clouddriveUploadResolver, IFileUploadManager iFileUploadManager, JSONObject params, ResultCallback callback) {
        if (params == null) {
            callback.onResult(invalidParamResult);
            return;
        }

        // optString gives an empty string for a missing key, so a missing record_id fails this
        // check as well.
        String recordId = params.optString("record_id");
        if (TextUtils.isEmpty(recordId)) {
            callback.onResult(invalidParamResult);
            return;
        }

        try {
            JSONObject data;
            String sessionId = CloudDriveHelper.getAccountToken();
            FileUploadRecord record = iFileUploadManager.getRecord(sessionId, recordId);
            if (record != null) {
                data = UploadTaskListener.buildRecordJson(record);
                // A found record is answered with its JSON plus result 1, and a missing one with
                // result 0 and fail_code -10003; both are OK results.
                data.put("result", 1);
            } else {
                data = new JSONObject();
                data.put("result", 0);
                data.put("fail_code", -10003);
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } catch (Exception e) {
            callback.onResult(unknownErrorResult);
        }
    }

    static void getUploadList(JSAPICloudDriveUploadResolver clouddriveUploadResolver, IFileUploadManager iFileUploadManager, JSONObject params, ResultCallback callback) {
        if (params == null) {
            callback.onResult(invalidParamResult);
            return;
        }

        // Type 0 (the default) lists all records and type 1 lists uploaded ones; a negative type
        // passes this check but matches neither branch, which replies with total_count 0 and an
        // empty data array.
        int recordType = params.optInt("record_type", 0);
        if (recordType > 1) {
            callback.onResult(invalidParamResult);
            return;
        }

        String lastRecordId = params.optString("last_record_id");
        // The page size defaults to 10, and last_record_id is used only for the uploaded-records
        // query.
        int length = params.optInt("length", 10);

        try {
            long totalCount = 0;
            List<FileUploadRecord> list = null;

            String sessionId = CloudDriveHelper.getAccountToken();
            if (recordType == 0) {
                totalCount = iFileUploadManager.getCount(sessionId);
                list = iFileUploadManager.getRecordsPage(sessionId, length);
            } else if (recordType == 1) {
                FileUploadRecord.State state = FileUploadRecord.State.Uploaded;
                totalCount = iFileUploadManager.getProgress(sessionId, state.code());
                list = iFileUploadManager.queryRecords(sessionId, state.code(), lastRecordId, length, true, true);
            }

            JSONObject data = new JSONObject();
            data.put("total_count", totalCount);
            JSONArray dataArray = new JSONArray();
            if (list != null) {
                for (FileUploadRecord record : list) {
                    dataArray.put(UploadTaskListener.buildRecordJson(record));
                }
            }
            data.put("data", dataArray);

            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } catch (Exception e) {
            callback.onResult(unknownErrorResult);
        }
    }

    static void getUploadListV2(JSAPICloudDriveUploadResolver clouddriveUploadResolver, IFileUploadManager iFileUploadManager, JSONObject params, ResultCallback callback) {
        if (params == null) {
            callback.onResult(invalidParamResult);
            return;
        }

        // The default -1, like any value other than 0, 1 or 2, makes getStateCodes return all six
        // states; values above 2 are rejected.
        int recordType = params.optInt("record_type", -1);
        if (recordType > 2) {
            callback.onResult(invalidParamResult);
            return;
        }

        int[] stateCodes = getStateCodes(recordType);
        long startSearchTime = params.optLong("start_search_time", 0);
        long endSearchTime = params.optLong("end_search_time", 0);
        String lastRecordId = params.optString("last_record_id", "");
        int length = params.optInt("length", -1);

        try {
            String sessionId = CloudDriveHelper.getAccountToken();

            // With get_count_only the reply holds only total_count and no data array; otherwise it
            // holds only data and no total_count.
            boolean getCountOnly = params.optBoolean("get_count_only", false);
            JSONObject data = new JSONObject();
            if (getCountOnly) {
                // 调用 UploadManager 获取信息
                long totalCount = iFileUploadManager.getBytesSent(sessionId, stateCodes, startSearchTime, endSearchTime, true);
                data.put("total_count", totalCount);
            } else {
                // 调用 UploadManager 获取信息
                List<FileUploadRecord> list = iFileUploadManager.queryRecordsFiltered(sessionId, stateCodes, startSearchTime, endSearchTime, true, lastRecordId, length, true);

                JSONArray dataArray = new JSONArray();
                if (list != null) {
                    for (FileUploadRecord record : list) {
                        dataArray.put(UploadTaskListener.buildRecordJson(record));
                    }
                }
                data.put("data", dataArray);
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } catch (Exception e) {
            callback.onResult(unknownErrorResult);
        }
    }

    /**
     * Under scoped storage the task is created at once; otherwise a storage permission request
     * runs with a settings option, and a denial is answered with the unknown-error result.
     */
    public static void createUpload(JSAPICloudDriveUploadResolver clouddriveUploadResolver, JSONObject params, ResultCallback callback, IFileUploadManager uploadManager) {
        if (SafUtils.isScopedStorage()) {
            clouddriveUploadResolver.createUploadTask(uploadManager, params, callback);
        } else {
            ValueCallback<Boolean> resultCallback = (granted) -> {
                if (granted) {
                    clouddriveUploadResolver.createUploadTask(uploadManager, params, callback);
                } else {
                    callback.onResult(unknownErrorResult);
                }
            };
            PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            builder.setDeniedText("CloudDrive_JsApiCreateUpload");
            PermissionDialogConfig config = new PermissionDialogConfig(builder);
            PermissionsUtil.checkAndRequestStoragePermission(resultCallback, config, StorageScene.CLOUD_DRIVE);
        }
    }

    /**
     * Follows the same permission flow as createUpload, with its own denied text, then controls a
     * single record.
     */
    public static void handleUpload(JSAPICloudDriveUploadResolver clouddriveUploadResolver, JSONObject params, ResultCallback callback, IFileUploadManager uploadManager) {
        if (SafUtils.isScopedStorage()) {
            clouddriveUploadResolver.handleRecordUpload(uploadManager, params, callback);
        } else {
            ValueCallback<Boolean> resultCallback = (granted) -> {
                if (granted) {
                    clouddriveUploadResolver.handleRecordUpload(uploadManager, params, callback);
                } else {
                    callback.onResult(unknownErrorResult);
                }
            };
            PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            builder.setDeniedText("CloudDrive_JsApiHandleUpload");
            PermissionDialogConfig config = new PermissionDialogConfig(builder);
            PermissionsUtil.checkAndRequestStoragePermission(resultCallback, config, StorageScene.CLOUD_DRIVE);
        }
    }

    /**
     * Record ids are gathered synchronously, skipping empty entries, and the lookup and delete
     * then run on a background thread that sends the reply.
     */
    static void deleteUploadList(JSAPICloudDriveUploadResolver clouddriveUploadResolver, IFileUploadManager iFileUploadManager, JSONObject params, ResultCallback callback) {
        if (params == null) {
            callback.onResult(invalidParamResult);
            return;
        } else {
            boolean exclude = params.optBoolean("exclude");
            JSONArray paramRecordIds = params.optJSONArray("record_ids");
            List<String> recordIds = new ArrayList<>();
            if (paramRecordIds != null) {
                for (int i = 0; i < paramRecordIds.length(); i++) {
                    String recordId = paramRecordIds.optString(i);
                    if (!TextUtils.isEmpty(recordId)) {
                        recordIds.add(recordId);
                    }
                }
            }

            ThreadManager.execute(() -> {
                try {
                    String sessionId = CloudDriveHelper.getAccountToken();
                    List<String> delRecordIds = recordIds;
                    // With exclude set, the listed ids become the ones to keep: if the record_type
                    // states hold A, B and C and record_ids is [B], then A and C are deleted.
                    if (exclude) {
                        int[] stateCodes = getStateCodes(params.optInt("record_type", -1));
                        Set<String> excludes = new HashSet<>(recordIds);
                        Set<String> includes = new HashSet<>();
                        List<FileUploadRecord> list = iFileUploadManager.queryRecordsFiltered(sessionId, stateCodes, 0, 0, true, "", 0, false);
                        for (FileUploadRecord record : list) {
                            String recordId = record.getRecordId();
                            if (!TextUtils.isEmpty(recordId) && !excludes.contains(recordId)) {
                                includes.add(recordId);
                            }
                        }
                        delRecordIds = new ArrayList<>(includes);
                    }
                    // The notification registry drops the tasks before the upload manager deletes
                    // the records.
                    UploadTaskRegistry.removeTasks(delRecordIds);
                    // 调用 UploadManager 删除任务
                    iFileUploadManager.deleteRecords(sessionId, delRecordIds, false);

                    JSONObject data = new JSONObject();
                    data.put("result", 1);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                } catch (Exception e) {
                    ULog.e("JSAPICloudDriveUploadResolver", "[DeleteUploadList] error: " + e.getMessage());
                    callback.onResult(unknownErrorResult);
                }
            });
        }
    }

    /**
     * Follows the same permission flow as createUpload, then applies a session-wide action.
     */
    public static void handleUploadSession(JSAPICloudDriveUploadResolver clouddriveUploadResolver, JSONObject params, ResultCallback callback, IFileUploadManager uploadManager) {
        if (SafUtils.isScopedStorage()) {
            clouddriveUploadResolver.handleSession(uploadManager, params, callback);
        } else {
            ValueCallback<Boolean> resultCallback = (granted) -> {
                if (granted) {
                    clouddriveUploadResolver.handleSession(uploadManager, params, callback);
                } else {
                    callback.onResult(unknownErrorResult);
                }
            };
            PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            builder.setDeniedText("CloudDrive_JsApiHandleUploadSession");
            PermissionDialogConfig config = new PermissionDialogConfig(builder);
            PermissionsUtil.checkAndRequestStoragePermission(resultCallback, config, StorageScene.CLOUD_DRIVE);
        }
    }

    static JSApiResult getInvalidParamResult() {
        return JSAPICloudDriveUploadResolver.invalidParamResult;
    }

    static JSApiResult getUnknownErrorResult() {
        return JSAPICloudDriveUploadResolver.unknownErrorResult;
    }

    /**
     * Type 0 gives the four in-progress states, 1 gives uploaded, 2 gives failed, and any other
     * value gives all six; each call builds a new array.
     */
    @NonNull
    private static int[] getStateCodes(int recordType) {
        return recordType == 0 ? new int[]{FileUploadRecord.State.Queueing.code(),
                FileUploadRecord.State.Suspend.code(),
                FileUploadRecord.State.Uploading.code(),
                FileUploadRecord.State.Pause.code()
        } : recordType == 1 ? new int[]{
                FileUploadRecord.State.Uploaded.code()
        } : recordType == 2 ? new int[]{
                FileUploadRecord.State.Fail.code()
        } : new int[]{
                FileUploadRecord.State.Queueing.code(),
                FileUploadRecord.State.Suspend.code(),
                FileUploadRecord.State.Uploading.code(),
                FileUploadRecord.State.Pause.code(),
                FileUploadRecord.State.Uploaded.code(),
                FileUploadRecord.State.Fail.code()
        };
    }

    /**
     * Each entry in data becomes one record. An entry with neither file_path nor file_uri is not
     * created; instead it is returned in the reply with fail_code -10001, and the rest of the
     * batch continues.
     */
    private void createUploadTask(IFileUploadManager uploadManager, JSONObject params, ResultCallback callback) {
        if (params == null) {
            callback.onResult(invalidParamResult);
            return;
        }

        JSONArray dataArray = params.optJSONArray("data");
        if (dataArray == null || dataArray.length() == 0) {
            callback.onResult(invalidParamResult);
            return;
        }

        // The session id must be non-empty here, because records are saved under it.
        boolean wifiOnly = params.optBoolean("wifi_only", false);
        boolean showToastFlag = params.optBoolean("showToast", false);
        String sessionId = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(sessionId)) {
            callback.onResult(unknownErrorResult);
            return;
        }

        try {
            long startCost = SystemClock.uptimeMillis();

            List<FileUploadRecord> records = new ArrayList<>();
            JSONArray failedArray = new JSONArray();
            for (int i = 0; i < dataArray.length(); ++i) {
                JSONObject data = dataArray.getJSONObject(i);
                // remove strips file_path and file_uri before the object is stored as meta info; a
                // value that is not a String throws ClassCastException, which fails the whole call
                // with the unknown-error result.
                String filePath = (String) data.remove("file_path");
                String fileUri = (String) data.remove("file_uri");
                if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(fileUri)) {
                    ULog.i("JSAPICloudDriveUploadResolver", "createUploadTask: filePath=" + filePath + ", failCode=" + -10001);
                    // The failure entry copies the remaining fields, so the caller can match it to
                    // its request without the path keys.
                    JSONObject failData = new JSONObject(data.toString());
                    failData.put("fail_code", -10001);
                    failedArray.put(failData);
                    continue;
                }

                boolean isUri = !TextUtils.isEmpty(fileUri);
                FileUploadRecord record = new FileUploadRecord();
                // Wi-Fi-only records start in the Suspend state instead of the record's default.
                if (wifiOnly) {
                    record.setState(FileUploadRecord.State.Suspend);
                }
                record.setFilePath(filePath);
                record.setFileUri(fileUri);
                record.setMetaInfo(data);
                if (data.optBoolean("same_path_reuse")) {
                    record.setNeedRemoveHistory(true);
                }
                record.setShowToastFlag(showToastFlag);
                // scene is removed from data only after data has been passed to setMetaInfo.
                String scene = (String) data.remove("scene");
                if (!TextUtils.isEmpty(scene)) {
                    record.setScene(scene);
                }

                if (isUri) {
                    // 以Uri创建的Record需立即补齐信息
                    UploadRecordUtil.fillRecordInfo(record);
                }
                records.add(record);
            }

            // createCost covers only the save and the registry step, while totalCost also includes
            // parsing; for example, start 100, startCreate 130 and end 180 give createCost 50 and
            // totalCost 80.
            long startCreate = SystemClock.uptimeMillis();
            // 调用 UploadManager 创建任务
            uploadManager.saveRecords(sessionId, records);
            //添加通知任务
            if (CloudDriveNotificationHelper.isBackupNotificationEnabled()) {
                UploadTaskRegistry.addRecords(records, true);
            }

            long endCreate = SystemClock.uptimeMillis();
            long createCost = endCreate - startCreate;
            int count = records.size();
            Map<String, String> args = new HashMap<>();
            args.put("ev_ac", "upload_create");
            args.put("record_count", String.valueOf(count));
            args.put("time_cost", String.valueOf(createCost));
            CloudDriveStats.reportStat("clouddrive_perf_timing", null, args);
            ULog.i("JSAPICloudDriveUploadResolver", "createUploadTask: " + records.size() + ", createCost=" + createCost + ", totalCost=" + (endCreate - startCost));

            // The reply lists only the failed entries, so an empty array means every entry was
            // saved.
            JSONObject data = new JSONObject();
            data.put("data", failedArray);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } catch (Exception e) {
            ULog.e("JSAPICloudDriveUploadResolver", "createUploadTask error: " + e.getMessage());
            callback.onResult(unknownErrorResult);
        }
    }

    /**
     * Parameters are checked on the calling thread, while the message dispatch, the upload manager
     * call and the reply happen inside the posted runnable.
     */
    private void handleSession(IFileUploadManager iFileUploadManager, JSONObject params, ResultCallback callback) {
        if (params == null) {
            callback.onResult(JSAPICloudDriveUploadResolver.invalidParamResult);
            return;
        }

        final boolean wifiOnly = params.optBoolean("wifi_only", false);
        final String action = params.optString("action");
        if (TextUtils.isEmpty(action)) {
            callback.onResult(JSAPICloudDriveUploadResolver.invalidParamResult);
            return;
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    // The message is sent before the action is known to be valid, so it also goes
                    // out for an unrecognized action.
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_HANDLE_UPLOAD_SESSION);

                    String sessionId = CloudDriveHelper.getAccountToken();
                    JSONObject data = new JSONObject();
                    data.put("result", 1);
                    ULog.i("JSAPICloudDriveUploadResolver", "[HandleSession] sessionId: " + sessionId + ", action: " + action + ", wifiOnly: " + wifiOnly);
                    // "start" and "resumeAll" both call setPaused with the wifi_only flag, and
                    // "resumeAll" also calls setAutoResume with it.
                    if ("start".equals(action)) {
                        // 调用 UploadManager 启动
                        iFileUploadManager.setPaused(sessionId, wifiOnly);
                    } else if ("stop".equals(action)) {
                        // 调用 UploadManager 停止
                        iFileUploadManager.clearTask(sessionId);
                    } else if ("shutdown".equals(action)) {
                        // 调用 UploadManager 关闭
                        iFileUploadManager.pauseUpload(sessionId);
                    } else if ("resumeAll".equals(action)) {
                        //恢复所有
                        iFileUploadManager.setPaused(sessionId, wifiOnly);
                        iFileUploadManager.setAutoResume(sessionId, wifiOnly);
                    } else if ("pauseAll".equals(action)) {
                        //暂停所有
                        iFileUploadManager.clearRecords(sessionId);
                    } else if ("clearAll".equals(action)) {
                        //清除所有
                        iFileUploadManager.resumeUpload(sessionId);
                    }else {
                        // An unknown action is answered with the invalid-param result, and the
                        // return skips the OK reply.
                        callback.onResult(JSAPICloudDriveUploadResolver.getInvalidParamResult());
                        return;
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                } catch (Exception e) {
                    callback.onResult(JSAPICloudDriveUploadResolver.getUnknownErrorResult());
                }
            }
        });
    }

    /**
     * Acts on one record: "resume" and "pause" reply with the record's refreshed JSON, "delete"
     * replies with only the result, and any other action is rejected.
     */
    private void handleRecordUpload(IFileUploadManager iFileUploadManager, JSONObject params, ResultCallback callback) {
        if (params == null) {
            callback.onResult(invalidParamResult);
            return;
        }

        boolean wifiOnly = params.optBoolean("wifi_only", false);
        String recordId = params.optString("record_id");
        String action = params.optString("action");
        if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(action)) {
            callback.onResult(invalidParamResult);
            return;
        }

        ULog.i("JSAPICloudDriveUploadResolver", "[HandleUpload] recordId: " + recordId + ", action: " + action + ", wifiOnly: " + wifiOnly);
        try {
            JSONObject data;
            // The optional session_id suffix selects the id; for example, "group" with token "abc"
            // looks up records under "abcgroup".
            String sessionId = CloudDriveUploadManager.SingletonHolder.getInstance().getSessionId(params.optString("session_id"));
            // 调用 UploadManager 判断任务是否存在
            if (!iFileUploadManager.hasRecord(sessionId, recordId)) {
                data = new JSONObject();
                data.put("result", 0);
                data.put("fail_code", -10003);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                return;
            }

            if ("resume".equals(action)) {
                // 调用 UploadManager 继续上传
                iFileUploadManager.setRecordFlag(sessionId, recordId,wifiOnly);
                data = UploadTaskListener.buildRecordJson(iFileUploadManager.getRecord(sessionId, recordId));
            } else if ("pause".equals(action)) {
                // 调用 UploadManager 暂停上传
                iFileUploadManager.setRecordFlag(sessionId, recordId, true);
                data = UploadTaskListener.buildRecordJson(iFileUploadManager.getRecord(sessionId, recordId));
            } else if ("delete".equals(action)) {
                // 调用 UploadManager 删除任务
                iFileUploadManager.deleteRecord(sessionId, recordId);
                data = new JSONObject();
            } else {
                callback.onResult(invalidParamResult);
                return;
            }

            // result 1 is added to whichever JSON the action produced, including the empty object
            // from "delete".
            data.put("result", 1);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } catch (Exception e) {
            ULog.e("JSAPICloudDriveUploadResolver", "[HandleUpload] recordId: " + recordId + ", error: " + e.getMessage());
            callback.onResult(unknownErrorResult);
        }
    }
}
