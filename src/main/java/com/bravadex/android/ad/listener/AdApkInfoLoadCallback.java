package com.bravadex.android.ad.listener;

import androidx.annotation.UiThread;

import com.bravadex.android.ad.data.AdApkInfo;

/**
 * Apk 信息加载回调
 */
public interface AdApkInfoLoadCallback {

    /**
     * 加载成功
     *
     * @param apkInfo 广告 apk 信息
     */
    @UiThread
    void onAdLoaded(AdApkInfo apkInfo);
}
