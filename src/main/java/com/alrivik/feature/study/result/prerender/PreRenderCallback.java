package com.alrivik.feature.study.result.prerender;

/**
 * Single-method hook whose only operation is preload.
 */
public interface PreRenderCallback {
    void preload();
}
