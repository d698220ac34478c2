/*
 * Turns a list of app package files sent from Flutter into upload records for the app backup
 * session, saves them through the upload service and replies with the input entries. Each entry
 * that produced a record is tagged with its record_id. The arguments, the backup session id and
 * the parent folder fid are checked first, and any failed check replies with an error and stops.
 * Entries whose file is missing or empty, or that lack a package name, are not uploaded but are
 * still returned untouched.
 */
package app.clouddrive.bridge;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import app.backup.CloudApkBackupManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AppUploadCallback implements UploadServiceManager.ServiceReadyCallback {
    public final CloudDrivePlugin plugin;
    public final MethodCall methodCall;
    public final MethodChannel.Result result;

    public AppUploadCallback(CloudDrivePlugin cloudDrivePlugin, MethodCall methodCall, MethodChannel.Result result) {
        this.plugin = cloudDrivePlugin;
        this.methodCall = methodCall;
        this.result = result;
    }

    @Override // com.alrivik.feature.clouddrive.upload.UploadServiceManager.ServiceReadyCallback
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        // A null argument map is answered with argument_error; otherwise the map is expected to
        // hold the app entries as a list of maps under data.
        Map arguments = (Map) methodCall.arguments();
        MethodChannel.Result result = this.result;
        if (arguments == null) {
            result.error("argument_error", "arguments is empty!", null);
            return;
        }
        List dataList = (List) arguments.get("data");
        if (dataList == null || dataList.size() == 0) {
            result.error("argument_error", "data is empty!", null);
            return;
        }
        String sessionId = CloudApkBackupManager.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            result.error("argument_error", "sessionId is empty!", null);
            return;
        }
        String parentFid = CloudApkBackupManager.getInstance().getPdirFid();
        if (TextUtils.isEmpty(parentFid)) {
            result.error("inner_error", "pFid is null!", null);
            return;
        }
        // Holds every input entry in input order, whether it is skipped or not; these same map
        // objects later get record_id added and form the reply.
        ArrayList<Map> appList = new ArrayList<>();
        try {
            ArrayList<FileUploadRecord> records = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                Map item = (Map) dataList.get(i);
                appList.add(item);
                String filePath = (String) item.get("file_path");
                // A null path becomes the empty string so that a File can be built; that File is
                // not a regular file, so the entry is skipped.
                File file = new File(filePath == null ? "" : filePath);
                if (!file.isFile() || file.length() <= 0L) {
                    continue;
                }
                String packageName = (String) item.get("package_name");
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                String versionName = (String) item.get("version_name");
                // String.valueOf keeps a numeric code as text and turns a missing one into "null".
                String versionCode = String.valueOf(item.get("version_code"));
                String applicationLabel = (String) item.get("application_label");

                // Starts from a copy of every key in the entry, then drops the path and the
                // version fields, which move into file_private_extra below; package_name stays at
                // the top level and also goes into the extra.
                JSONObject metaInfo = new JSONObject(item);
                metaInfo.remove("file_path");
                metaInfo.remove("version_name");
                metaInfo.remove("version_code");
                metaInfo.remove("application_label");
                if (!TextUtils.isEmpty(applicationLabel)) {
                    // Example: label Notes and version 1.2 give file_name Notes_1.2.apk; when
                    // there is no label, no file_name is added here.
                    metaInfo.put("file_name", applicationLabel + "_" + versionName + ".apk");
                }
                JSONObject privateExtra = new JSONObject();
                privateExtra.put("package_name", packageName);
                privateExtra.put("version_name", versionName);
                privateExtra.put("version_code", versionCode);
                privateExtra.put("application_label", applicationLabel);
                metaInfo.put("file_private_extra", privateExtra);
                metaInfo.put("pdir_fid", parentFid);
                // pdir_fid carries the parent folder fid checked above, while same_path_reuse and
                // session_type are the same for every app record.
                metaInfo.put("same_path_reuse", true);
                metaInfo.put("session_type", "app");

                FileUploadRecord record = new FileUploadRecord();
                record.setFilePath(filePath);
                record.setMetaInfo(metaInfo);
                records.add(record);
            }
            if (!records.isEmpty()) {
                // Record ids are read only after saveRecords, which is expected to fill them in
                // on the passed records.
                iFileUploadManager.saveRecords(sessionId, records);
                // write the created record ids back into the matching input entries
                for (FileUploadRecord record : records) {
                    String recordId = record.getRecordId();
                    String recordPath = record.getFilePath();
                    // Entries are matched by file path, so when two entries share a path, each
                    // gets the id of every record with that path in turn, and the last record
                    // written wins.
                    for (Map item : appList) {
                        if (TextUtils.equals(recordPath, (String) item.get("file_path"))) {
                            item.put("record_id", recordId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building or saving, including JSON errors, is answered with
            // inner_error and the exception message, which String.valueOf turns into "null" when
            // absent; entries processed so far are not returned.
            result.error("inner_error", String.valueOf(e.getMessage()), null);
            return;
        }
        // Reached unless an earlier check or the catch above replied with an error, so the result
        // is answered exactly once.
        result.success(appList);
    }
}
