/*
 * Fetches a cloud-drive file's details once a decompress finishes and posts a toast that shows
 * where the file was extracted. run() builds a file-info GET request for the fid with full-path
 * fetching turned on, signs it with auth headers stamped with the current time, and parses the
 * JSON reply. A successful reply produces an UnzipSuccessToastRunnable that carries the folder
 * path. An empty reply falls back to UnzipCompleteToastRunnable. Either one is posted through
 * ThreadManager.post with id 2.
 */
package clouddrive;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import urlutil.UrlUtils;

public final class DecompressSuccessRunnable implements Runnable {

    public final String fid;
    public final String prefix;
    /**
     * Push message whose extra JSON decides whether the file's own name is added after the folder
     * path.
     */
    public final CloudDriveRMBMessageData messageData;

    public DecompressSuccessRunnable(final String fid, final String prefix,
                                     final CloudDriveRMBMessageData data) {
        this.fid = fid;
        this.prefix = prefix;
        this.messageData = data;
    }

    public final void run() {
        // Any exception from the request or the JSON parsing ends the run with no toast. This
        // includes getJSONObject failing on a full_path entry that is not an object.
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
                // A missing code reads as -1, so only an explicit 0 counts as success. Any other
                // code, or a missing data object, posts no toast at all.
                int code = response.optInt("code", -1);
                if (code == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String fileName = data.optString("file_name", "");
                        JSONArray fullPathArray = data.optJSONArray("full_path");

                        // The text starts with the prefix and a fixed label, and each non-empty
                        // full_path file_name then adds "/name". For example, prefix a.zip with
                        // names docs and zips gives a.zip, the label, then /docs/zips. Entries
                        // with an empty name are skipped.
                        StringBuilder toastMessage = new StringBuilder(this.prefix + "已解压至：示例网盘");

                        if (fullPathArray != null && fullPathArray.length() > 0) {
                            for (int i = 0; i < fullPathArray.length(); i++) {
                                JSONObject pathObj = fullPathArray.getJSONObject(i);
                                String pathName = pathObj.optString("file_name");
                                if (!TextUtils.isEmpty(pathName)) {
                                    toastMessage.append("/").append(pathName);
                                }
                            }
                        }

                        // The file name is appended only when the push extra holds
                        // unwrapped_single_file=true. A null extra counts as false.
                        boolean isUnwrapped = false;
                        if (this.messageData.extra != null) {
                            isUnwrapped = this.messageData.extra.optBoolean("unwrapped_single_file",
                                false);
                        }

                        if (isUnwrapped) {
                            toastMessage.append("/").append(fileName);
                        }

                        Runnable toastTask = new UnzipSuccessToastRunnable(toastMessage,
                            this.fid);
                        ThreadManager.post(2, toastTask);
                    }
                }
            } else {
                // An empty body gets the generic completion toast, which names only the prefix and
                // has no path.
                Runnable fallbackTask = new UnzipCompleteToastRunnable(this.prefix, this.fid);
                ThreadManager.post(2, fallbackTask);
            }
        } catch (Exception e) {
        }
    }
}
