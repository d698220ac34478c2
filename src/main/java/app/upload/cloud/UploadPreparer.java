/*
 * Prepares a record before its parts are uploaded. It first fills in any missing size, MD5 and
 * SHA1 from the file on disk. If the record has no upload id yet, it calls the biz type's
 * upload/pre endpoint with those values. Either the server reports the file finished, in which
 * case the fid is stored and the state set to Uploaded, or it returns the endpoint, upload id,
 * bucket, object key, task_id, callback, part size and thread count, which are written into the
 * record. The boolean result tells the caller whether the record changed and should be saved.
 */
package app.upload.cloud;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.net.unet.HttpResponse;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadRequest;

import app.clouddrive.upload3.UploadRequestFactory;
import app.cloudsync2.ApiTransport;
import app.upload.config.CloudSyncConfig;

import ey.CancelCheck;
import ey.FileDigestUtil;

import java.io.File;

import org.json.JSONObject;

public class UploadPreparer extends UploadRequestFactory {

    @Override
    public boolean doUpload(OssUploadRequest tempFileSource, FileUploadRecord recordInfo, CancelCheck token) throws Exception {
        File uploadFile = new File(recordInfo.getFilePath());
        long totalSize = recordInfo.getTotalSize();
        String fileMD5 = recordInfo.getMD5();
        String fileSHA1 = recordInfo.getSHA1();
        boolean shouldSave = false;
        // A stored size of 0 is treated as unknown and replaced by File.length(), which is also 0
        // for a missing file.
        if (totalSize == 0) {
            // 文件大小
            totalSize = uploadFile.length();
            recordInfo.setTotalSize(totalSize);
            shouldSave = true;
        }
        if (TextUtils.isEmpty(fileMD5)) {
            // 计算文件MD5
            long startRecord = SystemClock.uptimeMillis();
            // Digests are computed only when absent, and the CancelCheck token is passed through
            // to the hashing call.
            fileMD5 = FileDigestUtil.computeMd5(uploadFile, token);
            recordInfo.setMD5(fileMD5);
            shouldSave = true;
        }
        if (TextUtils.isEmpty(fileSHA1)) {
            // 计算文件SHA1
            long startRecord = SystemClock.uptimeMillis();
            fileSHA1 = FileDigestUtil.computeSha1(uploadFile, token);
            recordInfo.setSHA1(fileSHA1);
            shouldSave = true;
        }
        String uploadId = recordInfo.getUploadId();
        String bizType = recordInfo.getMetaInfo().optString("bizType", "quark");
        int environment = CloudSyncConfig.environment;
        String path = String.format("/api/v1/%s/file/upload/pre", TextUtils.isEmpty(bizType) ? "quark" : bizType);
        long completeSize = totalSize;
        // The pre-upload call happens only for a record without an upload id, so a record resumed
        // with an id skips it and keeps its stored endpoint and part settings.
        if (TextUtils.isEmpty(uploadId)) {
            String url = CloudSyncConfig.getSyncServerUrl() + path;
            JSONObject param = new JSONObject();
            param.put("md5", fileMD5);
            param.put("sha1", fileSHA1);
            param.put("size", completeSize);
            param.put("file_name", uploadFile.getName());
            param.put("format_type", recordInfo.getContentType());
            param.put("l_created_at", uploadFile.lastModified());
            param.put("l_updated_at", uploadFile.lastModified());

            byte[] postData = ApiTransport.encrypt(param.toString().getBytes());
            HttpResponse response = ApiTransport.post(path, postData, null);
            String content = ApiTransport.decryptResponse(response);
            int statusCode = response.statusCode();
            // Both 200 and 400 pass this check, so a 400 body is still decrypted and its business
            // code decides the outcome.
            if (statusCode != 200 && statusCode != 400) {
                throw new ErrorCodeException(statusCode, "network error");
            }
            if (TextUtils.isEmpty(content)) {
                throw new ErrorCodeException(0, "decrypt error");
            }
            JSONObject resJson = new JSONObject(content);

            int code = resJson.getInt("code");
            // A business code other than 2000000 throws with the server's message, leaving the
            // record's upload fields unset.
            if (code != 2000000) {
                throw new ErrorCodeException(code, resJson.optString("message"));
            }

            JSONObject data = resJson.getJSONObject("data");
            boolean isFinish = data.getBoolean("finish");

            // When finish is true, no upload id is stored. UploadStateListener.finishUpload
            // therefore skips its server call for such a record, and the fid kept here is the
            // final one.
            if (isFinish) {
                recordInfo.getMetaInfo().put("fid", data.optString("fid"));
                recordInfo.setState(FileUploadRecord.State.Uploaded);
            } else {
                recordInfo.setEndpoint(data.getString("upload_url"));
                recordInfo.setUploadId(data.getString("upload_id"));
                recordInfo.setBucketName(data.getString("bucket"));
                recordInfo.setObjectKey(data.getString("obj_key"));
                recordInfo.getMetaInfo().put("task_id", data.getString("task_id"));
                recordInfo.setCallback(data.optJSONObject("callback"));
            }

            // metadata is read with getJSONObject, so it must be present even when finish is true,
            // or a JSONException is thrown.
            JSONObject metadata = resJson.getJSONObject("metadata");
            String acc1 = metadata.optString("acc1");
            // acc1 and acc2 are Base64-decoded and joined with a dash, so decoded values 0 and 100
            // give acc_range "0-100".
            acc1 = new String(Base64.decode(acc1.getBytes(), Base64.NO_WRAP));
            String acc2 = metadata.optString("acc2");
            acc2 = new String(Base64.decode(acc2.getBytes(), Base64.NO_WRAP));
            recordInfo.getMetaInfo().put("acc_range", acc1 + "-" + acc2);
            // Defaults apply when the server omits them: 4194304 bytes (4 × 1024 × 1024, or 4 MiB)
            // per part and 1 upload thread.
            recordInfo.setPartSize(metadata.optLong("part_size", 4194304L));
            recordInfo.setPartThread(metadata.optInt("part_thread", 1));
            shouldSave = true;
        }
        // True if any size, digest or server field was written, so a record that already had all
        // of them and an upload id returns false.
        return shouldSave;
    }
}
