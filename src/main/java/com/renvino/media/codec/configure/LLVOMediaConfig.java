/*
 * Holds the settings for one media processing job, including a nested LLVOMediaDesc, and moves
 * them through an Android Parcel. A Parcel is read by position, so writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. Any new field needs its write and
 * its read added at the same position in both.
 */
package com.renvino.media.codec.configure;

import android.os.Parcel;
import android.os.Parcelable;

public class LLVOMediaConfig implements Parcelable {

    /**
     * A fresh instance starts with isAutoClip, bgMusicLoop and async on, encoder type AUTO and an
     * empty LLVOMediaDesc, so callers only need to set what differs.
     */
    public boolean isAutoClip = true;
    public boolean isAudioOnly;
    public boolean isVideoOnly;
    public boolean isVideoCopy;
    public int videoEncoderType = LLVOMediaConst.VIDEO_ENCODE_TYPE.AUTO;
    public int preset;
    public boolean bgMusicLoop = true;
    public int progressInterval;
    public boolean async = true;
    public boolean musicMode;
    public LLVOMediaDesc mediaDesc = new LLVOMediaDesc();
    public int businessType;

    public boolean openH265;

    public String sei;
    public long serverTimeOffset;
    public int maxVideoFrameRate = 0;
    public int gop;

    public LLVOMediaConfig() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested description is written first, so the constructor must also read it first,
        // using a class loader that can find LLVOMediaDesc.
        dest.writeParcelable(this.mediaDesc, 0);
        dest.writeInt(this.isAutoClip ? 1 : 0);
        dest.writeInt(this.isAudioOnly ? 1 : 0);
        dest.writeInt(this.isVideoOnly ? 1 : 0);
        dest.writeInt(this.isVideoCopy ? 1 : 0);
        dest.writeInt(this.videoEncoderType);
        dest.writeInt(this.preset);
        dest.writeInt(this.bgMusicLoop ? 1 : 0);
        dest.writeInt(this.progressInterval);
        dest.writeInt(this.async ? 1 : 0);
        dest.writeInt(this.musicMode ? 1 : 0);
        dest.writeInt(this.businessType);
        // The write order here is not the declaration order: gop comes before sei, and openH265
        // comes last. The constructor follows this order, not the field list.
        dest.writeInt(this.gop);
        // sei may be null, because Parcel.writeString encodes null and readString returns null for
        // it.
        dest.writeString(this.sei);
        dest.writeLong(this.serverTimeOffset);
        dest.writeInt(this.maxVideoFrameRate);
        dest.writeInt(this.openH265 ? 1 : 0);
    }

    public LLVOMediaConfig(Parcel in) {
        this.mediaDesc = in.readParcelable(LLVOMediaDesc.class.getClassLoader());
        // Booleans are written as 1 or 0. Only 1 reads back as true, so any other stored int
        // becomes false.
        this.isAutoClip = in.readInt() == 1;
        this.isAudioOnly = in.readInt() == 1;
        this.isVideoOnly = in.readInt() == 1;
        this.isVideoCopy = in.readInt() == 1;
        this.videoEncoderType = in.readInt();
        this.preset = in.readInt();
        this.bgMusicLoop = in.readInt() == 1;
        this.progressInterval = in.readInt();
        this.async = in.readInt() == 1;
        this.musicMode = in.readInt() == 1;
        this.businessType = in.readInt();
        this.gop = in.readInt();
        this.sei = in.readString();
        this.serverTimeOffset = in.readLong();
        this.maxVideoFrameRate = in.readInt();
        this.openH265 = in.readInt() == 1;
    }

    public static final Creator<LLVOMediaConfig> CREATOR = new Creator<LLVOMediaConfig>() {
        @Override
        public LLVOMediaConfig createFromParcel(Parcel in) {
            return new LLVOMediaConfig(in);
        }

        @Override
        public LLVOMediaConfig[] newArray(int size) {
            return new LLVOMediaConfig[size];
        }
    };
}
