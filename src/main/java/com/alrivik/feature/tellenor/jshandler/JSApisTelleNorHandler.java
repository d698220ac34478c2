/*
 * Serves JavaScript bridge calls for the tellenor service group: creating, controlling, listing
 * and reading file upload records, plus opening the AR camera and fetching cached note data.
 * execute dispatches by service name. The four upload calls first wait for the upload service
 * through UploadServiceConnector and receive its IFileUploadManager, and createUpload and
 * handleUpload also need storage permission. Each worker checks its JSON input, acts on the
 * records of the user from UserAccount, and answers through the ResultCallback with OK plus a JSON
 * body, or with the shared invalid-param or unknown-error result. Business failures still come
 * back as OK, marked by result 0 or a nonzero fail_code in the body.
 */
package com.alrivik.feature.tellenor.jshandler;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.services.permission.PermissionsUtil;

import app.context2.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

import app.jsapi.JsApiExecutor;

import account.UserAccount;

import app.clouddrive.upload4.TelleNorUploadInitializer;

import app.clouddrive.upload4.TelleNorUploadListener;

import app.clouddrive.upload4.UploadServiceConnector;

import upload.recordjson.UploadRecordJsonMapper;

import app.json2.JsonPayloadCache;

import message.EventDispatcher;

import message.MessageIds;

/**
 * tellenor.createUpload
 * input:
 * {
 *      "data":[
 *          {
 *              "file_path":"xxxxx",
 *              "doc_id":"xxxx",
 *              "doc_name":"nnnnn",
 *              "doc_type":"collect"
 *          }
 *      ]
 * }
 * output:
 * {
 *      "data":[
 *          {
 *              "file_path":"xxxxx",
 *              "record_id":"xxxx",
 *              "fail_code":0
 *          }
 *      ]
 * }
 * or
 * {
 *      "file_path":"xxxxx",
 *      "doc_id":"xxxx",
 *      "doc_name":"nnnnn",
 *      "doc_type":"collect",
 *      "fail_code":-10001
 * }
 *
 * tellenor.handleUpload
 * input:
 * {
 *      "record_id":"xxx",
 *      "action":"pause/resume/delete",
 *      "wifi_only":true/false
 * }
 * output:
 * {
 *      "result":0/1
 * }
 *
 * tellenor.getUploadList
 * input:
 * {
 *      "record_type":0/1,
 *      "last_record_id":"xxx",
 *      "length":N
 * }
 * output:
 * {
 *      "total_count":xxx,
 *      "data":[
 *          {
 *          },
 *          {
 *          }
 *      ]
 * }
 *
 * tellenor.getUpload
 * input:
 * {
 *      "record_id":"xxx"
 * }
 * output:
 * {
 *      "result":0/1
 * }
 */
public class JSApisTelleNorHandler implements JsApiExecutor {
    /**
     * Shared results with an empty message, reused for every rejected input; unknownErrorResult
     * also covers exceptions and a denied storage permission.
     */
    private static final JSApiResult invalidParamResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
    private static final JSApiResult unknownErrorResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");


