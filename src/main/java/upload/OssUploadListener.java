package upload;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import java.util.Map;

/**
 * An UploadListener whose implementers name the callbacks onStatus, onUploadSuccess and
 * onUploadFailed; the UploadListener callbacks hand each event on to them.
 */
public interface OssUploadListener extends UploadListener {

    void onStatus(String fileKey, int percent);

    void onUploadSuccess(AIOssCallbackResponse response, String fileKey, long startTime, long transferId);

    void onUploadFailed(String fileKey, String errorCode, String errorMessage, Map<String, String> params);

    @Override
    default void onProgress(String fileKey, int percent) {
        onStatus(fileKey, percent);
    }

    @Override
    default void onSuccess(AIOssCallbackResponse response, String fileKey, long startTime, long transferId) {
        onUploadSuccess(response, fileKey, startTime, transferId);
    }

    @Override
    default void onFailure(String fileKey, String errorCode, String errorMessage, Map<String, String> params) {
        onUploadFailed(fileKey, errorCode, errorMessage, params);
    }
}
