/*
 * Plain holder of one file's name, MD5, size and path, filled by UploadFileInfoMapper.
 */
package com.bririlin.publish.framework.upload.oss;

public class UploadFileInfo {

    String fileName;
    String contentMd5;
    long size;
    String filePath;

}
