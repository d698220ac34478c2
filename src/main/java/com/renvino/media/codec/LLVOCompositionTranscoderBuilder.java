/*
 * Holds the settings for a composition transcode and hands itself to
 * LVCompositionTranscoderWrapper when create is called. It is Parcelable, so the whole set of
 * settings can cross a Parcel and be rebuilt through CREATOR. The setters only store values and
 * check nothing; the wrapper receives the builder and its getters expose each setting.
 */
package com.renvino.media.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvino.media.codec.configure.LLVOMediaConfig;

import java.util.ArrayList;

public class LLVOCompositionTranscoderBuilder implements Parcelable {
    private int mOutputBitrate;
    private int mSoftEncodeCrf;
    private LLVOMediaConfig mMediaConfig;
    private String mOutputPath = "";
    private String mProtocol = "";
    private String mAssetDir;
    private boolean mOpenNativeStat;
    private ArrayList<String> mImageList = new ArrayList<>();
    private boolean mOpenSoftEncoder;
    private String mMultiFileBlockPathDir = "";

    public LLVOCompositionTranscoderBuilder() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding or moving a field in
     * one method without the other shifts every later read.
     */
    protected LLVOCompositionTranscoderBuilder(Parcel in) {
        mOutputBitrate = in.readInt();
        mSoftEncodeCrf = in.readInt();
        mMediaConfig = in.readParcelable(LLVOMediaConfig.class.getClassLoader());
        mOutputPath = in.readString();
        mProtocol = in.readString();
        mAssetDir = in.readString();
        // Booleans travel as one byte each, and any non-zero byte is read as true.
        mOpenNativeStat = in.readByte() != 0;
        // The default list is replaced by a new list created from the parcel, not filled in place.
        mImageList = in.createStringArrayList();
        mOpenSoftEncoder = in.readByte() != 0;
        mMultiFileBlockPathDir = in.readString();
    }

    public static final Creator<LLVOCompositionTranscoderBuilder> CREATOR = new Creator<LLVOCompositionTranscoderBuilder>() {
        @Override
        public LLVOCompositionTranscoderBuilder createFromParcel(Parcel in) {
            return new LLVOCompositionTranscoderBuilder(in);
        }

        @Override
        public LLVOCompositionTranscoderBuilder[] newArray(int size) {
            return new LLVOCompositionTranscoderBuilder[size];
        }
    };

    public void setMediaConfig(LLVOMediaConfig config) {
        mMediaConfig = config;
    }

    /**
     * 设置输出路径
     */
    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    /**
     * 创建视频合成器
     */
    public LLVOCompositionTranscoder create() {
        return new LVCompositionTranscoderWrapper(this);
    }

    /**
     * 创建视频合成器
     */
    public LLVOCompositionTranscoder create(boolean outputSEI) {
        // Same as create(), but also passes the outputSEI flag to the wrapper.
        return new LVCompositionTranscoderWrapper(this,outputSEI);
    }

    /**
     * 设置视频的合成协议字符串
     */
    public void setCompositionProtocol(String protocol) {
        mProtocol = protocol;
    }


    /**
     * 开启多场景分解
     */
    public void setEnableMultiFileBlock(String dir) {
        mMultiFileBlockPathDir = dir;
    }

    /**
     * 设置图片相册效果
     *
     * @param videos    素材目录
     * @param imageList 图片列表
     */
    public void setImageAlbumEffect(String videos, ArrayList<String> imageList) {
        mAssetDir = videos;
        // The list is cleared and refilled, so a second call replaces the images instead of
        // appending; a null list makes addAll throw NullPointerException after the old entries are
        // already gone.
        mImageList.clear();
        mImageList.addAll(imageList);
    }


    public String getAssetDir() {
        return mAssetDir;
    }

    public ArrayList<String> getImageList() {
        // Returns the internal list itself, so changes made by the caller change what the builder
        // holds and later writes to a parcel.
        return mImageList;
    }

    public boolean isOpenSoftEncoder() {
        return mOpenSoftEncoder;
    }

    public int getOutputBitrate() {
        return mOutputBitrate;
    }

    public void setOutputBitrate(int bitrate) {
        mOutputBitrate = bitrate;
    }

    public LLVOMediaConfig getMediaConfig() {
        return mMediaConfig;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public String getCompositionProtocol() {
        return mProtocol;
    }


    public void setSoftEncodeCrf(int crf) {
        mSoftEncodeCrf = crf;
    }

    public int getSoftEncodeCrf() {
        return mSoftEncodeCrf;
    }

    public void setOpenNativeStat(boolean open) {
        mOpenNativeStat = open;
    }

    public boolean isOpenNativeStat() {
        return mOpenNativeStat;
    }

    /**
     * 是否设置软件编码
     */
    public void setOpenSoftEncoder(boolean open) {
        mOpenSoftEncoder = open;
    }

    public String getMultiFileBlockPathDir() {
        return mMultiFileBlockPathDir;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOutputBitrate);
        dest.writeInt(mSoftEncodeCrf);
        dest.writeParcelable(mMediaConfig, flags);
        dest.writeString(mOutputPath);
        dest.writeString(mProtocol);
        dest.writeString(mAssetDir);
        dest.writeByte((byte) (mOpenNativeStat ? 1 : 0));
        // Written with writeStringList to match createStringArrayList on the reading side.
        dest.writeStringList(mImageList);
        dest.writeByte((byte) (mOpenSoftEncoder ? 1 : 0));
        dest.writeString(mMultiFileBlockPathDir);
    }
}
