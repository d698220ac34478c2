package com.alrivik.feature.learn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Course video info for the learn pages: the play URL (and decryption key) of one chapter video.
 * Plain stand-in: the tree holds no course service to ask, so every request is answered with
 * {@link VideoInfoCallback#onFail} and no play URL is made up.
 */
public class CourseLearnModel {

    public static final String ERROR_NO_SERVICE = "-1";

    public interface VideoInfoCallback {
        void onSuccess(boolean isEncryptVideo, @NonNull String playUrl, @Nullable String encryptKey);

        void onFail(String errorCode, String errorMsg);
    }

    /**
     * @param isPlayTrialVideo 1 for the trial video, 0 for the full one
     */
    public static void requestCourseVideoInfo(String chapterId, String videoId, int isPlayTrialVideo, VideoInfoCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onFail(ERROR_NO_SERVICE, "no course service for chapter " + chapterId + ", video " + videoId);
    }
}
