package com.alrivik.chat.config;

/**
 * Told the outcome of preloading an agent's base resources.
 */
public interface PreloadCallback {

    void onEvent(LoadResourceResult loadResourceResult);

    /** Same as {@link #onEvent}. */
    default void onResult(LoadResourceResult loadResourceResult) {
        onEvent(loadResourceResult);
    }
}
