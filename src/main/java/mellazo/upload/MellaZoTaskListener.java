/*
 * Declares callbacks for one upload task's lifecycle: start, progress as a percent, completion,
 * cancellation, and failure with an error code and message. Completion and failure may also carry
 * extra key-value info.
 */
package mellazo.upload;

import androidx.annotation.NonNull;

import java.util.Map;

public interface MellaZoTaskListener {
    void onStart(@NonNull MellaZoTask task);

    void onProgress(@NonNull MellaZoTask task, int percent);

    void onComplete(@NonNull MellaZoTask task, Map<String, String> extraInfo);

    void onCancel(@NonNull MellaZoTask task);

    void onError(@NonNull MellaZoTask task, String errorCode, String errorMsg, Map<String, String> extraInfo);
}
