/*
 * Fluent holder for ASR request settings: each setter stores its value and returns this, so calls
 * can be chained in any order.
 */
package app.asr2;

import com.alrivik.feature.qkasr.QkASRConstants;

import java.util.Map;

public class AsrRequest {
    private QkASRConstants.ASRType asrType;
    private QkASRConstants.SendAudioType audioSendType;
    private String language;
    /**
     * Stored as the caller's map reference, so later changes the caller makes to that map show
     * through getParams.
     */
    private Map<String,String> params;
    private String sessionId;
    /**
     * Stays 0 until setSampleRate is called; the object fields stay null until set.
     */
    private int sampleRate;

    public QkASRConstants.ASRType getAsrType() {
        return asrType;
    }

    public String getLanguage() {
        return language;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public QkASRConstants.SendAudioType getAudioSendType() {
        return audioSendType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public AsrRequest setAsrType(QkASRConstants.ASRType asrType) {
        this.asrType = asrType;
        return this;
    }

    public AsrRequest setLanguage(String language) {
        this.language = language;
        return this;
    }

    public AsrRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public AsrRequest setAudioSendType(QkASRConstants.SendAudioType audioSendType) {
        this.audioSendType = audioSendType;
        return this;
    }

    public AsrRequest setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public AsrRequest setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

}
