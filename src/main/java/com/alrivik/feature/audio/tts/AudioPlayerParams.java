/*
 * Plain holder of public fields for audio player launch options, with a toString that lists each
 * field for logging.
 */
package com.alrivik.feature.audio.tts;

import androidx.annotation.Keep;

@Keep
public class AudioPlayerParams {
    public int index;
    public int readerType;
    public boolean isManual;
    public String callbackUrl;
    public String playListUrl;
    public String isLatest;
    /**
     * 调用来源标识
     */
    public String tag;
    public int playerMode;
    public String source;
    public int windowId;

    public boolean tts;

    public boolean hide_ui;

    @Override
    public String toString() {
        // Strings are quoted and numbers and booleans are not, so a null string shows as 'null'.
        return "AudioPlayerParams{" +
                "index=" + index +
                ", readerType=" + readerType +
                ", isManual=" + isManual +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", playListUrl='" + playListUrl + '\'' +
                ", isLatest='" + isLatest + '\'' +
                ", tag='" + tag + '\'' +
                ", playerMode=" + playerMode +
                ", source='" + source + '\'' +
                ", windowId=" + windowId +
                ", tts=" + tts +
                ", hide_ui=" + hide_ui +
                '}';
    }

}
