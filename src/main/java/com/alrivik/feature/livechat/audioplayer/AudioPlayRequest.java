/*
 * Carries one playback request for the live-chat audio player: audio bytes, session id, speed,
 * voice, codec, sample-rate format and an event callback. Requests are normally assembled through
 * newBuilder(), whose build() copies every builder field into a new request through the public
 * setters. Those setters stay public, so a built request can still be changed afterwards. The
 * builder and the plain class use different format defaults, which matters if a request is created
 * without the builder.
 */
package com.alrivik.feature.livechat.audioplayer;

import app.apollo.ApolloEventListener;

public class AudioPlayRequest {
    /**
     * The array reference is stored as given, so later changes the caller makes to that array show
     * up in this request.
     */
    private byte[] audioData;
    private String sessionId;
    /**
     * Defaults to normal speed, 1.0.
     */
    private float speed = 1.0f;
    private String voice;

    public AudioTrackConfig.AudioCodeType getCodecType() {
        return codecType;
    }

    public AudioTrackConfig.Format getFormat() {
        return format;
    }

    public ApolloEventListener getCallback() {
        return callback;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public String getSessionId() {
        return sessionId;
    }

    public float getSpeed() {
        return speed;
    }

    public String getVoice(){
        return voice;
    }

    /**
     * Defaults to raw PCM; LiveAudioPlayerManager.startPlay only treats MP3 specially.
     */
    private AudioTrackConfig.AudioCodeType codecType = AudioTrackConfig.AudioCodeType.PCM;
    /**
     * No default here, so a request made without the builder has a null format until setFormat is
     * called; the builder supplies PCM_16K instead.
     */
    private AudioTrackConfig.Format format;
    private ApolloEventListener callback;

    /**
     * The builder constructor is package-private, so code outside this package creates requests
     * only through this method.
     */
    public static AudioPlayRequestBuilder newBuilder() {
        return new AudioPlayRequestBuilder();
    }

    public void setCodecType(AudioTrackConfig.AudioCodeType codecType) {
        this.codecType = codecType;
    }

    public void setFormat(AudioTrackConfig.Format format) {
        this.format = format;
    }

    public void setCallback(ApolloEventListener callback) {
        this.callback = callback;
    }

    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public static final class AudioPlayRequestBuilder {
        private byte[] audioData;
        private String sessionId;
        private float speed = 1.0f;
        private String voice;
        private AudioTrackConfig.AudioCodeType codecType = AudioTrackConfig.AudioCodeType.PCM;
        /**
         * Builder default of 16 kHz PCM, the same format appendAudioDataDefault passes.
         */
        private AudioTrackConfig.Format format = AudioTrackConfig.Format.PCM_16K;
        private ApolloEventListener callback;

        AudioPlayRequestBuilder(){

        }

        public AudioPlayRequestBuilder withCodecType(AudioTrackConfig.AudioCodeType codecType) {
            this.codecType = codecType;
            return this;
        }

        public AudioPlayRequestBuilder withFormat(AudioTrackConfig.Format format) {
            this.format = format;
            return this;
        }

        public AudioPlayRequestBuilder withCallback(ApolloEventListener callback) {
            this.callback = callback;
            return this;
        }

        public AudioPlayRequestBuilder withAudioData(byte[] audioData) {
            this.audioData = audioData;
            return this;
        }

        public AudioPlayRequestBuilder withSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public AudioPlayRequestBuilder withSpeed(float speed) {
            this.speed = speed;
            return this;
        }
        public AudioPlayRequestBuilder withVoice(String voice){
            this.voice = voice;
            return this;
        }
        /**
         * Copies all seven builder fields into a fresh request and leaves the builder unchanged,
         * so the same builder can produce further requests with the same values.
         */
        public AudioPlayRequest build() {
            AudioPlayRequest audioPlayRequest = new AudioPlayRequest();
            audioPlayRequest.setSessionId(this.sessionId);
            audioPlayRequest.setAudioData(this.audioData);
            audioPlayRequest.setFormat(this.format);
            audioPlayRequest.setCallback(this.callback);
            audioPlayRequest.setCodecType(this.codecType);
            audioPlayRequest.setSpeed(this.speed);
            audioPlayRequest.setVoice(this.voice);
            return audioPlayRequest;
        }
    }
}
