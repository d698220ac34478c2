/*
 * Hand-driven LifecycleOwner for the license scan phase. start moves its registry to RESUMED, sets
 * the license loading flag to false and gives the camera layer view model a view holder with the
 * immersive preview style. stop undoes each step: it clears the holder and style, re-enables the
 * bottom-menu scan button, sets the loading flag back to true and drives the registry through
 * PAUSE to DESTROYED. The started flag turns repeated start or stop calls into no-ops. Both calls
 * log and return without changing anything when called off the main thread.
 */
package com.alrivik.feature.study.main.license.model;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import logging.Logger;
import app.scan.vmodel.CameraLayerVModel;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.home.ICameraMainLayer;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.ucweb.common.util.thread.ThreadManager;

class LicenseScanLifecycleOwner implements LifecycleOwner {

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Guards start and stop so each runs only once per cycle; it is set only after the registry
     * events have been dispatched.
     */
    private boolean started = false;

    private ExtendedViewModelHub viewModelProvider;
    private LicenseLiveDataHolder licenseModel;

    public LicenseScanLifecycleOwner(ExtendedViewModelHub viewModelProvider, LicenseLiveDataHolder licenseModel) {
        this.viewModelProvider = viewModelProvider;
        this.licenseModel = licenseModel;
    }

    public void start(CameraLayerVModel.LayerViewProvider layerViewProvider) {
        if (started) {
            return;
        }
        // LiveData.setValue and the lifecycle registry both expect the main thread, so an
        // off-thread call is logged and ignored rather than applied.
        if (!ThreadManager.isMainThread()) {
            Logger.e("must run in main thread");
            return;
        }
        // CREATE is dispatched before RESUME so observers added to this owner move through the
        // states in order.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        started = true;

        licenseModel.getLoadingFlag().setValue(false);
        viewModelProvider.getViewModel(CameraLayerVModel.class).setViewHolder(layerViewProvider);
        viewModelProvider.getViewModel(CameraLayerVModel.class).getViewStyle().setValue(ICameraMainLayer.ViewStyle.IMMERSE_PREVIEW);
    }

    public void stop() {
        if (!started) {
            return;
        }
        if (!ThreadManager.isMainThread()) {
            Logger.e("must run in main thread");
            return;
        }
        // The flag is cleared first, and the view state is restored before PAUSE and DESTROY are
        // dispatched.
        started = false;
        viewModelProvider.getViewModel(CameraLayerVModel.class).setViewHolder(null);
        viewModelProvider.getViewModel(CameraLayerVModel.class).getViewStyle().setValue(ICameraMainLayer.ViewStyle.NO_STYLE);
        viewModelProvider.getViewModel(BottomMenuVModel.class).getScanEnabledLiveData().setValue(true);

        licenseModel.getLoadingFlag().setValue(true);

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

}
