package com.alrivik.feature.study.main.dococr;

/**
 * An OCR observer that carries the OCR session id; the data manager falls back to it when a pure
 * data request names no session.
 */
public interface SessionOcrObserver extends OcrObserver {
    String getSessionId();
}
