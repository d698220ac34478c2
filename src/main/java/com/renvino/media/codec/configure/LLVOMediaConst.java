/*
 * Groups the integer codes used by the media settings into inner classes: video encoder choice,
 * audio sample rates, audio channel layout and audio sample formats.
 * LLVOMediaConfig.videoEncoderType starts as VIDEO_ENCODE_TYPE.AUTO.
 */
package com.renvino.media.codec.configure;

public class LLVOMediaConst {
    /**
     * AUTO is 0, the same value an unset int field holds.
     */
    public class VIDEO_ENCODE_TYPE {

        public static final int AUTO = 0;

        public static final int HARDWARE = 1;

        public static final int SOFTWARE = 2;
    }

    public class AUDIO_SAMPLE_RATE {

        /**
         * Each constant equals the rate it names in hertz, so it is a plain number and not an
         * index into a table.
         */
        public static final int RATE_7350 = 7350;

        public static final int RATE_8000 = 8000;

        public static final int RATE_11025 = 11025;

        public static final int RATE_12000 = 12000;

        public static final int RATE_16000 = 16000;

        public static final int RATE_22050 = 22050;

        public static final int RATE_24000 = 24000;

        public static final int RATE_32000 = 32000;

        public static final int RATE_44100 = 44100;

        public static final int RATE_48000 = 48000;

        public static final int RATE_64000 = 64000;

        public static final int RATE_88200 = 88200;

        public static final int RATE_96000 = 96000;
    }

    public class AUDIO_CHANNEL_LAYOUT {

        /**
         * MONO is 0, so an LLVOMediaDesc whose audioChannelLayout was never set already reads as
         * MONO.
         */
        public static final int MONO = 0;

        public static final int STEREO = 1;
    }

    public class AUDIO_FORMAT {

        /**
         * Codes 0 to 4 are interleaved formats, and codes 5 to 9 are the planar forms in the same
         * order. A planar code is its interleaved code plus 5, so Float 3 becomes Float_Planar 8.
         */
        public static final int UInt8 = 0;

        public static final int SInt16 = 1;

        public static final int SInt32 = 2;

        public static final int Float = 3;

        public static final int Double = 4;

        public static final int UInt8_Planar = 5;

        public static final int SInt16_Planar = 6;

        public static final int SInt32_Planar = 7;

        public static final int Float_Planar = 8;

        public static final int Double_Planar = 9;
    }
}
