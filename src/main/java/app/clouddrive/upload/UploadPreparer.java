/*
 * Prepares an upload record before any file data is sent. It fills in a missing size and MD5 and
 * SHA1 digests from the local file. If the record has no upload id yet, it asks the server to
 * pre-register the upload. The response either marks the record Uploaded at once, or stores the
 * endpoint, upload id, bucket, object key, task_id and callback that the later authorization,
 * transfer and finish steps read. Part size, part thread count and an acc_range string from the
 * response metadata are also written to the record.
 */
package app.clouddrive.upload;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadRequest;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import app.clouddrive.upload3.UploadRequestFactory;

import ey.CancelCheck;
import ey.FileDigestUtil;

import java.io.File;

import org.json.JSONObject;

public class UploadPreparer extends UploadRequestFactory {
    // Returns true when a record field was filled in or the pre-upload request ran.
    @Override
    public boolean doUpload(OssUploadRequest ossUploader, FileUploadRecord fileUploadRecord, CancelCheck cancelCheck) throws Exception {
        boolean recordChanged;
        File file = new File(fileUploadRecord.getFilePath());
        long totalSize = fileUploadRecord.getTotalSize();
        boolean result = true;
        // A stored size of 0 is treated as unknown, so the file's length is read; File.length()
        // returns 0 for a missing file, in which case the size stays 0.
        if (totalSize == 0) {
            totalSize = file.length();
            fileUploadRecord.setTotalSize(totalSize);
            recordChanged = true;
        } else {
            recordChanged = false;
        }
        String md5 = fileUploadRecord.getMD5();
        // Digests are computed only when absent, so a record that already has them reuses the
        // stored hashes instead of reading the file again.
        if (TextUtils.isEmpty(md5)) {
            SystemClock.uptimeMillis();
            md5 = FileDigestUtil.computeMd5(file, cancelCheck);
            fileUploadRecord.setMD5(md5);
            recordChanged = true;
        }
        String sha1 = fileUploadRecord.getSHA1();
        if (TextUtils.isEmpty(sha1)) {
            SystemClock.uptimeMillis();
            sha1 = FileDigestUtil.computeSha1(file, cancelCheck);
            fileUploadRecord.setSHA1(sha1);
            recordChanged = true;
        }
        // An empty upload id means the server has not yet registered this upload, so the
        // pre-upload request runs; otherwise only local field changes are reported.
        if (TextUtils.isEmpty(fileUploadRecord.getUploadId())) {
            CDParamsService paramsService = CDParamsService.getInstance();
            ReleaseConfig.isDevRelease();
            String encodedUrl = CloudDriveHelper.toEncodedUrl(paramsService.getParam("zensato_upload_pre",
                    "https://api.cloud-upload.example/ddstudy/file/upload/pre?uc_param_str=utpcsnnnvebipfdnprfr"));
            JSONObject requestJson = new JSONObject();
            requestJson.put("md5", md5);
            requestJson.put("sha1", sha1);
            requestJson.put("size", totalSize);
            requestJson.put("pdir_fid", fileUploadRecord.getMetaInfo().optString("pdir_fid"));
            requestJson.put("file_name", file.getName());
            requestJson.put("format_type", fileUploadRecord.getContentType());
            requestJson.put("l_created_at", file.lastModified());
            requestJson.put("l_updated_at", file.lastModified());
            requestJson.toString();
            // Unlike the authorization and finish requests, this body goes through
            // CloudDriveHelper.encryptBody and is marked with the X-U-Content-Encoding header;
            // X-U-VCODE carries the current time in milliseconds.
            HttpResponse response = Http.post(encodedUrl, CloudDriveHelper.encryptBody(requestJson.toString().getBytes()))
                    .contentType("application/json").addHeader("X-U-Content-Encoding", "wg")
                    .addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
            String responseBody = CloudDriveHelper.readResponseBody(response);

            int statusCode = response.statusCode();
            // Status 400 is let through along with 200, so in that case the JSON code and message
            // decide the error; any other status throws with the status as its code.
            if (statusCode != 200 && statusCode != 400) {
                throw new ErrorCodeException(statusCode, "network error");
            }
            if (TextUtils.isEmpty(responseBody)) {
                throw new ErrorCodeException(0, "decrypt error");
            }
            JSONObject responseJson = new JSONObject(responseBody);
            int code = responseJson.getInt("code");
            if (code != 0) {
                throw new ErrorCodeException(code, responseJson.optString("message"));
            }
            JSONObject data = responseJson.getJSONObject("data");
            // When finish is true, the record goes straight to Uploaded with its fid and thumbnail
            // and gets no upload id. When finish is false, getString throws if upload_url,
            // upload_id, bucket, obj_key or task_id is missing.
            if (data.getBoolean("finish")) {
                fileUploadRecord.getMetaInfo().put("thumbnail", data.optString("thumbnail"));
                fileUploadRecord.getMetaInfo().put("fid", data.optString("fid"));
                fileUploadRecord.setState(FileUploadRecord.State.Uploaded);
            } else {
                fileUploadRecord.setEndpoint(data.getString("upload_url"));
                fileUploadRecord.setUploadId(data.getString("upload_id"));
                fileUploadRecord.setBucketName(data.getString("bucket"));
                fileUploadRecord.setObjectKey(data.getString("obj_key"));
                fileUploadRecord.getMetaInfo().put("task_id", data.getString("task_id"));
                fileUploadRecord.setCallback(data.optJSONObject("callback"));
            }
            // metadata is required even when finish is true, because getJSONObject throws without
            // it.
            JSONObject metadata = responseJson.getJSONObject("metadata");
            String encodedAcc1 = metadata.optString("acc1");
            // acc1 and acc2 are each Base64-decoded and joined with a hyphen, so decoded values
            // "10" and "20" are stored as "10-20".
            String acc1 = new String(Base64.decode(encodedAcc1.getBytes(), 2));
            String encodedAcc2 = metadata.optString("acc2");
            String acc2 = new String(Base64.decode(encodedAcc2.getBytes(), 2));
            fileUploadRecord.getMetaInfo().put("acc_range", acc1 + "-" + acc2);
            // A missing part_size or part_thread is stored as -1.
            fileUploadRecord.setPartSize(metadata.optLong("part_size", -1L));
            fileUploadRecord.setPartThread(metadata.optInt("part_thread", -1));
        } else {
            // With an upload id already present, true is returned only if the size or a digest was
            // filled in above.
            result = recordChanged;
        }
        return result;
    }
}
