/*
 * Maps an upload's error code and message to a retry decision, clearing parts of the
 * FileUploadRecord where a fresh attempt is needed. Checks run in a fixed order and the first
 * match decides. For 32003 the answer comes from BackupActivityManager.ensureProductGranted, which
 * may block this call on network requests and a two-second sleep. Codes that match no earlier
 * check fall through to the compressed tag-file check and return true.
 */
package app.clouddrive.backup

import android.net.Uri
import android.text.TextUtils
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.upload.compress.CompressUploadHelper
import org.json.JSONException
import java.io.File

/**
 * 备份上传错误处理器（单例）
 */
object UploadErrorHandler {

    // Java callers reach the object as UploadErrorHandler.instance.
    @JvmField
    val instance: UploadErrorHandler = this

    /**
     * 处理上传错误，必要时重置上传记录。
     *
     * @param record   文件上传记录
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     * @return true 表示可重新上传
     */
    fun handleUploadError(record: FileUploadRecord, errorCode: Int, errorInfo: String?): Boolean {
        var tagFileInvalid: Boolean

        // Only uploadId is dropped here; hash and size stay as they are.
        if (errorCode == 404 && errorInfo != null && errorInfo.contains("NoSuchUpload")) {
            record.uploadId = ""
            return true
        }
        // Because of short-circuiting, file validity is checked only for other codes. fileUri is
        // parsed when set, otherwise filePath is used, and an invalid file with any other code
        // returns false.
        if (errorCode == 32003 || errorCode == 32004 ||
            (let {
                val fileUri = record.fileUri
                if (!TextUtils.isEmpty(fileUri))
                    CloudDriveUtils.isUriFileInvalid(Uri.parse(fileUri))
                else
                    CloudDriveUtils.isFileInvalid(File(record.filePath))
            })
        ) {
            // Only 32003 can return true in this branch, and only if the space claim succeeds.
            if (errorCode == 32003) {
                record.uploadId = ""
                return BackupActivityManager.ensureProductGranted(record)
            }
            return false
        }
        if (errorCode == 43005 || errorCode == 43006 || errorCode == 43008) {
            record.uploadId = ""
            record.clearHashDigest()
            record.totalSize = 0L
            return true
        }
        if (errorCode == 400 && !errorInfo.isNullOrEmpty()) {
            // A 400 without these messages retries unchanged; with either of them, uploadId, hash
            // and size are cleared first.
            if (!errorInfo.contains("InvalidDigest") && !errorInfo.contains("EntityTooLarge")) {
                return true
            }
            record.uploadId = ""
            record.clearHashDigest()
            record.totalSize = 0L
            return true
        }
        if (errorCode == 14001 && !errorInfo.isNullOrEmpty()) {
            if (errorInfo.contains("size mismatch")) {
                record.uploadId = ""
                record.clearHashDigest()
                record.totalSize = 0L
                return true
            }
            if (errorInfo.contains("task not found")) {
                record.uploadId = ""
                // A task-not-found error on a record with an empty backup_type and some bytes
                // already uploaded is not retried, though its uploadId is already cleared.
                if (record.getMetaInfoItem("backup_type")!!.isEmpty() && record.uploadedSize > 0) {
                    return false
                }
            }
            return true
        }
        if (errorCode == 31004 || errorCode == 31001) {
            return false
        }
        val compress_no_error_code = CompressUploadHelper.NO_ERROR_CODE
        val mStrTagPath = record.getMetaInfoItem("compress_tag_file_path")
        if (!TextUtils.isEmpty(mStrTagPath)) {
            tagFileInvalid = CloudDriveUtils.isFileInvalid(File(mStrTagPath))
        } else {
            tagFileInvalid = false
        }
        // An invalid tag file clears its path, result, md5 and sha1 together with uploadId, and
        // the upload is still retried.
        if (tagFileInvalid) {
            record.uploadId = ""
            record.setMetaInfoItem("compress_tag_file_path", "")
            try {
                record.metaInfo.put("compress_tag_result", "")
            } catch (e: JSONException) {
            }
            record.setMetaInfoItem("compress_tag_md5", "")
            record.setMetaInfoItem("compress_tag_sha1", "")
        }
        return true
    }
}