    /**
     * Looks up one record of the current user by record_id. A null data or empty record_id is
     * rejected before the manager is touched, and any exception thrown while building the reply
     * becomes the unknown-error result.
     */
    void getUpload(IFileUploadManager manager, JSONObject data, ResultCallback callback){
        if (data == null) {
            callback.onResult(invalidParamResult);
            return;
        }
        String record_id = data.optString("record_id");
        if (TextUtils.isEmpty(record_id)) {
            callback.onResult(invalidParamResult);
            return;
        }
        try {
            JSONObject json_rsp = null;
            FileUploadRecord record = manager.getRecord(UserAccount.getUserId(), record_id);
            // A found record is mapped with UploadRecordJsonMapper and tagged result 1; a missing
            // one yields result 0 with fail_code -10003, still under OK status.
            if (record != null) {
                json_rsp = UploadRecordJsonMapper.toJson(record);
                json_rsp.put("result", 1);
            } else {
                json_rsp = new JSONObject();
                json_rsp.put("result", 0);
                json_rsp.put("fail_code", -10003);
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json_rsp));
        } catch (Exception e) {
            callback.onResult(unknownErrorResult);
        }
    }

    /**
     * Returns one page of the current user's records plus a total. record_type 0 pages over all
     * records with getRecordsPage and counts them with getCount; record_type 1 queries only
     * Uploaded records, starting from last_record_id. length defaults to 10 and record_type to 0.
     */
    void getUploadList(IFileUploadManager manager, JSONObject data, ResultCallback callback){
        if (data == null) {
            callback.onResult(invalidParamResult);
            return;
        }
        int record_type = data.optInt("record_type", 0);
        // Only values above 1 are rejected; a negative record_type passes, matches neither branch,
        // and returns total_count 0 with an empty data array.
        if (record_type > 1) {
            callback.onResult(invalidParamResult);
            return;
        }
        // Used only by the record_type 1 query; an absent key gives optString's empty string.
        String last_record_id = data.optString("last_record_id");
        int length = data.optInt("length", 10);
        try {
            String userId = UserAccount.getUserId();
            long total_count = 0;
            List<FileUploadRecord> upload_records = null;
            if (record_type == 0) {
                total_count = manager.getCount(userId);
                upload_records = manager.getRecordsPage(userId, length);
            } else if (record_type == 1) {
                // records that have been uploaded
                total_count = manager.getProgress(userId, FileUploadRecord.State.Uploaded.code());
                upload_records = manager.queryRecords(userId, FileUploadRecord.State.Uploaded.code(), last_record_id,
                        length, true, true);

            }
            JSONObject res_data = new JSONObject();
            res_data.put("total_count", total_count);
            JSONArray record_array = new JSONArray();
            // upload_records stays null only when no branch ran, so the data array is then empty
            // rather than missing.
            if (upload_records != null) {
                for (FileUploadRecord record : upload_records) {
                    record_array.put(UploadRecordJsonMapper.toJson(record));
                }
            }
            res_data.put("data", record_array);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, res_data));
        } catch (Exception e) {
            callback.onResult(unknownErrorResult);
        }
    }

    /**
     * Lets the permission callbacks in execute reply with the shared unknown-error result.
     */
    static JSApiResult getUnknownErrorResult(){
        return unknownErrorResult;
    }

    /**
     * Saves one upload record per input entry whose file_path names a non-empty regular file, and
     * answers with one output object per entry in input order. The userId check runs before any
     * record is saved, so nothing is created when no user id is available.
     */
    public static void createUpload(IFileUploadManager manager, JSONObject data, ResultCallback callback) {
        if (data == null) {
            callback.onResult(invalidParamResult);
            return;
        }
        JSONArray input_array = data.optJSONArray("data");
        // An absent or empty data array counts as invalid input.
        if (input_array == null || input_array.length() == 0) {
            callback.onResult(invalidParamResult);
            return;
        }
        String userId = UserAccount.getUserId();
        if (TextUtils.isEmpty(userId)) {
            callback.onResult(unknownErrorResult);
            return;
        }
        try {
            JSONArray out_array = new JSONArray();
            for (int loop = 0; loop < input_array.length(); loop++) {
                JSONObject jsonObject = input_array.getJSONObject(loop);
                // getString throws when file_path is missing, which ends the loop in the
                // unknown-error result; records already saved for earlier entries stay saved, but
                // their output entries are not sent.
                String file_path = jsonObject.getString("file_path");
                try {
                    if (file_path != null && file_path.startsWith("file://")) {
                        file_path = file_path.substring(7);
                    }
                } catch (Exception e) {
                }
                // Copies the entry by reparsing its text, so removing file_path and adding
                // pdir_fid leave the input array untouched; the remaining keys become the record's
                // metadata.
                JSONObject meta_info = new JSONObject(jsonObject.toString());
                meta_info.remove("file_path");
                File file = new File(file_path);
                if (file.isFile() && file.length() > 0) {
                    FileUploadRecord record = new FileUploadRecord();
                    record.setFilePath(file_path);
                    meta_info.put("pdir_fid", "0");
                    record.setMetaInfo(meta_info);
                    // Each record is saved on its own in a one-element list, and its record id is
                    // read only after saveRecords returns.
                    List<FileUploadRecord> list = new ArrayList<>();
                    list.add(record);
                    manager.saveRecords(userId, list);
                    JSONObject outObject = new JSONObject();
                    outObject.put("file_path", file_path);
                    outObject.put("record_id", record.getRecordId());
                    outObject.put("fail_code", 0);
                    out_array.put(outObject);
                } else {
                    // Failure entries echo every input key, with file_path replaced by the
                    // stripped path and fail_code set to -10001 when the path is not a regular
                    // file (missing or a directory) or -10002 when the file is empty.
                    JSONObject failObject = new JSONObject(jsonObject.toString());
                    if (!file.isFile()) {
                        failObject.put("fail_code", -10001);
                    } else if (file.length() <= 0) {
                        failObject.put("fail_code", -10002);
                    }
                    failObject.put("file_path", file_path);
                    out_array.put(failObject);
                }
            }

            long start = SystemClock.uptimeMillis();
            JSONObject out_data = new JSONObject();
            out_data.put("data", out_array);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, out_data));
        } catch (Exception e) {
            callback.onResult(unknownErrorResult);
        }
    }

    /**
     * Applies a pause, resume or delete action to one record of the current user. The existence
     * check comes first, so an unknown record_id yields result 0 with fail_code -10003 even when
     * the action is unrecognised; an unrecognised action on an existing record yields
     * invalid-param.
     */
    public static void handleUpload(IFileUploadManager manager, JSONObject data, ResultCallback callback) {
        if (data == null) {
            callback.onResult(invalidParamResult);
            return;
        }
        String record_id = data.optString("record_id");
        String action = data.optString("action");
        if (TextUtils.isEmpty(record_id) || TextUtils.isEmpty(action)) {
            callback.onResult(invalidParamResult);
            return;
        }

        try{
            // wifi_only defaults to false and is passed on only by the resume action.
            boolean wifi_only = data.optBoolean("wifi_only", false);
            String userId = UserAccount.getUserId();
            JSONObject json_rsp = null;
            if (manager.hasRecord(userId, record_id)) {
                if ("resume".equals(action)) {
                    // After resume and pause the record is read again and mapped with
                    // TelleNorUploadListener.toJson, so the reply shows its state after the
                    // manager call.
                    manager.setRecordFlag(userId, record_id, wifi_only);
                    json_rsp = TelleNorUploadListener.toJson(manager.getRecord(userId, record_id));
                } else if ("pause".equals(action)) {
                    manager.deleteRecord(userId, record_id);
                    json_rsp = TelleNorUploadListener.toJson(manager.getRecord(userId, record_id));
                } else if ("delete".equals(action)) {
                    // 标记为删除状态，然后直接返回
                    manager.setTaskName(userId, record_id);
                    // The delete reply carries no record fields, only the result 1 added below.
                    json_rsp = new JSONObject();
                } else {
                    callback.onResult(invalidParamResult);
                    return;
                }
                // Reached only by the three known actions, since the unknown-action branch returns
                // early.
                json_rsp.put("result", 1);
            } else {
                json_rsp = new JSONObject();
                json_rsp.put("result", 0);
                json_rsp.put("fail_code", -10003);
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json_rsp));
        }catch(Exception e){
            callback.onResult(unknownErrorResult);
        }
    }

    /**
     * Delegates the check of whether the page may call this service and method to the JsSdkManager
     * singleton.
     */
    @Override
    public boolean checkAuth(String pageUrl, String serviceName, String method) {
        final JsSdkManager jsSdkManager = JsSdkManager.getInstance();
        return jsSdkManager.verifyAuth(pageUrl, serviceName, method);
    }

    /**
     * Routes a call by serviceName and always returns an empty string; every answer goes through
     * callback, for the upload calls only once the upload service is ready, which may be later. An
     * unmatched serviceName neither calls callback nor throws.
     */
    @Override
    public String execute(String serviceName, final JSONObject data, int callbackId, String pageUrl, final ResultCallback callback) {
        // Runs on every call, ahead of the dispatch, with the application context.
        TelleNorUploadInitializer.initialize(AppContextHolder.getContext());
        if ("tellenor.createUpload".equals(serviceName)) {
            // createUpload runs only after the storage permission request reports true; a false
            // answer replies with the unknown-error result instead.
            UploadServiceConnector.getInstance().runWhenConnected(new UploadServiceConnector.UploadServiceCallback() {
                @Override
                public void onServiceReady(final IFileUploadManager manager) {
                    PermissionsUtil.requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {

                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            if (aBoolean) {
                                createUpload(manager, data, callback);
                            } else {
                                callback.onResult(getUnknownErrorResult());
                            }
                        }
                    }, true, null, "TelleNor_CreateUpload");
                }
            });
        } else if ("tellenor.handleUpload".equals(serviceName)) {
            // handleUpload is gated by the same storage permission request as createUpload, with
            // its own label.
            UploadServiceConnector.getInstance().runWhenConnected(new UploadServiceConnector.UploadServiceCallback() {
                @Override
                public void onServiceReady(final IFileUploadManager manager) {
                    PermissionsUtil.requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {

                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            if (aBoolean) {
                                handleUpload(manager, data, callback);
                            } else {
                                callback.onResult(getUnknownErrorResult());
                            }
                        }
                    }, true, null, "TelleNor_HandleUpload");
                }
            });
            
        } else if ("tellenor.getUploadList".equals(serviceName)) {
            // The list and single-record queries need the service connection but no storage
            // permission.
            UploadServiceConnector.getInstance().runWhenConnected(new UploadServiceConnector.UploadServiceCallback() {
                @Override
                public void onServiceReady(final IFileUploadManager manager) {
                    getUploadList(manager, data, callback);
                }
            });
        } else if ("tellenor.getUpload".equals(serviceName)) {
            UploadServiceConnector.getInstance().runWhenConnected(new UploadServiceConnector.UploadServiceCallback() {
                @Override
                public void onServiceReady(final IFileUploadManager manager) {
                    getUpload(manager, data, callback);

                }
            });
        } else if ("tellenor.openARCamera".equals(serviceName)) {
            // The input object becomes the message payload, and OK with an empty body is returned
            // at once, without waiting for the camera.
            if (data == null) {
                callback.onResult(invalidParamResult);
                return "";
            } else {
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AR_CAMERA, 0, 0, data);
                JSONObject json_rsp = new JSONObject();
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json_rsp));
            }
        } else if ("tellenor.getNoteData".equals(serviceName)) {
            if (data == null) {
                callback.onResult(invalidParamResult);
                return "";
            }
            // The payload is read from JsonPayloadCache by data_src_id; a missing entry is
            // answered with an empty object under OK, not an error.
            String data_src_id = data.optString("data_src_id");
            if (TextUtils.isEmpty(data_src_id)) {
                callback.onResult(invalidParamResult);
                return "";
            }

            try{
                JSONObject json_rsp = JsonPayloadCache.getInstance().getPayload(data_src_id);
                if (json_rsp == null) {
                    json_rsp = new JSONObject();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json_rsp));
            }catch(Exception e){
                callback.onResult(unknownErrorResult);
            }
        }
        return "";
    }

    /**
     * Answers false for every serviceName, so none of these calls asks to be invoked on the main
     * thread.
     */
    @Override
    public boolean shouldInvokeInMainThread(String serviceName) {
        return false;
    }
}
