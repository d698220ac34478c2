package com.alrivik.feature.integration.calveren.feedback;

import com.ucweb.common.util.thread.ThreadManager;

import calveren.feedback.ConsumeFeedbackTask;

/**
 * Sends card consume/display feedback (action type, content, time) to the feedback server on a
 * background thread, after the given delay in milliseconds.
 */
public final class CalveRenFeedback {

    private CalveRenFeedback() {
    }

    public static void report(String actionType, String actionContent, long actionTime, long delayMillis) {
        ConsumeFeedbackTask task = new ConsumeFeedbackTask(actionTime, actionContent, actionType);
        if (delayMillis > 0) {
            ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, task, delayMillis);
        } else {
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, task);
        }
    }

    public static void reportConsume(String actionType, String actionContent, long actionTime, long delayMillis) {
        report(actionType, actionContent, actionTime, delayMillis);
    }

    public static void recordDisplay(String actionType, String actionContent, long actionTime, long delayMillis) {
        report(actionType, actionContent, actionTime, delayMillis);
    }
}
