/*
 * Opens the asset-add progress window on request and relays upload notifications to it. The
 * SHOW_ASSET_ADD_PROGRESS message wires a fresh LiveData, presenter and window together. It
 * creates the presenter before the window is pushed and keeps only a weak reference to that
 * window. Later notifications go to the most recently opened window while it is still reachable;
 * otherwise they are dropped.
 */
package com.alrivik.feature.selsara.window;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.bririlin.scank.feature.asset.model.TaskInfoData;
import com.alrivik.ui.base.controller.BaseController;

import java.lang.ref.WeakReference;

import visual.stat.IntPair;


import message.MessageIds;
import event.NotificationIds;

public class AssetsAddProgressController extends BaseController {

    /**
     * Values for the location string carried in the show message; only LOCATION_BOTTOM changes the
     * window's layout.
     */
    public static final String LOCATION_BOTTOM = "location_bottom";
    public static final String LOCATION_CENTER = "location_center";

    private WeakReference<AssetsAddProgressWindow> mRef;

    @Override
    public void onMessage(int mId, Message message) {
        if (mId == MessageIds.SHOW_ASSET_ADD_PROGRESS) {
            String location = (String) message.obj;
            //创建 window
            MutableLiveData<TaskInfoData> taskInfoLiveData = new MutableLiveData<>();
            AssetAddProgressPresenter presenter = new AssetAddProgressPresenter(getWindowManager(), taskInfoLiveData);
            AssetsAddProgressWindow assetsAddProgressWindow = new AssetsAddProgressWindow(getContext(), getWindowManager(), presenter, location);
            // The presenter is registered as the window's callbacks before its onCreate call and
            // before the push.
            assetsAddProgressWindow.setWindowCallBacks(presenter);
            presenter.onCreate();
            getWindowManager().pushWindow(assetsAddProgressWindow, false);
            mRef = new WeakReference<>(assetsAddProgressWindow);
        }
    }

    @Override
    public void onNotification(int notificationType, Message message) {
        if (mRef != null && mRef.get() != null) {
            AssetsAddProgressWindow assetsAddProgressWindow = mRef.get();
            if (assetsAddProgressWindow == null) return;
            if (notificationType == NotificationIds.ASSET_ADD_PROGRESS_UPDATE) {
                // 界面更新通知
                IntPair intPair = (IntPair) message.obj;
                assetsAddProgressWindow.updateProgress(intPair.second, intPair.first);
            } else if (notificationType == NotificationIds.ASSET_OSS_UPLOAD_SUCCESS) {
                // 开始轮询任务进度
                assetsAddProgressWindow.startProgressTracking((AssetUploadParams) message.obj);
            } else if (notificationType == NotificationIds.ASSET_ADD_FAILED) {
                // 展示上传失败的消息
                assetsAddProgressWindow.showFailureToast();
            }
        }
    }

}
