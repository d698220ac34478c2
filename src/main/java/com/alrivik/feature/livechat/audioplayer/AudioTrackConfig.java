/*
 * Holds shared audio-playback settings: the sample-rate formats and codec names a request can
 * carry, and a switch check. isStreamPlayProtocolEnabled returns true only when the SDK is
 * initialized and the named global option is enabled.
 */
package com.alrivik.feature.livechat.audioplayer;

import android.media.AudioTrack;

import com.MelvaLor.Apollo.ApolloSDK;

import app.video.VideoUtil;

public class AudioTrackConfig {
    public static final int ZERO_VALUE = 0;

    static {
        AudioTrack.getMinBufferSize(16000, 4, 2);
        AudioTrack.getMinBufferSize(24000, 4, 2);
    }

    public static boolean isStreamPlayProtocolEnabled() {
        return ApolloSDK.isInitialized() && VideoUtil.isGlobalOptionEnabled("ro.global.feature.stream_play_protocol");
    }

    public enum Format {
        /**
         * Each constant's rate is the sample rate in hertz, for example PCM_22K carries 22050 and
         * PCM_44K carries 44100.
         */
        PCM_8K(8000),
        PCM_16K(16000),
        PCM_24K(24000),
        PCM_22K(22050),
        PCM_32K(32000),
        PCM_44K(44100),
        PCM_48K(48000);

        public final int rate;

        Format(int rate) {
            this.rate = rate;
        }
    }

    public enum AudioCodeType {
        /**
         * Each codec constant carries its lower-case name as a string.
         */
        PCM("pcm"),
        MP3("mp3"),
        OPUS("opus");

        public final String type;

        AudioCodeType(String type) {
            this.type = type;
        }
    }
}
