package upload;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import java.util.Map;

/**
 * Hears one OSS file upload started through AIStudioFileUploadTools: progress in percent, the
 * server's callback response on success, or the error code, message and request params on
 * failure. Every call names the file key it is about.
 */
public interface UploadListener {

    void onProgress(String fileKey, int percent);

    void onSuccess(AIOssCallbackResponse response, String fileKey, long startTime, long transferId);

    void onFailure(String fileKey, String errorCode, String errorMessage, Map<String, String> params);
}
