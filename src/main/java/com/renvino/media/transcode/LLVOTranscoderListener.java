package com.renvino.media.transcode;

/**
 * Transcoder callbacks. The thread they run on is set by the internal transcoder.
 */
public interface LLVOTranscoderListener {

    /**
     * 转码进度回调
     *
     * @param progress 转码进度
     */
    void onProgress(int progress);

    /**
     * 编码完成回调
     *
     * @param isSuccess 编码是否成功
     */
    void onCompleted(boolean isSuccess);

    /**
     * Reports a numeric error code.
     */
    void onError(int error);
}
