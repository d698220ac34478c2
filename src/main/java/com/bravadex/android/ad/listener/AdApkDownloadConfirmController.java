package com.bravadex.android.ad.listener;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * 自定义 Apk 下载二次确认弹窗控制接口。控制流程如下：
 *
 * 1. 用户首先调用 loadAdApkInfo 方法，获取apk信息；
 *
 * 2. 在 1. 的结果中调用 onConfirm/onCancel 来确认或者取消下载
 *
 */
public interface AdApkDownloadConfirmController {

    /**
     * 加载 APK 信息，信息会通过回调参数 callback 进行回传。<br>
     * 注意：返回空时，说明当前广告数据没有 apk 下载信息，无需进行二次确认直接进行下载操作即可。<br>
     *
     * @param callback apk信息加载回调
     */
    @UiThread
    void loadAdApkInfo(@NonNull AdApkInfoLoadCallback callback);

    /**
     * 确认下载
     */
    @UiThread
    void onConfirm();

    /**
     * 取消下载
     */
    @UiThread
    void onCancel();
}
