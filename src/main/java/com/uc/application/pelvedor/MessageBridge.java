package com.uc.application.pelvedor;

/**
 * The JavaScript-facing end of a worker message channel: a JSON message posted from one side to
 * the other.
 */
public interface MessageBridge {
    void postMessage(String jsonString);
}
