/*
 * Holds a demuxer's stream description (optional audio and video track settings, a duration, an
 * update flag and a codec version) and carries it across process boundaries as a Parcelable.
 * Instances come from three places: the field constructor, create(Object), which pulls named
 * fields off a foreign object through ReflectUtil, and a Parcel via CREATOR. writeToParcel and the
 * Parcel constructors must agree on field order, and each nested config is preceded by a presence
 * byte so that a null track survives the trip. The accessors derive a millisecond duration and
 * fallback dimensions, while toUri and toString build an identifier and log text.
 */
package com.uc.apollo.media.codec;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.annotation.KeepForSdk;
import com.uc.apollo.util.ReflectUtil;
import com.uc.apollo.util.StringUtils;
import com.uc.apollo.util.Util;

@KeepForRuntime
public final class DemuxerConfig implements Parcelable {
    public AudioConfig mAudioConfig;
    public VideoConfig mVideoConfig;
    public long mDurationMicroseconds;
    public boolean mIsUpdate;
    public int mCodecVersion;

    /**
     * Integer division turns microseconds into milliseconds, so 5_000_999 becomes 5000; a zero or
     * negative duration yields -1.
     */
    public int getDuration() {
        if (mDurationMicroseconds > 0)
            return (int) (mDurationMicroseconds / 1000);
        else if (mDurationMicroseconds <= 0)
            return -1;
        else
            return Integer.MIN_VALUE;
    }

    /**
     * Falls back to 2 when there is no video config or the stored width is not positive;
     * getVideoHeight applies the same rule to the height.
     */
    public int getVideoWidth() {
        return mVideoConfig != null && mVideoConfig.mWidth > 0 ? mVideoConfig.mWidth : 2;
    }

    public int getVideoHeight() {
        return mVideoConfig != null && mVideoConfig.mHeight > 0 ? mVideoConfig.mHeight : 2;
    }

    /**
     * True only when an audio config exists and its valid() passes; AudioConfig.valid returns
     * true, so presence alone decides the result here.
     */
    public boolean audioEnable() {
        return mAudioConfig != null && mAudioConfig.valid();
    }

    public boolean videoEnable() {
        return mVideoConfig != null && mVideoConfig.valid();
    }

    /**
     * Stores the references as given, without copying; either config may be null, which the
     * accessors, writeToParcel and toString all check for.
     */
    public DemuxerConfig(AudioConfig audio, VideoConfig video, long durationMicroseconds, boolean isUpdate, int codecVersion) {
        mAudioConfig = audio;
        mVideoConfig = video;
        mDurationMicroseconds = durationMicroseconds;
        mIsUpdate = isUpdate;
        mCodecVersion = codecVersion;
    }

    /**
     * The nested create methods return null for null input, so a missing track on the source
     * object stays null here.
     */
    public DemuxerConfig(Object audioConfig, Object videoConfig, long duration, boolean isUpdate, int codecVersion) {
        this(AudioConfig.create(audioConfig), VideoConfig.create(videoConfig), duration, isUpdate, codecVersion);
    }

