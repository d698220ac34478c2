/*
 * Builds an OssUploadResponse by copying fields from another response through its setters. From an
 * OssUploadResponse it copies ten fields, including part size, checksum and part count.
 */
package app.oss.upload2;

import oss.MultipartResponse;
import oss.OssUploadResponse;

/**
 * Upload record copy.
 */
public class UploadRecordCopy extends OssUploadResponse {
    /**
     * 构造函数.
     *
     * @param response 响应.
     */
    public UploadRecordCopy(final OssUploadResponse response) {
        setBucketName(response.getBucketName());
        setEndpoint(response.getEndpoint());
        setETag(response.getETag());
        setUploadId(response.getUploadId());
        setObjectKey(response.getObjectKey());
        setPartSize(response.getPartSize());
        setChecksum(response.getChecksum());
        setFileSize(response.getFileSize());
        setPartCount(response.getPartCount());
        setLocation(response.getLocation());
    }

    /**
     * 构造函数.
     *
     * @param response 响应.
     */
    public UploadRecordCopy(final MultipartResponse response) {
        // A MultipartResponse offers only seven of those fields, so this constructor leaves part
        // size, checksum and part count unset.
        setBucketName(response.getBucketName());
        setEndpoint(response.getEndpoint());
        setETag(response.getETag());
        setUploadId(response.getUploadId());
        setObjectKey(response.getObjectKey());
        setFileSize(response.getFileSize());
        setLocation(response.getLocation());
    }
}
