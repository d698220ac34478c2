/*
 * Pairs a detector kind, given as one of the three DET_IGNORE constants, with optional view text.
 * Both fields are public and stay mutable after construction.
 */
package com.bravadex.android.ad.data;

import androidx.annotation.Nullable;

/**
 * 防误点监测视图
 */
public class DetectorViewInfo {
    public static final int DET_IGNORE_DIRECT = 0;
    public static final int DET_IGNORE_AFTER_CHECK_TXT = 1;
    public static final int DET_IGNORE_FORBID = -1;
    /**
     * 类型，取值为 DET_IGNORE_DIRECT、DET_IGNORE_AFTER_CHECK_TXT 或 DET_IGNORE_FORBID
     */
    public int mDetectorViewType;
    /**
     * 视图文本内容，可为空
     */
    @Nullable
    public String mViewContent;

    public DetectorViewInfo(int detectorType, @Nullable String txt) {
        mViewContent = txt;
        mDetectorViewType = detectorType;
    }


}
