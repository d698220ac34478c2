package com.alrivik.feature.study.crop;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import app.camera.brightness.BarStateListener;

import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Full-screen black window of the common crop screen, twin of CameraCropWindow with a
 * CommonCropView.
 */
public class CommonCropWindow extends AbsWindow implements BarStateListener {

    private final CommonCropView cropView;
    private final CameraCropController.CropRequestBuilder cropContext;
    private final Activity activity;

    public CommonCropWindow(@NonNull Activity activity, @NonNull CameraCropController.CropRequestBuilder cropContext, CropPresenter presenter) {
        super(activity);
        this.setWindowGroup("camera");
        this.setWindowNickName("common_crop");
        this.activity = activity;
        this.cropContext = cropContext;
        setEnableSwipeGesture(false);
        setWindowStatusBarMode(1);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setBackgroundColor(Color.BLACK);
        cropView = new CommonCropView(activity, presenter);
        getLayerContainer().addView(cropView);
    }

    public CameraCropController.CropRequestBuilder getCropContext() {
        return cropContext;
    }

    public CommonCropView getCropView() {
        return cropView;
    }

    @Override
    public void onShow() {
        NavigationBarManager.getInstance().applyNavBarStyle(activity, Color.BLACK, NaviBarIconMode.LIGHT);
    }

    @Override
    public void onHide() {
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    @Override
    public void onDestroy() {
        cropView.onDestroy();
    }
}
