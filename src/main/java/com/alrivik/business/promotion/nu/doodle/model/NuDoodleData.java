package com.alrivik.business.promotion.nu.doodle.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS item of the new-user doodle: the doodle file and link, its display info (the fields of the
 * manual doodle's DataInfo) and how many days it shows after the first start.
 */
@Keep
public class NuDoodleData extends BaseCMSBizData {
    @JSONField(name = "file_url")
    public String mFileUrl;

    @JSONField(name = "url")
    public String mLinkUrl;

    @JSONField(name = "fill_width")
    public boolean mFillWidth;

    @JSONField(name = "size_width")
    public int mWidth;

    @JSONField(name = "size_height")
    public int mHeight;

    @JSONField(name = "in_density")
    public int mInDensity;

    @JSONField(name = "inset_bottom")
    public int mInsetBottom;

    @JSONField(name = "loop_times")
    public int mLoopTimes;

    @JSONField(name = "play_times")
    public int mPlayTimes;

    @JSONField(name = "triggr_type")
    public int mTriggrType;

    @JSONField(name = "series")
    public String mSeries;

    /** Days the doodle shows, counted from the app start time. */
    @JSONField(name = "duration")
    public int mDuration;
}
