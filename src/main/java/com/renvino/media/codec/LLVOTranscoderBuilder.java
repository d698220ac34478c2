/*
 * Holds the settings for one transcode job and turns them into a transcoder through create. These
 * settings are the input and output paths, output size, bitrate, software-encoder CRF, a cut
 * window in microseconds, background music path and volumes, filters, a media config and a text
 * protocol. The path and size setters return the builder so calls can be chained, while the other
 * setters return void. It can travel in a Parcel, and writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package com.renvino.media.codec;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvino.media.LLVOFilter;
import com.renvino.media.codec.configure.LLVOMediaConfig;

import java.util.ArrayList;
import java.util.List;

public class LLVOTranscoderBuilder implements Parcelable {

    /**
     * Paths start as empty strings rather than null, so their getters return "" until a setter
     * runs.
     */
    private String mInputPath = "";
    private String mOutputPath = "";

    private int mOutputWidth;
    private int mOutputHeight;
    private int mOutputBitrate;
    private int mSoftEncodeCrf;

    /**
     * Cut points are in microseconds; LLVOTranscoderInternal divides them by 1000 to get the
     * milliseconds it writes into its JSON protocol.
     */
    private long mStartCutTimeUs;
    private long mEndCutTimeUs;

    private String mMusicPath = "";
    /**
     * Volumes are kept as text; LLVOTranscoderInternal fills them with String.valueOf(float), so
     * 0.5f is stored as "0.5".
     */
    private String mAudioVolume = "";
    private String mMusicVolume = "";
    private long mMusicMaxTime;

    private List<LLVOFilter> mFilterList = new ArrayList<LLVOFilter>();

    private LLVOMediaConfig mMediaConfig;

    private String mTextProtocol;

    /**
     * Private, so outside code has to use the Context or Parcel constructors.
     */
    private LLVOTranscoderBuilder() {

    }

    /**
     * The context is not stored, and every field keeps its declared default.
     */
    public LLVOTranscoderBuilder(Context context) {
    }

    /**
     * Parcel calls this to rebuild the builder on the receiving side, and it goes through the
     * protected Parcel constructor.
     */
    public static final Creator<LLVOTranscoderBuilder> CREATOR = new Creator<LLVOTranscoderBuilder>() {
        @Override
        public LLVOTranscoderBuilder createFromParcel(android.os.Parcel in) {
            return new LLVOTranscoderBuilder(in);
        }

        @Override
        public LLVOTranscoderBuilder[] newArray(int size) {
            return new LLVOTranscoderBuilder[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly: four ints after the two paths, then three longs
     * spaced by the music strings, then the config and text protocol. Reordering either side
     * shifts every later field. The config is read with LLVOMediaConfig's class loader.
     */
    protected LLVOTranscoderBuilder(android.os.Parcel in) {
        mInputPath = in.readString();
        mOutputPath = in.readString();
        mOutputWidth = in.readInt();
        mOutputHeight = in.readInt();
        mOutputBitrate = in.readInt();
        mSoftEncodeCrf = in.readInt();
        mStartCutTimeUs = in.readLong();
        mEndCutTimeUs = in.readLong();

        mMusicPath = in.readString();
        mAudioVolume = in.readString();
        mMusicVolume = in.readString();
        mMusicMaxTime = in.readLong();

        mMediaConfig = in.readParcelable(LLVOMediaConfig.class.getClassLoader());
        mTextProtocol = in.readString();
    }

    /**
     * Null filters are ignored, and duplicates are kept in the order they were added.
     */
    public void addFilter(LLVOFilter filter) {
        if (filter != null) {
            mFilterList.add(filter);
        }
    }

    public String getAudioVolume() {
        return mAudioVolume;
    }

    public void setAudioVolume(String audioVolume) {
        this.mAudioVolume = audioVolume;
    }

    public long getEndCutTimeUs() {
        return mEndCutTimeUs;
    }

    public void setEndCutTimeUs(long endCutTimeUs) {
        this.mEndCutTimeUs = endCutTimeUs;
    }

    /**
     * Returns the builder's own list, not a copy, so changes made through it change the builder.
     */
    public List<LLVOFilter> getFilterList() {
        return mFilterList;
    }

    public String getInputPath() {
        return mInputPath;
    }

    public LLVOTranscoderBuilder setInputPath(String inputPath) {
        this.mInputPath = inputPath;
        return this;
    }

    public LLVOMediaConfig getMediaConfig() {
        return mMediaConfig;
    }

    public void setMediaConfig(LLVOMediaConfig mediaConfig) {
        this.mMediaConfig = mediaConfig;
    }

    public long getMusicMaxTime() {
        return mMusicMaxTime;
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public void setMusicPath(String musicPath) {
        this.mMusicPath = musicPath;
    }

    public String getMusicVolume() {
        return mMusicVolume;
    }

    public void setMusicVolume(String musicVolume) {
        this.mMusicVolume = musicVolume;
    }

    public int getOutputBitrate() {
        return mOutputBitrate;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public LLVOTranscoderBuilder setOutputPath(String outputPath) {
        this.mOutputPath = outputPath;
        return this;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public LLVOTranscoderBuilder setOutputSize(int width, int height) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
        return this;
    }

    public int getSoftEncodeCrf() {
        return mSoftEncodeCrf;
    }

    public long getStartCutTimeUs() {
        return mStartCutTimeUs;
    }

    public String getTextProtocol() {
        return mTextProtocol;
    }

    /**
     * Each call makes a new LVTranscoderWrapper and passes this builder to it.
     */
    public LLVOTranscoder create() {
        LVTranscoderWrapper transcoder = new LVTranscoderWrapper(this);
        return transcoder;
    }

    /**
     * LLVOTranscoderInternal passes true here when LLVOInternal.MediaService is null and false
     * otherwise.
     */
    public LLVOTranscoder create(boolean useJVM) {
        LVTranscoderWrapper transcoder = new LVTranscoderWrapper(this, useJVM);
        return transcoder;
    }

    public void setOutputBitrate(int outputBitrate) {

        this.mOutputBitrate = outputBitrate;
    }

    public void setSoftEncodeCrf(int softEncodeCrf) {
        this.mSoftEncodeCrf = softEncodeCrf;
    }

    public void setStartCutTimeUs(long startCutTimeUs) {
        this.mStartCutTimeUs = startCutTimeUs;
    }

    public void setTextProtocol(String textProtocol) {
        this.mTextProtocol = textProtocol;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mInputPath);
        dest.writeString(mOutputPath);
        dest.writeInt(mOutputWidth);
        dest.writeInt(mOutputHeight);
        dest.writeInt(mOutputBitrate);
        dest.writeInt(mSoftEncodeCrf);
        dest.writeLong(mStartCutTimeUs);
        dest.writeLong(mEndCutTimeUs);
        dest.writeString(mMusicPath);
        dest.writeString(mAudioVolume);
        dest.writeString(mMusicVolume);
        dest.writeLong(mMusicMaxTime);
        // A null config is allowed and comes back as null from readParcelable.
        dest.writeParcelable(mMediaConfig, flags);
        dest.writeString(mTextProtocol);
    }
}
