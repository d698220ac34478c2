/*
 * Declares the extra queries a splash ad offers on top of IAd. They cover view detection,
 * background image and logo sizing, load, download and display timestamps, price, click handling,
 * and showing the ad into a given ViewGroup. Implementations supply all of this data; the
 * interface holds no state and sets no call order.
 */
package com.bravadex.android.ad.data;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.export.IAd;
import com.bravadex.android.ad.monitor.MonitorInfo;

import java.util.Map;

public interface SplashAd extends IAd {
    boolean enableSplashAdViewDetect();

    /**
     * 检测平台开屏视图内是否存在二次确认弹窗
     */
    DetectorViewInfo detectorViewInfo(View rootView);

    MonitorInfo getAdAsset();

    String getAdSid();

    /**
     * 每次展示的广告样式
     */
    String getAdStyle();

    /**
     * 底图的宽高
     */
    Point getBkImageSize();

    /**
     * 底部 logo 应占的高度
     */
    int getBottomLogoHeight();

    /**
     * Logo是否在底图上
     */
    boolean isBottomLogoWhereonAdImage();

    int getAdSourceType();

    long getAdStartTimeStampMs();

    long getAdEndTimeStampMs();

    long getCountDownTimerMillSecond();

    /**
     * 广告从加载到服务端到获取到数据的时间
     */
    long getAdReceiveFromServiceTime();

    /**
     * 素材下载开始时间
     */
    long getAdDownloadStartTime();

    /**
     * 素材下载结束时间
     */
    long getAdDownloadEndTime();

    boolean isVideoAdPlayed();

    /**
     * 广告价格信息
     */
    int getCPMPrice();

    /**
     * 广告价格类型
     */
    String getCPMPriceTag();


    /**
     * 预加载类型
     */
    String getAdPreloadType();

    /**
     * 点击回调
     */
    Runnable getClickCallback();

    /**
     * 显示开屏广告视图
     */
    void showSplashAdView(ViewGroup viewGroup);

    boolean isFullScreen();

    /**
     * 是否自渲染
     */
    boolean isCustomRender();

    /**
     * 是否支持直播
     */
    boolean supportLive();

    /**
     * Typed only as Object, so callers must know the concrete type before they can use it.
     */
    Object getClickObject();

    /**
     * 额外的统计参数
     */
    @Nullable
    Map<String, String> getExtraStat();
}
