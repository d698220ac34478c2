/*
 * Reports one backup run's outcome to the cloud drive task-sync endpoint. run builds a JSON body
 * from the fields captured at construction, adds the current external storage total and used
 * bytes, and posts it with auth headers stamped with the current time. It then reads the response.
 * BackupStateUtil.submitSyncTask is the path that creates it and posts it to ThreadManager.
 */
package clouddrive.backup;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import file.detect.StorageUtil;

import org.json.JSONObject;

public final class BackupSyncTask implements Runnable {
    public final long startAt;
    public final int code;
    public final String backupId;
    public final String backupType;
    public final String msg;
    public final int backupStatus;

    public BackupSyncTask(String backupId, long startAt, String backupType, int backupStatus, String msg, int code) {
        this.backupId = backupId;
        this.startAt = startAt;
        this.backupType = backupType;
        this.backupStatus = backupStatus;
        this.msg = msg;
        this.code = code;
    }

    @Override
    public void run() {
        HttpResponse response = null;
        try {
            String api = CloudDriveUrls.backupHomePath;
            String url = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost()
                    + "/1/clouddrive/backup/task/sync?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
            long total = StorageUtil.getExternalTotalBytes();
            long available = StorageUtil.getExternalAvailableBytes();
            // Used capacity is derived as total minus available. For example, 128 GB total with 40
            // GB free reports 88 GB in use_capacity.
            long used = total - available;
            JSONObject object = new JSONObject();
            object.put("backup_id", backupId);
            object.put("start_at", startAt);
            object.put("backup_type", backupType);
            object.put("backup_status", backupStatus);
            object.put("msg", msg);
            object.put("code", code);
            object.put("capacity", total);
            object.put("use_capacity", used);
            object.toString();
            HttpRequest.Builder request = Http.post(url, object.toString().getBytes());
            request.contentType("application/json");
            long ts = System.currentTimeMillis();
            // The timestamp for the auth headers is taken just before execute, so it reflects the
            // send time rather than the construction time.
            CloudDriveHelper.addAuthHeaders(request, String.valueOf(ts));
            response = request.execute();
            CloudDriveHelper.readResponseBody(response);
            response.statusCode();
        } catch (Exception e) {
            // Any exception from reading storage, building JSON, signing or sending ends here, so
            // run never throws into the posting thread.
            e.getLocalizedMessage();
        }
    }
}
