/*
 * Prepares a record before any parts are sent. It fills in a missing size, MD5 and SHA-1 from the
 * local file. Then, if no upload id is stored yet, it asks the server to open an upload. The
 * server either says the file is finished, and the record is marked Uploaded, or returns the
 * endpoint, bucket, object key and task data that the auth request and later steps read back from
 * the record. The boolean result is true when any record field was filled in or changed.
 */
package app.clouddrive.upload5;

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

import ey.CancelCheck;
import ey.FileDigestUtil;

import java.io.File;

import noteurl.UrlHelper;

import org.json.JSONObject;

import app.clouddrive.upload3.UploadRequestFactory;

public class CloudUploadInitializer extends UploadRequestFactory {

    @Override
    public boolean doUpload(OssUploadRequest client, FileUploadRecord record, CancelCheck cancelCheck) throws Exception {
        File file = new File(record.getFilePath());
        boolean result = false;
        // A stored size of 0 counts as unknown. For an empty file the length is read again on
        // every call, and result becomes true each time.
        if (record.getTotalSize() == 0) {
            record.setTotalSize(file.length());
            result = true;
        }
        String md5 = record.getMD5();
        if (TextUtils.isEmpty(md5)) {
            // Digests are computed only when absent, so a record that already holds them keeps
            // them. cancelCheck is passed through to the digest routine.
            md5 = FileDigestUtil.computeMd5(file, cancelCheck);
            record.setMD5(md5);
            result = true;
        }
        String sha1 = record.getSHA1();
        if (TextUtils.isEmpty(sha1)) {
            sha1 = FileDigestUtil.computeSha1(file, cancelCheck);
            record.setSHA1(sha1);
            result = true;
        }
        // An existing upload id skips the server request entirely, so only the local fields above
        // can make result true.
        if (TextUtils.isEmpty(record.getUploadId())) {
            ReleaseConfig.isDevRelease();
            String domain = UrlHelper.resolve(
                CDParamsService.getInstance().getParamValue("tellenor_upload_request",
                    "https://notes-api.example/note/file/upload_request?uc_param_str=frprvesvutpcmi"
                ));

            String url = CloudDriveHelper.toEncodedUrlOpt(domain, true);
            JSONObject body = new JSONObject();
            body.put("md5", md5);
            body.put("sha1", sha1);
            body.put("size", record.getTotalSize());
            body.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            body.put("file_name", file.getName());
            body.put("format_type", record.getContentType());
            // Both timestamps take the file's last-modified time.
            body.put("l_created_at", file.lastModified());
            body.put("l_updated_at", file.lastModified());
            body.put("note_id", record.getMetaInfo().optString("note_id"));
            body.put("drive_id", record.getMetaInfo().optString("drive_id"));
            String jsonStr = body.toString();

            // Unlike the auth and completion requests, this one sends an extra content-encoding
            // header.
            HttpResponse response = Http.post(url, jsonStr.getBytes()).contentType("application/json")
                .addHeader("X-U-Content-Encoding", "wg")
                .addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
            String content = CloudDriveHelper.readResponseBody(response);
            int code = response.statusCode();
            // HTTP 400 is let through, so the server's JSON code and message reach the caller
            // instead of a generic network error. Any other non-200 status throws.
            if (code != 200 && code != 400) {
                throw new ErrorCodeException(code, "network error");
            }
            if (TextUtils.isEmpty(content)) {
                throw new ErrorCodeException(0, "decrypt error");
            }
            JSONObject jsonResponse = new JSONObject(content);
            code = jsonResponse.getInt("code");
            if (code != 0) {
                throw new ErrorCodeException(code, jsonResponse.optString("message"));
            }
            JSONObject jsonData = jsonResponse.getJSONObject("data");
            // When finish is true the record goes straight to Uploaded, and no endpoint, upload id
            // or task data is stored.
            if (jsonData.getBoolean("finish")) {
                record.getMetaInfo().put("thumbnail", jsonData.optString("thumbnail"));
                record.getMetaInfo().put("fid", jsonData.optString("fid"));
                // cloud_note_url is read from the top level of the reply, not from data.
                String telleNorUrl = jsonResponse.optString("cloud_note_url");
                record.getMetaInfo().put("cloud_note_url", telleNorUrl);
                record.setState(FileUploadRecord.State.Uploaded);
            } else {
                // 文件未完全上传
                record.setEndpoint(jsonData.getString("upload_url"));
                // getString throws on a missing key and aborts the call before it returns. Fields
                // read with optString may come back empty instead.
                record.setUploadId(jsonData.getString("upload_id"));
                record.setBucketName(jsonData.getString("bucket"));
                record.setObjectKey(jsonData.getString("obj_key"));
                // The task_id and auth_info saved here are what CloudUploadAuthFetcher later posts
                // back.
                record.getMetaInfo().put("task_id", jsonData.getString("task_id"));
                record.getMetaInfo().put("auth_info", jsonData.optString("auth_info"));
                record.setCallback(jsonData.optJSONObject("callback"));
            }
            // metadata is read in both branches, so the reply must contain it even when finish is
            // true, or getJSONObject throws.
            JSONObject metadata = jsonResponse.getJSONObject("metadata");
            // Each value is Base64 decoded, and the two are joined with a hyphen into acc_range.
            String acc1Raw = new String(Base64.decode(metadata.optString("acc1").getBytes(), Base64.NO_WRAP));
            String acc2Raw = new String(Base64.decode(metadata.optString("acc2").getBytes(), Base64.NO_WRAP));
            record.getMetaInfo().put("acc_range", acc1Raw + "-" + acc2Raw);
            // A missing part_size or part_thread is stored as -1.
            record.setPartSize(metadata.optLong("part_size", -1));
            record.setPartThread(metadata.optInt("part_thread", -1));
            result = true;
        }

        return result;
    }
}
