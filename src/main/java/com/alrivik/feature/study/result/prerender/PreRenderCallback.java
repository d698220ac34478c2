package com.alrivik.feature.study.result.prerender;

/**
 * Single-method hook called once the pre-rendered result page is ready.
 */
public interface PreRenderCallback {
    void onReady();
}
