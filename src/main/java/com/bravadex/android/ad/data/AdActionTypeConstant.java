/*
 * Int codes for the action an ad click triggers: download (1), landing page (2), live room (3).
 */
package com.bravadex.android.ad.data;

public class AdActionTypeConstant {
    /**
     * 点击广告后打开应用落地页的方式
     */
    public static final int TYPE_DETAIL = 2;
    /**
     * 点击广告后直接下载应用APK的方式
     */
    public static final int TYPE_DOWNLOAD = 1;
    //直播间广告
    public static final int TYPE_LIVE = 3;
}
