/*
 * Composition transcoder contract with a listener setter plus start and stop controls.
 */
package com.renvino.media.codec;

/**
 * 通用合成&转码器
 */
public interface LLVOCompositionTranscoder {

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
