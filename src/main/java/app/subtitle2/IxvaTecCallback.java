/*
 * Defines the callbacks for a subtitle AI task's outcome: a failure with a reason code, task id,
 * message, score and optional data, or a success with non-null data. The nested helper forwards a
 * failure call to the given callback.
 */
package app.subtitle2;

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAIResultData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IxvaTecCallback {
    void onFailed(int reason, @NotNull String taskId, @NotNull String message, int score, @Nullable SubtitleAIResultData data);
    void onSucceeded(@NotNull String taskId, int score, @Nullable String statusText, @NotNull SubtitleAIResultData data);

    public final class SubtitleAiResultListenerDefaults {
        public static void onFailed$default(IxvaTecCallback callback, int reason, String taskId, String message, int score, SubtitleAIResultData data, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFailed");
            } else {
                // Bit 16 marks the data argument as omitted, so it becomes null. For example, mask
                // 16 passes null even when data was supplied.
                if ((mask & 16) != 0) {
                    data = null;
                }

                callback.onFailed(reason, taskId, message, score, data);
            }
        }
    }
}
