package com.alrivik.feature.audio.engine;

/**
 * voice change能力抽象出来，变音可由多种实现。
 */
public interface IVoiceChangeable {
    /**
     * 用于更换声音
     * @param voice 要更换的声音
     */
    void updateVoice(TTSVoice voice);
}
