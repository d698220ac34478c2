/*
 * Once the upload service is ready, writes destination metadata into an existing upload record,
 * saves it, and then answers the Flutter call. Missing arguments or an empty backup session id end
 * the call with "argument_error". Otherwise the record is looked up by session id and recordId,
 * given pdir_fid, parent_dir and an upload_info JSON fragment, and saved back under the same
 * session. Any exception during that update is swallowed, and the result still reports success
 * with an empty string.
 */
package com.alrivik.feature.clouddrive.plugins;

import android.text.TextUtils;

import app.backup.CloudApkBackupManager;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

class UploadInfoCallback implements UploadServiceManager.ServiceReadyCallback {
    final Map params;
    final MethodChannel.Result result;

    UploadInfoCallback(CloudDrivePlugin plugin, Map map, MethodChannel.Result result) {
        this.params = map;
        this.result = result;
    }

    @Override
    public void onServiceReady(IFileUploadManager fileUploadManager) {
        Map map = this.params;
        if (map == null) {
            this.result.error("argument_error", "arguments is empty!", null);
            return;
        }
        String sessionId = CloudApkBackupManager.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            this.result.error("argument_error", "sessionId is empty!", null);
            return;
        }
        try {
            String recordId = (String) map.get("recordId");
            String pdirFid = (String) this.params.get("pdir_fid");
            String parentDir = (String) this.params.get("parent_dir");
            String nameSpace = (String) this.params.get("name_space");
            FileUploadRecord record = fileUploadManager.getRecord(sessionId, recordId);
            record.setMetaInfoItem("pdir_fid", pdirFid);
            record.setMetaInfoItem("parent_dir", parentDir);
            // name_space is inserted without quotes, so a value of "3" yields {"name_space":3}, a
            // JSON number.
            record.setMetaInfoItem("upload_info", "{\"name_space\":" + nameSpace + "}");
            fileUploadManager.saveRecord(sessionId, record);
        } catch (Exception e) {
            // failures while updating the record are ignored; the call still succeeds
        }
        this.result.success("");
    }
}
