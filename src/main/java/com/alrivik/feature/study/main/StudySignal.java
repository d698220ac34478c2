package com.alrivik.feature.study.main;

/**
 * Signals of the study module. CyleRioWindowManager.notifyScanTabOcrJsEvent takes one of its events; nothing in the
 * tree sends one yet, so the event carries nothing.
 */
public final class StudySignal {
    private StudySignal() {
    }

    public static class Event {
    }
}
