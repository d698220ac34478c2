/*
 * Posts the current backup settings to the backup-setting endpoint and reads back a backup id and
 * device model. The JSON body holds the device model, optional extra device info, the settings
 * array, and "1" or "0" for whether battery optimization is ignored. The request is signed with
 * auth headers stamped with the current time. Only a 200 status with code 0 and a non-empty
 * backup_id leads to posting refreshBackupData with the same settings array that was sent. Any
 * exception, including a reply that is not JSON, is logged and dropped.
 */
package app.clouddrive.backup4;

import android.os.Build;
import android.text.TextUtils;

import app.backup2.BackupSettings2;
import clouddrive.backup.BackupUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.DeviceInfoHelper;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RefreshBackupIdTask implements Runnable {

    public final BackupSettings2 store;

    public RefreshBackupIdTask(BackupSettings2 store) {
        this.store = store;
    }

    @Override
    public final void run() {
        BackupSettings2 store = this.store;
        try {
            String endpoint = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getBackupSettingUrl());
            String userId = store.getUserId();
            // This same array is sent in the body and later passed to refreshBackupData, so the
            // local record matches what the server received.
            JSONArray backupContent = store.toJson();
            JSONObject body = new JSONObject();
            body.put("device_model", Build.MODEL);
            String extra = DeviceInfoHelper.getExtraInfo();
            if (!TextUtils.isEmpty(extra)) {
                body.put("", extra);
            }
            body.put("backup_content", backupContent);
            body.put("ignore_battery", BackupUtils.isBatteryOptimizationIgnored() ? "1" : "0");
            String bodyStr = body.toString();
            HttpRequest.Builder builder = Http.post(endpoint, bodyStr.getBytes());
            builder.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            HttpResponse response = builder.execute();
            String responseBody = CloudDriveHelper.readResponseBody(response);
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[refreshBackupId][" + userId + "] response:" + responseBody);
            JSONObject responseJson = new JSONObject(responseBody);
            // A reply without "code" gets -1, which is treated as failure.
            int code = responseJson.optInt("code", -1);
            String backupId = "";
            String deviceModel = "";
            // backupId stays empty unless the HTTP status and the body code both show success and
            // a "data" object is present.
            if (response.statusCode() == 200 && code == 0) {
                JSONObject data = responseJson.optJSONObject("data");
                if (data != null) {
                    backupId = data.optString("backup_id");
                    deviceModel = data.optString("device_model");
                }
            }
            // backupId and deviceModel are reassigned above, so they are copied into locals that
            // never change before the lambda captures them.
            String finalBackupId = backupId;
            String finalDeviceModel = deviceModel;
            if (!TextUtils.isEmpty(backupId)) {
                JSONArray jsonArr = backupContent;
                ThreadManager.post(2, () ->
                        BackupSettingHelper.refreshBackupData(userId, finalBackupId, finalDeviceModel, jsonArr));
            }
        } catch (Exception e) {
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[refreshBackupId] error: " + e.getLocalizedMessage());
        }
    }

}
