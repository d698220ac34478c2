package com.bravadex.android.ad.listener;

import com.bravadex.android.ad.data.IInteractionInfo;
import com.bravadex.android.ad.data.SplashAd;

import java.util.Map;

/**
 * @description 开屏广告业务回调接口
 */
public interface AdSplashListener extends AdListener<SplashAd> {

    /**
     * 广告请求
     */
    void onAdRequest();

    /**
     * 广告加载成功后的回调<br>
     *
     * @param ad 广告数据
     */
    void onAdLoad(SplashAd ad);

    /**
     * 广告跳转Url<br>
     * 可在此获得广告跳转的URL，业务自行判断是否跳转。
     *
     * @param jumpUrl 广告跳转的URL
     */
    void jumpUrl(String jumpUrl);

    /**
     * 广告劫持扔出的回调.
     *
     * @param interceptType 劫持类型
     * @param attachInfo    其他附加信息
     */
    void onInterceptClick(int interceptType, Map<String, String> attachInfo);

    /**
     * 广告请求失败或者超时时回调
     */
    void onTimeout();

    /**
     * 倒计时结束时
     *
     * @param ad 广告数据
     */
    void onAdTimeOver(SplashAd ad);

    /**
     * 表示用户点击了跳过
     *
     * @param ad 广告数据
     */
    void onAdSkipped(SplashAd ad);


    /**
     * 下载进度系统提示 UI 显示状态的变更回调
     *
     * @param status 显示状态
     */
    @Override
    void onDownloadStatusChanged(int status);

    /**
     * 互动广告开始交互
     */
    void onAdInteractionStart(IInteractionInfo info);

    /**
     * 互动广告交互区域点击
     */
    void onAdInteractionClick(IInteractionInfo info);

    /**
     * 互动广告结束交互
     */
    void onAdInteractionEnd();

}