    /**
     * Returns null for null input. Otherwise it reads mAudioConfig, mVideoConfig, mDuration,
     * mIsUpdate and mCodecVersion by name, passing null, 0L, false or 0 as the last argument, and
     * the value read from mDuration is stored as mDurationMicroseconds.
     */
    public static DemuxerConfig create(Object demuxerConfig) {
        if (demuxerConfig == null)
            return null;
        Object a = ReflectUtil.getValue(Object.class, demuxerConfig, "mAudioConfig", null);
        Object v = ReflectUtil.getValue(Object.class, demuxerConfig, "mVideoConfig", null);
        long duration = ReflectUtil.getValue(long.class, demuxerConfig, "mDuration", 0L).longValue();
        boolean isUpdate = ReflectUtil.getValue(boolean.class, demuxerConfig, "mIsUpdate", false).booleanValue();
        int codecVersion = ReflectUtil.getValue(int.class, demuxerConfig, "mCodecVersion", 0).intValue();
        return new DemuxerConfig(a, v, duration, isUpdate, codecVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is duration, update flag as an int, codec version, then for each nested
        // config a presence byte (1 or 0) followed by its fields only when it is present. The
        // Parcel constructor reads in exactly this order, so changing one side alone misaligns
        // every later read.
        dest.writeLong(this.mDurationMicroseconds);
        dest.writeInt(this.mIsUpdate ? 1 : 0);
        dest.writeInt(this.mCodecVersion);
        if (this.mAudioConfig != null) {
            dest.writeByte((byte) 1);
            this.mAudioConfig.writeToParcel(dest, flags);
        }  else
            dest.writeByte((byte) 0);
        if (this.mVideoConfig != null) {
            dest.writeByte((byte) 1);
            this.mVideoConfig.writeToParcel(dest, flags);
        }  else
            dest.writeByte((byte) 0);
    }

    /**
     * Mirrors writeToParcel; a presence byte other than 1 leaves that config field null.
     */
    protected DemuxerConfig(Parcel in) {
        this.mDurationMicroseconds = in.readLong();
        // Any stored value other than 1 reads back as false.
        this.mIsUpdate = in.readInt() == 1;
        this.mCodecVersion = in.readInt();
        if (in.readByte() == 1)
            this.mAudioConfig =  new AudioConfig(in);
        if (in.readByte() == 1)
            this.mVideoConfig = new VideoConfig(in);
    }

    /**
     * Immutable audio track description; the byte arrays are kept by reference, not copied.
     */
    @KeepForSdk
    public static final class AudioConfig implements Parcelable {
        public final int mAudioCodec;
        public final int mChannels;
        public final int mSamplingRate;
        public final byte[] mExtraData;
        public final boolean mIsEncrypted;
        public final byte[] mAudioCodecDelayNs;
        public final byte[] mAudioSeekPrerollNs;

        public AudioConfig(int audioCodec, int channels, int samplingRate, boolean isEncrypted, byte[] extraData,
                           byte[] audioCodecDelayNs, byte[] audioSeekPrerollNs) {
            mAudioCodec = audioCodec;
            mChannels = channels;
            mSamplingRate = samplingRate;
            mIsEncrypted = isEncrypted;
            mExtraData = extraData;
            mAudioCodecDelayNs = audioCodecDelayNs;
            mAudioSeekPrerollNs = audioSeekPrerollNs;
        }

        /**
         * Uses the same reflective pattern as DemuxerConfig.create: ints are read with 0, the flag
         * with false and the arrays with null as the last argument.
         */
        public static AudioConfig create(Object audioConfig) {
            if (audioConfig == null)
                return null;
            int audioCodec = ReflectUtil.getValue(int.class, audioConfig, "mAudioCodec", 0);
            int channels = ReflectUtil.getValue(int.class, audioConfig, "mChannels", 0);
            int samplingrate = ReflectUtil.getValue(int.class, audioConfig, "mSamplingRate", 0);
            boolean isEncrypted = ReflectUtil.getValue(boolean.class, audioConfig, "mIsEncrypted", false);
            byte[] extraData = ReflectUtil.getValue(byte[].class, audioConfig, "mExtraData", null);
            byte[] audioCodecDelayNs = ReflectUtil.getValue(byte[].class, audioConfig, "mAudioCodecDelayNs", null);
            byte[] audioSeekPrerollNs = ReflectUtil.getValue(byte[].class, audioConfig, "mAudioSeekPrerollNs", null);
            return new AudioConfig(audioCodec, channels, samplingrate, isEncrypted, extraData, audioCodecDelayNs, audioSeekPrerollNs);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean valid() {
            return true;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes codec, channels, sampling rate, the encrypted flag as one byte, then the
            // three arrays. writeByteArray records a length ahead of the data, so createByteArray
            // in the Parcel constructor returns null for a null array.
            dest.writeInt(this.mAudioCodec);
            dest.writeInt(this.mChannels);
            dest.writeInt(this.mSamplingRate);
            dest.writeByte((byte) (this.mIsEncrypted ? 1 : 0));
            dest.writeByteArray(this.mExtraData);
            dest.writeByteArray(this.mAudioCodecDelayNs);
            dest.writeByteArray(this.mAudioSeekPrerollNs);
        }

        /**
         * Reads in the same order writeToParcel writes; any nonzero flag byte means encrypted.
         */
        protected AudioConfig(Parcel in) {
            this.mAudioCodec = in.readInt();
            this.mChannels = in.readInt();
            this.mSamplingRate = in.readInt();
            this.mIsEncrypted = in.readByte() != 0;
            this.mExtraData = in.createByteArray();
            this.mAudioCodecDelayNs = in.createByteArray();
            this.mAudioSeekPrerollNs = in.createByteArray();
        }

        /**
         * Used by Parcel readers and by DemuxerConfig's nesting to rebuild an AudioConfig from its
         * written fields.
         */
        public static final Parcelable.Creator<AudioConfig> CREATOR = new Parcelable.Creator<AudioConfig>() {
            @Override
            public AudioConfig createFromParcel(Parcel source) {
                return new AudioConfig(source);
            }

            @Override
            public AudioConfig[] newArray(int size) {
                return new AudioConfig[size];
            }
        };

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("AudioConfig: {audioCodec: ").append(mAudioCodec);
            sb.append(", channels: ").append(mChannels);
            sb.append(", samplingRate: ").append(mSamplingRate);
            sb.append(", isEncrypted: ").append(mIsEncrypted);
            // A null or empty array prints as "null"; otherwise StringUtils.toHex renders its
            // bytes.
            sb.append(", mExtraData: ").append(mExtraData != null && mExtraData.length != 0 ? StringUtils.toHex(mExtraData) : "null");
            sb.append(", mAudioCodecDelayNs: ").append(mAudioCodecDelayNs != null && mAudioCodecDelayNs.length != 0 ? StringUtils.toHex(mAudioCodecDelayNs) : "null");
            sb.append(", mAudioSeekPrerollNs: ").append(mAudioSeekPrerollNs != null && mAudioSeekPrerollNs.length != 0 ? StringUtils.toHex(mAudioSeekPrerollNs) : "null");
            sb.append(", }");
            return sb.toString();
        }
    }

    /**
     * Video counterpart of AudioConfig, with dimensions instead of channel, rate, delay and
     * preroll fields.
     */
    @KeepForSdk
    public static final class VideoConfig implements Parcelable {
        public final int mVideoCodec;
        public final int mWidth;
        public final int mHeight;
        public final byte[] mExtraData;
        public final boolean mIsEncrypted;

        public VideoConfig(int videoCodec, int width, int height, boolean isEncrypted, byte[] extraData) {
            mVideoCodec = videoCodec;
            mWidth = width;
            mHeight = height;
            mIsEncrypted = isEncrypted;
            mExtraData = extraData;
        }

        /**
         * Null input gives null; ints are read with 0, the flag with false and extraData with null
         * as the last argument.
         */
        public static VideoConfig create(Object videoConfig) {
            if (videoConfig == null)
                return null;
            int videoCodec = ReflectUtil.getValue(int.class, videoConfig, "mVideoCodec", 0);
            int width = ReflectUtil.getValue(int.class, videoConfig, "mWidth", 0);
            int height = ReflectUtil.getValue(int.class, videoConfig, "mHeight", 0);
            boolean isEncrypted = ReflectUtil.getValue(boolean.class, videoConfig, "mIsEncrypted", false);
            byte[] extraData = ReflectUtil.getValue(byte[].class, videoConfig, "mExtraData", null);
            return new VideoConfig(videoCodec, width, height, isEncrypted, extraData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean valid() {
            return true;
        }

        /**
         * mExtraData is written last, and the Parcel constructor reads it back with
         * createByteArray, so a null array round-trips as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mVideoCodec);
            dest.writeInt(this.mWidth);
            dest.writeInt(this.mHeight);
            dest.writeByte((byte) (this.mIsEncrypted ? 1 : 0));
            dest.writeByteArray(this.mExtraData);
        }

        /**
         * The order must match writeToParcel: codec, width, height, encrypted byte, then
         * extraData.
         */
        protected VideoConfig(Parcel in) {
            this.mVideoCodec = in.readInt();
            this.mWidth = in.readInt();
            this.mHeight = in.readInt();
            this.mIsEncrypted = in.readByte() != 0;
            this.mExtraData = in.createByteArray();
        }

        public static final Parcelable.Creator<VideoConfig> CREATOR = new Parcelable.Creator<VideoConfig>() {
            @Override
            public VideoConfig createFromParcel(Parcel source) {
                return new VideoConfig(source);
            }

            @Override
            public VideoConfig[] newArray(int size) {
                return new VideoConfig[size];
            }
        };

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("VideoConfig: {videoCodec: ").append(mVideoCodec);
            sb.append(", width: ").append(mWidth);
            sb.append(", height: ").append(mHeight);
            sb.append(", isEncrypted: ").append(mIsEncrypted);
            sb.append(", mExtraData: ").append(mExtraData != null && mExtraData.length != 0 ? StringUtils.toHex(mExtraData) : "null");
            sb.append("}");
            return sb.toString();
        }
    }

    public Uri toUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("blob://").append(mAudioConfig == null ? "" : mAudioConfig.hashCode())
            .append("-").append(mVideoConfig == null ? "" : mVideoConfig.hashCode())
            .append("/?duration=").append(mDurationMicroseconds);
        return Uri.parse(sb.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DemuxerConfig: {").append(mAudioConfig == null ? "" : mAudioConfig.toString() + ", ")
                .append(mVideoConfig == null ? "" : mVideoConfig.toString() + ", ")
                .append("duration: ").append(Util.timeFormat(getDuration()))
                .append(", isUpdate: ").append(mIsUpdate)
                .append(", codecVersion: ").append(mCodecVersion)
                .append("}");
        return sb.toString();
    }

    /**
     * Entry point Parcel readers use to rebuild a DemuxerConfig through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DemuxerConfig> CREATOR = new Parcelable.Creator<DemuxerConfig>() {
        @Override
        public DemuxerConfig createFromParcel(Parcel source) {
            return new DemuxerConfig(source);
        }

        @Override
        public DemuxerConfig[] newArray(int size) {
            return new DemuxerConfig[size];
        }
    };
}
