/*
 * Turns a local file path into OssUploadParams: it checks that the file exists, then fills the
 * MD5, file name and upload type from the file itself wherever the constructor value is null or
 * empty, stores the params in resultHolder's first slot and also returns them.
 */
package com.alrivik.feature.aichat

import com.alrivik.ai.oss.AIOssException
import com.alrivik.ai.oss.OssUploadParams
import app.fileio2.FileUtils2
import app.file2.FileUtils3
import java.util.Locale
import java.util.UUID

class FileInfoBuilder(
    val contentMd5: String?,
    val fileName: String?,
    val fileType: String?,
    val resultHolder: Array<OssUploadParams?>
) : (Any?) -> Any? {
    /** 通过本地文件路径构建 OSS 上传参数 */
    override operator fun invoke(o: Any?): Any? {
        // Input that is null or not a String throws here.
        val realFilePath = o as String
        var md5: String? = contentMd5
        val exists = FileUtils2.exists(realFilePath)
        if (!exists) {
            // A missing file fails with code -1, tagged as failing at verify.
            throw AIOssException(-1, "File not exist: $realFilePath").apply { setFailAt("verify") }
        }
        if (contentMd5.isNullOrEmpty()) {
            md5 = FileUtils3.fileMd5(realFilePath)
        }
        val fileSize = FileUtils3.fileSize(realFilePath)
        val oriFileExtension = FileUtils3.fileExtension(realFilePath)
        var adjustFileName = fileName
        if (fileName.isNullOrEmpty()) {
            adjustFileName = UUID.randomUUID().toString().replace("-", "")
                .plus(".").plus(oriFileExtension)
        }
        var adjustUploadType = fileType
        if (adjustUploadType.isNullOrEmpty()) {
            // Example: extension jpg gives JPG; a null extension makes the !! throw
            // NullPointerException.
            adjustUploadType = oriFileExtension!!.uppercase(Locale.getDefault())
        }
        val params: OssUploadParams = OssUploadParams().apply {
            objectKey = realFilePath
            this.fileName = adjustFileName
            this.contentMd5 = md5
            this.fileType = adjustUploadType
            this.fileSize = fileSize
        }
        resultHolder[0] = params
        return params
    }
}
