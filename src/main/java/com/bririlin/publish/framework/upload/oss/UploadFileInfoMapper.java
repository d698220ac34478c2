/*
 * First map step of the upload flow: it turns a file path into an UploadFileInfo with name, MD5,
 * size and path. A missing file throws IllegalArgumentException, which ends the pipeline with that
 * error. The MD5 is computed with the OSS SDK's BinaryUtil only when none was supplied, and
 * OssUploadPipeline never supplies one.
 */
package com.bririlin.publish.framework.upload.oss;

import android.text.TextUtils;

import com.alrivik.office.OfficeFileUtil;

import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import io.reactivex.functions.Function;

import app.util5.StringUtils2;

/**
 * 将本地文件映射为上传前状态对象。
 */
public final class UploadFileInfoMapper implements Function {

    public final String contentMd5;

    public final String fileName;

    public final String sourcePath;

    public UploadFileInfoMapper(String contentMd5, String fileName, String sourcePath) {
        this.contentMd5 = contentMd5;
        this.fileName = fileName;
        this.sourcePath = sourcePath;
    }

    @Override
    public final Object apply(Object path) throws IOException {
        // 加载md5 和 filesize
        String filePath = (String) path;
        if(!FileUtils2.exists(filePath)){
            throw new IllegalArgumentException("upload file not exist: "+filePath);
        }
        String md5 = contentMd5;
        if (TextUtils.isEmpty(md5)) {
            md5 = com.alibaba.sdk.android.oss.common.utils.BinaryUtil.calculateMd5Str(filePath);
        }
        long fileSize = FileUtils3.getFileSize(filePath);

        UploadFileInfo fileInfo = new UploadFileInfo();
        String fileName = this.fileName;
        if (StringUtils2.isBlank(fileName)) {
            // A blank name becomes 32 hex characters from a UUID, then a dot and sourcePath's
            // extension. With an empty sourcePath the name ends in a bare dot.
            fileName = UUID.randomUUID().toString().replace("-", "") + "." + (TextUtils.isEmpty(sourcePath) ? "" : OfficeFileUtil.getExtension(new File(sourcePath)));
        }
        fileInfo.fileName = fileName;
        fileInfo.contentMd5 = md5;
        fileInfo.size = fileSize;
        fileInfo.filePath = filePath;
        return fileInfo;
    }
}
