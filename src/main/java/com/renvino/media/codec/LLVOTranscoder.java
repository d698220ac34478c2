/*
 * Transcoder contract with a listener setter plus start and stop.
 */
package com.renvino.media.codec;

/**
 * 转码器接口
 */
public interface LLVOTranscoder {

    void setOnTranscoderListener(TranscoderListener listener);

    /**
     * 开始
     */
    void start();

    /**
     * 结束
     */
    void stop();


}
