package upload;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import java.util.Map;

/**
 * An UploadListener whose implementers name the callbacks onUploadProgress, onUploadSucceed and
 * onUploadFail; the UploadListener callbacks hand each event on to them.
 */
public interface UploadCallback extends UploadListener {

    void onUploadSucceed(AIOssCallbackResponse response, String path, long fileSize, long duration);

    void onUploadProgress(String uploadId, int progress);

    void onUploadFail(String errorCode, String errorMsg, String orderId, Map<String, String> headers);

    @Override
    default void onProgress(String fileKey, int percent) {
        onUploadProgress(fileKey, percent);
    }

    @Override
    default void onSuccess(AIOssCallbackResponse response, String fileKey, long startTime, long transferId) {
        onUploadSucceed(response, fileKey, startTime, transferId);
    }

    @Override
    default void onFailure(String fileKey, String errorCode, String errorMessage, Map<String, String> params) {
        onUploadFail(errorCode, errorMessage, fileKey, params);
    }
}
