/*
 * Describes a stream's video size, rate, bitrate and rotation, its audio properties, and which
 * kind of input the video comes from. It moves through a Parcel for LLVOMediaConfig. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, and that order is not the
 * declaration order.
 */
package com.renvino.media.codec.configure;

import android.os.Parcel;
import android.os.Parcelable;

public class LLVOMediaDesc implements Parcelable {

    public int videoWidth;
    public int videoHeight;
    /**
     * videoDuration and videoRotation are not part of the parcelled form, so an instance rebuilt
     * from a Parcel has both at zero.
     */
    public long videoDuration;
    public int videoFrameRate;
    public int videoRotation;
    public int videoBitrate;
    public int maxBitrate;
    public int audioSampleRate;
    public int audioChannelLayout;
    public int audioFormat;
    /**
     * profile starts as an empty string rather than null. A value read back from a Parcel can
     * still be null if null was written.
     */
    public String profile = "";
    public int level;
    public boolean fromTexture;
    public boolean fromOesTexture;
    public boolean fromVideoBytes;

    public LLVOMediaDesc() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three input-source flags lead the parcelled form, each written as 1 or 0. Only 1
        // reads back as true.
        dest.writeInt(this.fromTexture ? 1 : 0);
        dest.writeInt(this.fromOesTexture ? 1 : 0);
        dest.writeInt(this.fromVideoBytes ? 1 : 0);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.videoFrameRate);
        dest.writeInt(this.videoBitrate);
        dest.writeInt(this.maxBitrate);
        dest.writeInt(this.audioSampleRate);
        dest.writeInt(this.audioChannelLayout);
        dest.writeInt(this.audioFormat);
        // The String is placed between ints, so changing its position shifts every later read.
        dest.writeString(this.profile);
        dest.writeInt(this.level);
    }

    public LLVOMediaDesc(Parcel in) {
        this.fromTexture = in.readInt() == 1;
        this.fromOesTexture = in.readInt() == 1;
        this.fromVideoBytes = in.readInt() == 1;
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.videoFrameRate = in.readInt();
        this.videoBitrate = in.readInt();
        this.maxBitrate = in.readInt();
        this.audioSampleRate = in.readInt();
        this.audioChannelLayout = in.readInt();
        this.audioFormat = in.readInt();
        this.profile = in.readString();
        this.level = in.readInt();
    }

    public static final Creator<LLVOMediaDesc> CREATOR = new Creator<LLVOMediaDesc>() {
        @Override
        public LLVOMediaDesc createFromParcel(Parcel in) {
            return new LLVOMediaDesc(in);
        }

        @Override
        public LLVOMediaDesc[] newArray(int size) {
            return new LLVOMediaDesc[size];
        }
    };
}
