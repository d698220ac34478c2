/*
 * Events an engine sends to its owner: state changes, buffering, completion with the final state,
 * errors, and switches between play beans.
 */
package com.alrivik.feature.audio.engine;

import androidx.annotation.Nullable;

public interface OnInnerPlayListener {
    void onIdle();

    void onStart();

    void onPause();

    void onStop();

    void onBuffering(boolean isBuffering);

    void onCompletion(AudioStateInfo stateInfo);

    void onError(String description, int code, int extra);

    /**
     * oldBean is nullable; newIndex gives the new bean's position.
     */
    void onPlayBeanChange(@Nullable AudioPlayBean oldBean, AudioPlayBean newBean, int newIndex);
}
