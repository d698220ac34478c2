package com.bravadex.android.ad.listener;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.data.AdApkInfo;

/**
 * @description 广告回调接口
 */
public interface AdListener<T> {

    /**
     * 错误回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * 广告展示
     *
     * @param view 广告view
     * @param ad   广告数据
     */
    void onAdShow(View view, T ad);


    /**
     * 广告被点击
     *
     * @param view 广告view
     * @param ad   广告数据
     */
    void onAdClicked(View view, T ad);

    /**
     * 广告被关闭
     *
     * @param ad 广告数据
     */
    void onAdClosed(T ad);

    /**
     * APP 内部无法处理 apk 下载的场景，此时由业务层自行处理，
     * 需要获得 apk 信息，可调用{@link AdApkDownloadConfirmController#loadAdApkInfo(AdApkInfoLoadCallback)}，此时 apkInfo 参数为空；
     * 调用下载，可调用{@link AdApkDownloadConfirmController#onConfirm()}，此时 apkInfo 参数不为空；业务层自行处理其他逻辑。<br>
     *
     * @param activity {@link Activity} 可供 dialog 使用
     * @param apkInfo  apk 信息
     * @param callback {@link AdApkDownloadConfirmController} apk 信息加载回调
     */
    void onShowDownloadConfirmDialog(Activity activity, @Nullable AdApkInfo apkInfo,
            AdApkDownloadConfirmController callback);

    /**
     * 下载进度系统提示 UI 显示状态的变更回调
     *
     * @param status 显示状态
     */
    void onDownloadStatusChanged(int status);


}
