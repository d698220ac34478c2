/*
 * Turns a local file path into the OssUploadToken the token request needs. It checks that the file
 * exists and takes the object key from the constructor or, when that is empty, from the file's
 * MD5. It reads the size and picks a file name, generating one when none was given. The result
 * maps bucket to the file name, objectKey to the key, expireTime to the size and endpoint to the
 * path, and OssTokenSource sends these as file_name, content_md5, size and filePath.
 */
package com.alrivik.office.oss;

import android.text.TextUtils;

import com.alrivik.office.OfficeFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import app.reactive.function.Function2;

import app.util5.StringUtils2;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

public final class OssUploadTokenMapper implements Function2 {

    public final String objectKey;
    public final String fileName;
    public final String sourcePath;

    public OssUploadTokenMapper(String objectKey, String fileName, String sourcePath) {
        super();
        this.objectKey = objectKey;
        this.fileName = fileName;
        this.sourcePath = sourcePath;
    }

    @Override
    public final Object apply(Object input) throws IOException {
        String path = (String) input;
        if (!FileUtils2.exists(path)) {
            throw new IllegalArgumentException("upload file not exist: " + path);
        }
        String expectObjectKey = this.objectKey;
        // An empty configured key falls back to the MD5 string computed from the file's contents.
        if (TextUtils.isEmpty(expectObjectKey)) {
            expectObjectKey = com.alibaba.sdk.android.oss.common.utils.BinaryUtil.calculateMd5Str(path);
        }

        long size = FileUtils3.getFileSize(path);
        OssUploadToken uploadToken = new OssUploadToken();
        String fileName = this.fileName;
        if (StringUtils2.isBlank(fileName)) {
            // A blank name becomes 32 hex digits from a random UUID, a dot, and the extension
            // OfficeFileUtil gives for sourcePath; an empty sourcePath leaves the name ending in a
            // bare dot.
            fileName = UUID.randomUUID().toString().replace("-", "") + "." + (!TextUtils.isEmpty(this.sourcePath) ? OfficeFileUtil.getExtension(new File(this.sourcePath)) : "");
        }
        uploadToken.bucket = fileName;
        uploadToken.objectKey = expectObjectKey;
        uploadToken.expireTime = size;
        uploadToken.endpoint = path;
        return uploadToken;
    }
}
