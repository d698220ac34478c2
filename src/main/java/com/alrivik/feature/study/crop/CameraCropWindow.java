/*
 * Hosts a CameraStudyCropView for one camera crop request in a window grouped as "camera" with
 * swipe gestures off and a black background and status bar. It keeps the CropRequestBuilder as its
 * crop context, which the controller reads back when it refreshes an already open window. Showing
 * the window applies a black navigation bar with light icons, and hiding it restores the bar. Page
 * stats combine base params from the context's sub tab, entry and QC mode, then the query fields,
 * the screen orientation taken from the cache item's level, and the crop stats.
 */
package com.alrivik.feature.study.crop;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import app.camera.brightness.BarStateListener;
import app.camera.stat2.StatParams;
import app.stat4.ExtraPageInfo;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;
import java.util.Map;

import renneto.RenneToKeys;

public class CameraCropWindow extends AbsWindow implements ExtraPageInfo, BarStateListener {

    private CameraStudyCropView cropView;
    private CameraCropPresenter presenter;
    private CameraCropController.CropRequestBuilder cropContext;
    private final Activity activity;

    public CameraCropWindow(@NonNull Activity activity, @NonNull CameraCropController.CropRequestBuilder cropContext, CameraCropPresenter presenter) {
        super(activity);
        this.setWindowGroup("camera");
        this.setWindowNickName("camera_crop");
        this.activity = activity;
        this.cropContext = cropContext;
        setEnableSwipeGesture(false);
        this.presenter = presenter;
        setWindowStatusBarMode(1);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setBackgroundColor(Color.BLACK);
        cropView = new CameraStudyCropView(activity, presenter);
        getLayerContainer().addView(cropView);
    }

    /**
     * Reports through the presenter's window rather than this one; nothing is sent while the
     * presenter holds no window.
     */
    public void reportStat() {
        CameraCropWindow window = this.presenter.getCropWindow();
        if (window != null) {
            StatAgent.updatePageStat(window, window.getExtras());
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onShow() {
        NavigationBarManager.getInstance().applyNavBarStyle(activity, Color.BLACK, NaviBarIconMode.LIGHT);
    }

    public CameraCropController.CropRequestBuilder getCropContext() {
        return cropContext;
    }

    public CameraStudyCropView getCropView() {
        return cropView;
    }

    @Override
    public void onHide() {
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    @Override
    public void onPause() {

    }

    @Override
    public String getPageName() {
        return "page_visual_edit";
    }

    @Override
    public String getSpm() {
        return StatParams.joinWithDot("visual", "edit");
    }

    @Override
    public Map<String, String> getExtras() {
        // Entry falls back to "default" and QC mode to "normal"; query_source and query_from are
        // put with a null fallback, so the map can hold null values.
        HashMap<String, String> basicBaseParams = StatParams.buildBaseParams(cropContext.getSubTab(), cropContext.getConfigValue(RenneToKeys.ENTRY, "default"), cropContext.getConfigValue(StudyCameraWindowConfig.QC_MODE, "normal"));
        basicBaseParams.put("query_source", cropContext.getConfigValue(RenneToKeys.QUERY_SOURCE, null));
        basicBaseParams.put("query_from", cropContext.getConfigValue(RenneToKeys.QUERY_FROM, null));
        CacheItem cacheItem = cropContext.cacheItem;
        // Requires a non-null cache item. A level of 0 or 180 gives "portrait", and 90 or 270
        // gives "landscape".
        String screenOrientation = cacheItem.getLevel() % 180 == 0 ? "portrait" : "landscape";
        basicBaseParams.put("screen_orientation", screenOrientation);
        // Crop stats are written last, so their keys replace any same-named base params.
        cropContext.getCropStats().fillStats(basicBaseParams);
        return basicBaseParams;
    }
}
