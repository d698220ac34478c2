package com.bravadex.android.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.controller.IAdController;
import com.bravadex.android.ad.data.AdConfig;

/**
 * 各广告SDK初始化相关的接口
 */
public interface AdSDKInterface {

    /**
     * 初始化SDK
     *
     * @param application 全局context
     * @param adConfig    Config类
     */
    void init(@NonNull Context application, AdConfig adConfig);


    /**
     * 获取针对该adn素材信息做操作的Controller类
     *
     * @return adn内针对素材处理的Controller类
     */
    Class<? extends IAdController> getAdControllerClass();

    /**
     * Tells the implementation which source key it reports; controllers expose theirs through
     * getSourceKey.
     */
    void setAdSourceKey(int sourceKey);

    void setAdConfig(AdConfig adConfig);
    /**
     * 请求必要权限
     * @param application context
     */
    public void requestPermissionIfNecessary(Context application);
}
