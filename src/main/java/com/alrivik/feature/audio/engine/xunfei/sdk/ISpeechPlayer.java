/*
 * Callbacks through which a synthesizer handler passes speech start, audio chunks, end, errors and
 * loading state to the player, tagged by synthesizer mode where needed.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk;

public interface ISpeechPlayer {
    void notifySpeakBegin();

    void appendAudioByteData(SpeechSynthesizer.SynthesizerMode mode, byte[] data);

    void notifySynthesizerEnd();

    void notifyError(SpeechSynthesizer.SynthesizerMode mode, int code, String msg);

    void notifySpeakLoading();

    void degradeUseLastOfflineTTS(String speakId, int code, String msg);
}
