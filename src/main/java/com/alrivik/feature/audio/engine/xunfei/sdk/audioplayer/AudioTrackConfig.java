/*
 * Holds the fixed PCM output format used for AudioPlayerManager's AudioTrack and lazily caches
 * whether MP3 playback is enabled.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.audioplayer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;

import com.uc.sdk.cms.CMSService;

import settings.SettingsManager;

/**
 * AudioTrack定义
 */

public class AudioTrackConfig {
    public static final int SAMPLE_RATE = 16000; // 采样率
    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;//单声道
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; //指定采样精度一个采样点占16位
    /**
     * For example, a minimum of 1280 bytes gives a 2560-byte buffer.
     */
    public static final int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT) * 2;//音频缓冲区,取最小缓冲区大小的两倍

    /**
     * Null until the first isEnableMP3AudioFormat call computes it.
     */
    private static volatile Boolean sEnableMp3AudioFormat;

    public static boolean isEnableMP3AudioFormat() {
        if (sEnableMp3AudioFormat == null) {
            // False below API 23; otherwise the local setting decides, defaulting to whether the
            // remote config value equals "1".
            sEnableMp3AudioFormat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && SettingsManager.getInstance().getBoolean("novel_online_tts_use_mp3_audio",
                                "1".equals(CMSService.getInstance().getParamConfig("cms_novel_online_tts_use_mp3_audio", "0"))));
        }
        return sEnableMp3AudioFormat;
    }
}
