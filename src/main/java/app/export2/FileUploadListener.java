package app.export2;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/**
 * Receives the outcome of an upload: either completion with a code or an error.
 */
public interface FileUploadListener {
    /**
     * 上传完成时返回参数信息
     *
     * @param record   上传文件的一些参数信息和标识信息
     * @param errCode  错误码
     * @param response 服务器端返回内容
     * @param fileSize 上传文件大小
     */
    void onUploadComplete(FileUploadRecord record, int errCode, String response, int fileSize);

    /**
     * 上传出错
     */
    void onUploadError(FileUploadRecord record, int errCode, String errMsg);
}
