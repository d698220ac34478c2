package com.uc.miniprogram.export.service;

import androidx.annotation.Keep;

import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

@Keep
public interface IMiniProgramTracerService {
  /**
   * 启动同应用时的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onLaunchSameApp(MiniProgramInfo miniProgramInfo);

  /**
   * 加载url 的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onLoadUrl(MiniProgramInfo miniProgramInfo);

  /**
   * onActivityCreate 的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onActivityCreate(MiniProgramInfo miniProgramInfo, boolean isReuseMiniAPP);

  /**
   * onActivityInitFinish 的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onActivityInitFinish(MiniProgramInfo miniProgramInfo);

  /**
   * onWebViewInitFinished 的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onWebViewInitFinished(MiniProgramInfo miniProgramInfo);

  /**
   * onPageFinished 的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onPageFinished(MiniProgramInfo miniProgramInfo);

  /**
   * onMiniAppExit 的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onMiniAppExit(MiniProgramInfo miniProgramInfo);

  /**
   * onMiniAppStop 的信号埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void onMiniAppStop(MiniProgramInfo miniProgramInfo);

  /**
   * downgrade 的埋点
   *
   * @param miniProgramInfo 小程序对象
   */
  void downgradeDeepLinkBoot(MiniProgramInfo miniProgramInfo, boolean isDowngrade, boolean status);


  /**
   * 加载 bundle 出错时的信号埋点
   *
   * @param miniProgramInfo     当前小程序对象
   * @param onlineAppInfoResult 加载的线上出错结果
   */
  void traceLoadBundleError(MiniProgramInfo miniProgramInfo, UCacheBundleInfo onlineAppInfoResult);

  /**
   * 桥接 端 接收到 上下文的数据
   *
   * @param miniProgramInfo   小程序对象
   * @param isHasConfigBridge 是否注入的是 浏览器 bridge
   * @param bridgeType        注入的 bridge 的类型
   */
  void onBundleReceived(MiniProgramInfo miniProgramInfo, boolean isHasConfigBridge, int bridgeType);
}
