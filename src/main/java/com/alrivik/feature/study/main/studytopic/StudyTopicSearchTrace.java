package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode;
import com.alrivik.model.SettingFlags;

import app.trace3.StudyTopicTrace;

/**
 * Starts the search trace of one question search: its root "ObtainOriginImg" span, which the
 * later crop, request and page-load spans of the same trace id hang under. The trace name follows
 * the chosen answer mode, as the crop and result page spans do.
 */
public final class StudyTopicSearchTrace {

    private StudyTopicSearchTrace() {
    }

    public static void recordSearchTrace(String traceId) {
        if (traceId == null) {
            return;
        }
        String mode = SettingFlags.getString("ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name());
        String traceName = StudyTopicMode.DEEP_SEEK_MODE.name().equals(mode) ? "question_deepseek_trace" : "question_fastsearch_trace";
        StudyTopicTrace.INSTANCE.reportObtainOriginImg(traceId, traceName, null);
    }
}
