/*
 * Minimal analyzer contract with listener, close, pause and resume.
 */
package com.alrivik.feature.study.main.detector;

public interface QSAnalyzer {

    void setListener(DetectionListener listener);

    int close();

    void resume();

    void pause();
}
