/*
 * Sets up one configurable camera tab from its GenealConfigBean: camera switching, the tips
 * effect, bottom-menu behaviour in single-tab mode, and the params handed to the result presenter.
 * Whenever this tab becomes the current tab and the config asks for front facing, it posts a retry
 * progress of 0. A static helper feeds a tips dialog's sample image into capture as a picked
 * photo.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.CommonCameraTabManager;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.context2.Logger2;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;

import tabconfig.CameraSettings;

import renneto.RenneToKeys;

import scene.CameraSceneFactory;
import cameraresult.ResultObserver;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

import java.io.File;

public class GenealContainerTabManager extends CommonCameraTabManager<CameraSceneFactory> {
    protected GenealConfigBean config;
    public GenealContainerTabManager(CameraTabContext mTabContext, NorsaNixID subTabId) {
        super(mTabContext, subTabId);
        config = GenealConfigModel.getInstance().getConfigBean(subTabId.getUniqueTabId());
        BottomMenuVModel bottomMenuViewModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // In single-tab mode, zoom is turned on, selecting a page triggers the capture-crop event,
        // and the tab name is shown as the subtitle.
        if (config.mSingleTab) {
            bottomMenuViewModel.getZoomLiveData().postValue(true);
            bottomMenuViewModel.getSelectPageEvent().observeEvent(this, object -> {
                mCameraViewModel.getViewModel(CameraMainViewModel.class).getCaptureCrop().postEvent(null);
            });
            bottomMenuViewModel.getSubtitleLiveData().postValue(getProperTitle());
        }

        // observeForever is not tied to any lifecycle. Ids are compared by reference, so null and
        // any other tab's id are ignored.
        mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(currentTabId -> {
            if (currentTabId == null) {
                return;
            }
            if (currentTabId != this.subTabId) {
                return;
            }
            CameraMainViewModel main = mCameraViewModel.getViewModel(CameraMainViewModel.class);
            if (config != null && "front".equals(config.mFacing)) {
                main.getRetryProgress().postValue(0);
            }
        });
        Logger2.i(config);
    }

    private String getProperTitle() {
        // Empty string when there is no config.
        return config != null ? config.mTabName : "";
    }

    @Override
    protected void bindViewModels() {
        super.bindViewModels();
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings settings = new CameraSettings();
        // Switching cameras is disabled when there is no config.
        settings.setSwitchCameraEnabled(config != null ? config.mSwitchCamera : false);
        return settings;
    }

    @Override
    public CameraSceneFactory createPresenter() {
        return new CameraSceneFactory(subTabId) {
            @Override
            public CameraResultParams<ImageItem2> createParams() {
                // Each capture gets new params carrying the host's entry value, defaulting to
                // "default", which the result presenter later reads back.
                CameraResultParams<ImageItem2> params = new CameraResultParams<>(subTabId);
                params.setConfig(RenneToKeys.ENTRY_KEY, mCameraViewModel.getHost().getConfigValue(RenneToKeys.ENTRY_KEY, "default"));
                return params;
            }
        };
    }

    /**
     * Sends the sample image of a tips dialog like a picked photo (rotation 0). A model without a
     * local sample file does nothing.
     */
    public static void addSampleImage(GenealContainerTabManager manager, CameraTipsDialogModel model) {
        File file = CameraTipsDialogModel.getImgFromSample(model);
        if (file != null) {
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            // Uses a fresh key, the current timestamp and a TTL of 600_000 ms, which is 10
            // minutes.
            cache.setKey(ImageSourceCacher.generateKey());
            cache.setTimestamp(System.currentTimeMillis());
            cache.setTtl(600_000);
            cache.setPath(file.getPath());
            CacheManager.getInstance().getCacher().put(cache);
            // Sent with the source "photo" and a rotation of 0.
            manager.presenter.sendSingle(cache, "photo", 0);
        }
    }

    @Override
    public CameraEffectTab createEffect() {
        TipsGeneralEffect effect = new TipsGeneralEffect(mCameraViewModel.getContext(), config != null ? config.mTabTip : "", mCameraViewModel);
        // Secondary tips dialog results go to a ResultObserver on this manager. They are observed
        // with the effect as lifecycle owner, so observation follows the effect's lifecycle.
        mCameraViewModel.getViewModel(CameraTabLiveData.class).getTipsDialogSecondary().observe(effect, new ResultObserver(this));
        return effect;
    }
}
