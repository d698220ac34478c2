package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * A lottie doodle set by hand (not from the CMS config): the animation and image folders it was
 * unpacked to, how it is laid out and played, and the time window it is shown in.
 */
public class AnimDoodleData extends BaseCMSBizData {

    private String mDataType;
    private long mStartTime;
    private long mEndTime;

    /** Path of the lottie animation file. */
    public String mAnimDataPath;
    public String mImagePath;
    public String mImageNightPath;
    public String mImageWallpaperPath;
    public String mLinkUrl;
    @AnimDoodleData2.FROM_SET
    public int mFrom;

    public boolean mFillWidth;
    public int mInDensity;
    public int mLoopTimes;
    public int mWidth;
    public int mHeight;
    public int mPlayTimes;
    public int mTriggrType;
    public int mInsetBottom;
    public String mSeries;
    public boolean mUseHardware;

    public String getDataType() {
        return mDataType;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }
}
