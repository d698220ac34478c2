/*
 * Callback contract for animation start, end, cancel and per-frame progress with an overhead
 * value.
 */
package com.alrivik.chat.input.imeani;

public interface AnimationCallback {
    void onStart();
    void onEnd();
    void onCancel();
    void onProgress(float progress, float overhead);
}
