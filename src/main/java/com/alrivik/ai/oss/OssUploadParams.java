package com.alrivik.ai.oss;

/**
 * oss上传的参数
 */
public class OssUploadParams {
    // 环境
    public String endpoint;
    public String bucket;
    //  文件名字
    public String objectKey;
    // 业务类型
    public String uploadType;

    /**
     * In bytes; the stats observer divides it by 1024.
     */
    public long fileSize;

    // Name, MD5 and upper-case type of the file to upload (FileInfoBuilder fills them from the local path).
    public String fileName;
    public String contentMd5;
    public String fileType;
}
