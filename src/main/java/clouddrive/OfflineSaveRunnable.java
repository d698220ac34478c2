/*
 * Looks up a saved file's folder path and posts a clickable toast that names where it was saved.
 * run() requests the file info for the fid with full-path fetching turned on, signs it with
 * time-stamped auth headers, and joins the full_path names into the toast text. A successful reply
 * posts SavePathToastRunnable. An empty reply posts SavedToastRunnable with the plain saved text
 * instead.
 */
package clouddrive;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import urlutil.UrlUtils;

public final class OfflineSaveRunnable implements Runnable {

    public final String fid;

    public OfflineSaveRunnable(final String fid) {
        this.fid = fid;
    }

    public final void run() {
        // Any exception from the request or the parsing ends the run without a toast.
        try {
            String fileInfoUrl =
                UrlUtils.appendParam(CloudDriveUrls.getFileInfoApiUrl(), "fid", this.fid);
            fileInfoUrl = UrlUtils.appendParam(fileInfoUrl, "_fetch_full_path", "1");

            HttpRequest.Builder http = Http.get(fileInfoUrl);
            http.contentType("application/json");
            long timestamp = System.currentTimeMillis();
            CloudDriveHelper.addAuthHeaders(http, String.valueOf(timestamp));

            String responseText = CloudDriveHelper.readResponseBody(http.execute());
            if (!TextUtils.isEmpty(responseText)) {
                JSONObject response = new JSONObject(responseText);
                // A missing code reads as -1. A toast follows only when the code is 0 and a data
                // object is present; other codes post nothing.
                int code = response.optInt("code", -1);
                if (code == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        JSONArray fullPathArray = data.optJSONArray("full_path");
                        // Each non-empty full_path file_name adds "/name". For example, names root
                        // and photos give the base text followed by /root/photos. An empty or
                        // missing array leaves the base text unchanged.
                        StringBuilder toastMessage = new StringBuilder("已保存到网盘");
                        if (fullPathArray != null && fullPathArray.length() > 0) {
                            for (int i = 0; i < fullPathArray.length(); i++) {
                                JSONObject pathObj = fullPathArray.getJSONObject(i);
                                String pathName = pathObj.optString("file_name");
                                if (!TextUtils.isEmpty(pathName)) {
                                    toastMessage.append("/").append(pathName);
                                }
                            }
                        }

                        Runnable toastTask = new SavePathToastRunnable(toastMessage, this.fid);
                        ThreadManager.post(2, toastTask);
                    }
                }
            } else {
                Runnable fallbackTask = new SavedToastRunnable(this.fid);
                ThreadManager.post(2, fallbackTask);
            }
        } catch (Exception e) {
        }
    }
}
