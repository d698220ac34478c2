package com.renvino.media.codec;

/**
 * Callbacks shared by the media processors (transcoder, combiner): progress, completion and a
 * numeric error code. Each processor's listener adds its own callbacks on top.
 */
public interface MediaProcessorListener {

    void onProgress(int progress);

    void onCompleted(boolean success);

    /**
     * Reports a numeric error code.
     */
    void onError(int error);
}
