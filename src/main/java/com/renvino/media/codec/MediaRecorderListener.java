package com.renvino.media.codec;

/**
 * Callbacks of LLVOEncoder, delivered on the main thread: progress (two values from the native
 * side), completion once per run (success, output path, duration) and errors.
 */
public interface MediaRecorderListener {
    void onProcessState(int state, int progress);

    void onCompleted(boolean success, String outputPath, long duration);

    void onError(int errorCode);
}
