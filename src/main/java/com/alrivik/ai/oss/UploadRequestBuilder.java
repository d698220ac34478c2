/*
 * Rx mapping step that turns a local file path into OssUploadParams. It checks that the file
 * exists, derives the names and type, and stores the params on the timing context before returning
 * them.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import java.util.UUID;

import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

public final class UploadRequestBuilder implements io.reactivex.functions.Function {

    public final String customFileName;
    public final String mediaTypeKey;
    public final String customObjectName;
    public final String fileTypeLabel;
    public final UploadTimingContext session;

    public UploadRequestBuilder(String customFileName, String mediaTypeKey,
                                String customObjectName, String fileTypeLabel,
                                UploadTimingContext session) {
        this.customFileName = customFileName;
        this.mediaTypeKey = mediaTypeKey;
        this.customObjectName = customObjectName;
        this.fileTypeLabel = fileTypeLabel;
        this.session = session;
    }

    @Override
    public final Object apply(Object path) {
        try {
            String filePath = (String) path;
            // A missing file fails with code -1 and failAt "verify", and sneakyThrow passes the
            // exception on unwrapped.
            if (!FileUtils2.isFileExists(filePath)) {
                AIOssException error = new AIOssException(-1, "upload file not exist: " + filePath);
                error.setFailAt("verify");
                throw error;
            }

            // The endpoint field carries the file's MD5 string unless a custom file name is given,
            // and AuthorizationPoster sends it as Content-MD5.
            String endpoint = TextUtils.isEmpty(customFileName)
                    ? com.alibaba.sdk.android.oss.common.utils.BinaryUtil.calculateMd5Str(filePath)
                    : customFileName;
            long fileSize = FileUtils3.getFileSize(filePath);
            String ext = String.valueOf(FileUtils3.getFileExtension(mediaTypeKey));
            // Without a custom name, the object name is a random UUID with its hyphens removed
            // plus the extension, for example 32 hex characters followed by ".jpg".
            String objectName = TextUtils.isEmpty(customObjectName)
                    ? UUID.randomUUID().toString().replace("-", "") + "." + ext
                    : customObjectName;

            OssUploadParams params = new OssUploadParams();
            // bucket holds the object name, and objectKey holds the local path that
            // AuthorizationPoster opens as the upload source.
            params.bucket = objectName;
            params.endpoint = endpoint;
            params.fileSize = fileSize;
            params.objectKey = filePath;
            // Without a label, the type is the uppercased extension; for example, "jpg" becomes
            // "JPG".
            params.uploadType = TextUtils.isEmpty(fileTypeLabel)
                    ? ext.toUpperCase()
                    : fileTypeLabel;

            // session must be non-null here, or this step fails with a NullPointerException.
            this.session.params = params;
            return params;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as AIOssException unchanged, so they reach the Rx
            // error path as they are.
            throw sneakyThrow(thrown);
        }
    }

    // 在不声明受检异常的接口方法中原样抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
