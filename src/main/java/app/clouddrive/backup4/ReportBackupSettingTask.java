/*
 * Sends the current backup settings to the backup-setting endpoint and only logs the request and
 * the reply; nothing from the response is stored. The body has the same fields as the backup-id
 * refresh: device model, optional extra device info, the settings array, and the
 * battery-optimization flag as "1" or "0". Request errors are logged and dropped.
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

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportBackupSettingTask implements Runnable {

    public final BackupSettings2 store;

    public ReportBackupSettingTask(BackupSettings2 store) {
        this.store = store;
    }

    @Override
    public final void run() {
        // toJson is called outside the try block, so any exception it throws is not caught here.
        JSONArray backupContent = store.toJson();
        // An empty settings array means there is nothing to report, so no request is made.
        if (backupContent.length() <= 0) {
            return;
        }
        try {
            String endpoint = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getBackupSettingUrl());
            JSONObject body = new JSONObject();
            body.put("device_model", Build.MODEL);
            String extra = DeviceInfoHelper.getExtraInfo();
            if (!TextUtils.isEmpty(extra)) {
                body.put("", extra);
            }
            body.put("backup_content", backupContent);
            body.put("ignore_battery", BackupUtils.isBatteryOptimizationIgnored() ? "1" : "0");
            String bodyStr = body.toString();
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[reportSettingRequest] request body: " + bodyStr);
            HttpRequest.Builder builder = Http.post(endpoint, bodyStr.getBytes());
            builder.contentType("application/json");
            // The auth headers take the current time in milliseconds, passed as a string.
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            HttpResponse response = builder.execute();
            String responseBody = CloudDriveHelper.readResponseBody(response);
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[reportSettingRequest] response:" + responseBody);
        } catch (Exception e) {
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[reportSettingRequest] error: " + e.getLocalizedMessage());
        }
    }
}
