/*
 * Holds one chunk of text-to-speech data as a plain mutable bean, together with the string keys
 * and fixed values used to describe such chunks. Callers fill it through the setters and read it
 * back through the getters. isEndSegment tells whether a chunk closes its stream by comparing its
 * segment against SEGMENT_END.
 */
package com.alrivik.feature.livechat.tts;

import androidx.annotation.Keep;

@Keep
public class TTSData {

    /**
     * Sample rates in hertz meant for mSampleRate.
     */
    public static final long PCM_16K = 16000;

    public static final long PCM_24K = 24000;

    /**
     * Key names for the fields; KEY_CLIENT_SESSION_ID is also the JSON key that TtsWindowHelper
     * uses for the session id in state reports.
     */
    public static final String KEY_BIZ_ID = "bizId";

    public static final String KEY_CLIENT_SESSION_ID = "client_session_id";

    public static final String KEY_TRIGGER_TYPE = "trigger_type";

    public static final String KEY_SEGMENT = "segment";

    public static final String KEY_CONTENT = "content";

    public static final String KEY_ENCODE = "encode";

    public static final String KEY_FORMAT = "format";

    public static final String KEY_SAMPLE_RATE = "sample_rate";

    public static final String KEY_BUFFER_TIME = "buffer_time";

    /**
     * Segment values that isEndSegment compares against; only SEGMENT_END makes it return true.
     */
    public static final String SEGMENT_START = "0";

    public static final String SEGMENT_END = "end";

    private String mBizId;

    private String mTriggerType;

    private String mSegment;

    private String mData;

    private String mEncode;

    private String mFormat;

    private long mSampleRate; //PCM_16K or PCM_24K

    private long mBufferTime; //上次播放到此位置

    public void setBizId(String chatSessionId) {
        this.mBizId = chatSessionId;
    }

    public void setTriggerType(String triggerType) {
        this.mTriggerType = triggerType;
    }

    public void setSegment(String segment) {
        this.mSegment = segment;
    }

    /**
     * The content is kept in mData and getContent returns it unchanged.
     */
    public void setContent(String data) {
        this.mData = data;
    }

    public void setEncode(String type) {
        this.mEncode = type;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public void setSampleRate(long sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public void setBufferTime(long bufferTime) {
        this.mBufferTime = bufferTime;
    }

    public String getBizId() {
        return mBizId;
    }

    public String getTriggerType() {
        return mTriggerType;
    }

    public String getSegment() {
        return mSegment;
    }

    public String getContent() {
        return mData;
    }

    public String getEncode() {
        return mEncode;
    }

    public String getFormat() {
        return mFormat;
    }

    public long getSampleRate() {
        return mSampleRate;
    }

    public long getBufferTime() {
        return mBufferTime;
    }

    /**
     * A null segment returns false, because equals is called on the constant rather than on
     * mSegment.
     */
    public boolean isEndSegment() {
        return SEGMENT_END.equals(mSegment);
    }

}
