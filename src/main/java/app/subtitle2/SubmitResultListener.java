/*
 * Reports a subtitle AI task submission as either an error code with a message, or the task id
 * with its data.
 */
package app.subtitle2;

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData;

import org.jetbrains.annotations.NotNull;

public interface SubmitResultListener {
    void onSubmitError(int reason, @NotNull String message);
    void onSubmitted(@NotNull String taskId, @NotNull SubtitleAISubmitData data);
}
