package com.bravadex.android.ad.data;

/**
 * 信息流广告type类型
 */
public class AdNativeTypeConstant {

    /**
     * 小图单图
     */
    public static final int MODE_SMALL_ONE_IMG = 2;

    /**
     * 大图单图
     */
    public static final int MODE_BIG_ONE_IMG = 3;

    /**
     * 组图
     */
    public static final int MODE_GROUP_IMGS = 4;

    /**
     * 横版视频
     */
    public static final int VIDEO = 5;

    /**
     * 竖版视频
     */
    public static final int VIDEO_VERTICAL = 6;

    /**
     * 竖版大图
     */
    public static final int VERTICAL_BIG_ONE_IMG = 7;

    /**
     * 视频直播
     */
    public static final int MODE_VIDEO_LIVE = 8;
}
