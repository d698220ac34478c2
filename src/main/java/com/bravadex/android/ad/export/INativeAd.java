package com.bravadex.android.ad.export;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.data.LiveRoomInfo;

import java.util.List;

/**
 * Native ad contract; the action type values below decide which URL a click follows.
 */
public interface INativeAd extends IAd {

    String getAdId();

    /**
     * 获取创意区描述
     */
    String getCreativeAreaDesc();

    /**
     * 获取图片列表
     */
    List<ImageInfo> getImageInfos();

    View getImageAdView();

    View getVideoView();

    /**
     * 获取点击后链接
     */
    String getClkUrl();

    /**
     * 广告Logo的使用地址
     *
     * @return 广告Logo的使用地址
     * Advertising Logo Address
     */
    Bitmap getAdLogo();

    /**
     * 获取外露 LOGO 的地址
     *
     * @return 外露 LOGO 的地址
     * Address where LOGO is exposed
     */
    String getAppLogoUrl();

    /**
     * getActionType
     *
     * @return 行为类型
     * 0: 不能电击操作
     * 1: 根据【clkUrl】 电击操作
     * 2: 根据【ImageInfo.landingPageUrl】 电击操作
     * Behavior type
     * 0: Can't hit
     * 1: Hit according to [clkUrl]
     * 2: Hit according to [ImageInfo.landingPageUrl]
     */
    int getActionType();

    /**
     * 当前广告下载状态
     *
     * @return 当前广告下载状态
     * The download status of the current advertisement
     */
    int getDownloadStatus();

    /**
     * 获取广告容器
     *
     * @return 广告容器
     * Get ad container
     */
    ViewGroup getAdContainer();

    /**
     * 是否添加到容器的时候需要校验当前广告容器是否支持 alpha 属性
     * Whether it is necessary to check whether the current advertising container supports the [alpha] attribute when adding to the container.
     *
     * @return true: 是         true: yes
     * false：否          false: no
     */
    boolean isNeedCheckSupportAlpha();

    /**
     * 当 [isNeedCheckSupportAlpha]返回 false时，通过该方法获取自定义容器里面是否包含 logo
     * When [isNeedCheckSupportAlpha] returns false, this method is used to get whether a custom container contains a logo.
     *
     * @return true：包含 logo    true: contain logo
     * false: 不包含 logo  false: does not include logo
     */
    boolean isHasAdContainerLogo();

    /**
     * 获取广告标题
     *
     * @return 广告标题
     * get Ad title
     */
    String getTitle();

    /**
     * 获取广告描述
     *
     * @return 广告描述
     * get Ad description
     */
    String getDescription();


    /**
     * 是否应该拦截容器内部的所有区域的点击事件的下发
     * Should all click events in the container be intercepted?
     *
     * @return true：需要拦截
     * false：不需要拦截
     */
    boolean isInterceptMoveEvent();

    /**
     * 是否展示广告Logo
     * Whether to show ad Logo
     *
     * @return true： 展示
     * false： 不展示
     * true： show
     * false： do not show
     */
    boolean isShowAdLogo();

    /**
     * 是否开启下载前的 confirm 弹窗提示
     * Whether to turn on the confirm pop-up prompt before downloading
     *
     * @return true: 开启
     * false：不开启
     */
    boolean isDownloadAppConfirmOpen();

    /**
     * 获取直播间数据，如果非直播本方法会返回空
     */
    LiveRoomInfo getLiveRoomInfo();

    /**
     * 获取当前的样式
     */
    int getMode();

    /**
     * Redeclared here without a body; it behaves exactly like the inherited IAd method.
     */
    @Override
    String getRequestId();
}
