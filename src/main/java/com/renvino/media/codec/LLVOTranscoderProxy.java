/*
 * Wraps a native transcoder behind plain setters: the setters store paths, volumes and a start and
 * end time in fields, and init loads the native library, hands those values with a media config to
 * a new NativeTranscoder and keeps the handle it returns. The addFilter, start, stop and release
 * methods forward to the native object with that handle. They act only between a successful init
 * and release; otherwise they quietly do nothing.
 */
package com.renvino.media.codec;

import com.renvino.media.SoLoader;
import com.renvino.media.codec.configure.LLVOMediaConfig;

public class LLVOTranscoderProxy {
    private String mInputPath = "";
    private String mOutputPath = "";
    private String mMusicPath = "";
    private String mAudioVolume = "1.0";
    private String mMusicVolume = "1.0";
    private int mInputWidth;
    private int mInputHeight;
    private int mOutputWidth;
    private int mOutputHeight;
    private long mStartTime;
    private long mEndTime;
    private int mVideoOutputBitrate;
    private LLVOMediaConfig mMediaConfig;

    private NativeTranscoder mTranscoder;
    /**
     * Set true only once init has stored a native handle, and cleared by release. Being volatile,
     * a write on one thread is seen by the guard checks on any other.
     */
    private volatile boolean mInitState;

    public void addFilter(long clipObj) {
        if (mTranscoder != null && mInitState)
            mTranscoder.addFilter(mTranscoder.getNativeHander(), clipObj);
    }

    public void init(LLVOMediaConfig mediaConfig, TranscoderListener listener) {
        // If the library is not valid after loading, no transcoder is created and the state stays
        // false, so every later call is a silent no-op.
        SoLoader.tryLoadResources();
        if (SoLoader.isValid()) {
            mMediaConfig = mediaConfig;
            mTranscoder = new NativeTranscoder();

            // The fields are read once, here, so setters called after init do not reach this
            // native session. A null config is replaced by a newly constructed default one.
            long handler = mTranscoder.init(listener,mInputPath, mMusicPath, mOutputPath, mAudioVolume,
                    mMusicVolume, mStartTime, mEndTime, 23, mMediaConfig != null ? mMediaConfig : new LLVOMediaConfig());
            mTranscoder.setNativeHander(handler);
            mInitState = true;
        }
    }

    public void release() {
        // The guard keeps a second release, or one before init, from touching the native handle;
        // calling init again builds a new NativeTranscoder.
        if (mTranscoder != null && mInitState) {
            mTranscoder.release(mTranscoder.getNativeHander());
            mInitState = false;
        }
    }


    public void setAudioVolume(String audioVolume) {
        mAudioVolume = audioVolume;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setInputHeight(int inputHeight) {
        mInputHeight = inputHeight;
    }

    public void setInputPath(String inputPath) {
        mInputPath = inputPath;
    }

    public void setInputWidth(int inputWidth) {
        mInputWidth = inputWidth;
    }

    public void setMusicPath(String musicPath) {
        mMusicPath = musicPath;
    }

    public void setMusicVolume(String musicVolume) {
        mMusicVolume = musicVolume;
    }

    public void setOutputHeight(int outputHeight) {
        mOutputHeight = outputHeight;
    }

    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    public void setOutputWidth(int outputWidth) {
        mOutputWidth = outputWidth;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setVideoOutputBitrate(int videoOutputBitrate) {
        mVideoOutputBitrate = videoOutputBitrate;
    }

    public void start() {
        if (mTranscoder != null && mInitState)
            mTranscoder.start(mTranscoder.getNativeHander());
    }

    public void stop() {
        if (mTranscoder != null && mInitState)
            mTranscoder.stop(mTranscoder.getNativeHander());
    }

    @Override
    public String toString() {
        // The media config and init state are left out of this text.
        return "LLVOTranscoder{" +
                "mInputPath='" + mInputPath + '\'' +
                ", mOutputPath='" + mOutputPath + '\'' +
                ", mMusicPath='" + mMusicPath + '\'' +
                ", mAudioVolume='" + mAudioVolume + '\'' +
                ", mMusicVolume='" + mMusicVolume + '\'' +
                ", mInputWidth=" + mInputWidth +
                ", mInputHeight=" + mInputHeight +
                ", mOutputWidth=" + mOutputWidth +
                ", mOutputHeight=" + mOutputHeight +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mVideoOutputBitrate=" + mVideoOutputBitrate +
                ", mTranscoder=" + mTranscoder +
                '}';
    }
}
