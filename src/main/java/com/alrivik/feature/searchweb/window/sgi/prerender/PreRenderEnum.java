package com.alrivik.feature.searchweb.window.sgi.prerender;

/**
 * State of a pre-rendered search result page: not started, about to start, loading, loaded, or
 * failed.
 */
public enum PreRenderEnum {
    IDLE,
    PRE_START,
    START,
    SUCCESS,
    ERROR
}
