package com.alrivik.business.promotion.doodle.model;

import androidx.annotation.IntDef;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CMS item for the lottie doodle ("cms_quark_anim_doodle2"). The JSON gives the zip name and three
 * JSON strings (data, show and prefetch info); AnimDoodleModel2 parses those strings into the
 * plain fields below and fills the image paths after unpacking. A hand-set doodle
 * (AnimDoodleData) is shown through the same shape via the copying constructor.
 */
public class AnimDoodleData2 extends BaseCMSBizData {

    /** Where the doodle came from: 0 the CMS config, 1 set by hand. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FROM_SET {
    }

    @JSONField(name = "file_url")
    public String mFileUrl;
    @JSONField(name = "url")
    public String mLinkUrl;
    @JSONField(name = "data_info")
    public String mDataInfo;
    @JSONField(name = "show_info")
    public String mShowInfo;
    @JSONField(name = "prefetch_info")
    public String mPrefetchInfo;

    public String mImagePath;
    public String mImageNightPath;
    public String mImageWallpaperPath;
    @FROM_SET
    public int mFrom;

    public boolean mUseHardware;
    public int mInDensity;
    public int mPlayTimes;
    public int mLoopTimes;
    public int mTriggrType;
    public int mWidth;
    public int mHeight;
    public int mInsetBottom;
    public boolean mFillWidth;
    public boolean mWallpaperUser;
    public boolean mDefaultShow;
    public String mSeries;
    public long mStartTime;
    public long mEndTime;

    public int mClickNum;
    public boolean mTomorrowRecover;
    public String mBundleName;
    public boolean mEnablePrefetch;
    public boolean mEnableDeepPrefetch;

    public AnimDoodleData2() {
    }

    /** Copies a hand-set doodle; what it does not carry keeps the defaults. */
    public AnimDoodleData2(AnimDoodleData data) {
        this.mid = data.mid;
        this.mImagePath = data.mImagePath;
        this.mImageNightPath = data.mImageNightPath;
        this.mImageWallpaperPath = data.mImageWallpaperPath;
        this.mLinkUrl = data.mLinkUrl;
        this.mFrom = data.mFrom;
        this.mFillWidth = data.mFillWidth;
        this.mInDensity = data.mInDensity;
        this.mLoopTimes = data.mLoopTimes;
        this.mWidth = data.mWidth;
        this.mHeight = data.mHeight;
        this.mPlayTimes = data.mPlayTimes;
        this.mTriggrType = data.mTriggrType;
        this.mInsetBottom = data.mInsetBottom;
        this.mSeries = data.mSeries;
        this.mUseHardware = data.mUseHardware;
        this.mStartTime = data.getStartTime();
        this.mEndTime = data.getEndTime();
    }

    /** True while the current time is inside the item's own show window. */
    public boolean isVaild() {
        long now = System.currentTimeMillis();
        return mStartTime <= now && now < mEndTime;
    }
}
