/*
 * Listener told when practice preparation starts and when its question manager is ready.
 */
package com.alrivik.feature.study.main.practice.capture;

import com.alrivik.feature.study.main.practice.model.PracticeQuestionManager;

public interface PracticeCallback {
    void onStart();

    void onModelReady(PracticeQuestionManager manager);
}
