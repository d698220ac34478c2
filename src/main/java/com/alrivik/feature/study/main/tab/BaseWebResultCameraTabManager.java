/*
 * Base for camera tabs whose single shots become web results. Unless a subclass disables manual
 * shooting, the constructor observes the shutter event, session results and the thumbnail list
 * event. A shutter tap records lastShootTime and starts either a crop camera task or a session
 * track. Each result bitmap is sent as a SHOOT_RESULT message carrying that time, and the time is
 * then cleared. On form-scanning tabs with the grid on and both config switches set, a
 * lifecycle-bound real-time detector feeds edge points to the camera controller as focus points.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;
import com.alrivik.feature.study.main.detector.CameraQSRealTimeDetector;
import com.alrivik.feature.study.main.detector.DetectionListener;
import com.alrivik.feature.study.main.detector.LifeCycleRealTimeBinder;
import com.alrivik.feature.study.main.duguang.FormScanningTabManager;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import raldetec.RaldeTecReporter;
import app.camera6.PointArrayParser;
import app.scan.crop.CropTaskManager;
import app.scan.vmodel.CameraTabViewModel;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import scan.wama.WalleHelper;

import renneto.RenneToKeys;

import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public abstract class BaseWebResultCameraTabManager extends CameraTabManager {

    /**
     * Written by the shutter observer and read and zeroed by sendShootResult. A result that
     * arrives without a preceding tap therefore carries 0.
     */
    private long lastShootTime;

    protected boolean isFormScanning() {
        return this instanceof FormScanningTabManager;
    }

    /**
     * Checked once, inside the constructor. Overrides run before subclass fields are initialized,
     * so they must not depend on them.
     */
    protected boolean isManualShootDisabled() {
        return false;
    }

    /**
     * Null or invalid caches are ignored. The cloud path starts a photo task under the unique tab
     * id and biz tag. Otherwise a CaptureSaveTask runs on ThreadManager's pool, and only that path
     * uses level.
     */
    public void uploadShootImage(NorsaNixID subTabId, boolean isUnifyTabInCloud, CacheItem.FileCache fc, int level) {
        if (fc == null || !fc.isValid()) {
            return;
        }
        if (isUnifyTabInCloud) {
            new CropTaskManager()
                    .startPhotoTask(fc, subTabId.getUniqueTabId(), mCameraViewModel.getHost().getValue(RenneToKeys.BIZ_TAG, "default"), null);
        } else {
            ThreadManager.execute(new CaptureSaveTask(this, level, fc, subTabId));
        }
    }

    /**
     * Returns null unless a subclass overrides it; the value goes straight into the result
     * builder's extras.
     */
    public Map<String, String> getExtraParams() {
        return null;
    }

    /**
     * Static and given the instance, so it can be called from the constructor's lambda with an
     * explicit manager.
     */
    public static void sendShootResult(BaseWebResultCameraTabManager instance, NorsaNixID subTabId,
                                       CacheItem.BitmapCache cache) {
        if (cache == null) {
            return;
        }
        // Clearing the LiveData keeps later observers from replaying the same bitmap. The null
        // that this dispatches back to the results observer stops at the null check above.
        instance.mCameraSession.getResults().setValue(null);
        // 需要计算裁剪的信息
        final float[] previewRect = instance.mCameraViewModel.getViewModel(CameraControlVModel.class)
                .getPreviewRect();
        final float density = DimenUtil.getDensity();
        CameraResultBuilder.QrResultBuilder builder = new CameraResultBuilder.QrResultBuilder();
        builder.cache(cache)
            .subTabId(subTabId)
            .setExtras(instance.getExtraParams())
            .setConfig(StudyCameraWindowConfig.QC_MODE, instance.mCameraViewModel.getHost().getValue(StudyCameraWindowConfig.QC_MODE, "normal"))
            .setConfig(RenneToKeys.ACTION, "shoot")
            .setConfig(RenneToKeys.SCENE_KEY, "default")
            .setConfig(RenneToKeys.CACHE_LEVEL, cache.getLevel())
            .setConfig(RenneToKeys.BIZ_TAG, instance.mCameraViewModel.getHost().getValue(RenneToKeys.BIZ_TAG, "default"))
            .setConfig(RenneToKeys.ENTRY_TYPE, instance.mCameraViewModel.getHost().getValue(RenneToKeys.ENTRY_TYPE, null))
            .setConfig(RenneToKeys.CROP_TOP, (int) (previewRect[1] * density))
            .setConfig(RenneToKeys.CROP_BOTTOM, (int) (previewRect[3] * density))
            .setConfig(RenneToKeys.SHOOT_TIME, instance.lastShootTime);

        String detectMode = instance.mCameraViewModel.getHost().getValue(RenneToKeys.DETECT_MODE, null);
        builder.setConfig(RenneToKeys.DETECT_MODE, detectMode);
        EventDispatcher.getInstance().send(MessageIds.SHOOT_RESULT, 0, 0, builder);
        // Zeroed after each send, so a stale tap time is never attached to a later result.
        instance.lastShootTime = 0;
    }
    /**
     * The CMS list defaults to "table,word,formula,pictureword". With that default, a sub-tab
     * whose unique id matches "word" under equalsIgnoreCaseLength returns true. A blank list, or
     * one with no match, returns false.
     */
    private boolean isUseTakePhotoSubTab(NorsaNixID subTabId) {
        final String cmsParam = CMSService.getInstance().getParamConfig("camera_use_take_photo_sub_tab_list", "table,word,formula,pictureword");
        if (!StringUtils2.isBlank(cmsParam)) {
            String[] split = StringUtils2.split2(cmsParam, ",");
            if (split.length > 0) {
                for (String tabId : split) {
                    if (StringUtils2.equalsIgnoreCaseLength(subTabId.getUniqueTabId(), tabId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The instanceof test also rejects a missing "edge_points" key, since null is not a List. The
     * cast assumes the session is a StudyCameraController.
     */
    private final DetectionListener edgePointsListener = new DetectionListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onDetected(Map<String, Object> source) {
            if (source.get("edge_points") instanceof List) {
                final List rawPoints = (List) source.get("edge_points");
                ((StudyCameraController) mCameraTabData.cameraSession).setFocusPoints(PointArrayParser.toPointArray(rawPoints));
            }
        }
    };

    /**
     * Stays false unless the grid and form-scanning checks in the constructor pass and the Walle
     * config turns it on.
     */
    protected boolean useWalleRealtime = false;

    protected abstract boolean shouldInitOnCreate();

    public BaseWebResultCameraTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        // The sub-tab is read once here. Every lambda and observer below captures this value, so
        // they keep using the sub-tab that was current at construction.
        NorsaNixID subTabId = mCameraViewModel.getViewModel(CameraTabViewModel.class)
                                                  .getCurrentSubTabLiveData()
                                                  .getValue();
        boolean isUseTakePhotoSubTab = isUseTakePhotoSubTab(subTabId);
        if (!isManualShootDisabled()) {
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent()
                            .observe(this, v -> {
                                // The time is taken at the tap and later sent as SHOOT_TIME with
                                // the result this tap produces.
                                lastShootTime = System.currentTimeMillis();
                                if (isUseTakePhotoSubTab) {
                                    new CropTaskManager().startCameraTask(mCameraSession, null, subTabId.getUniqueTabId(),
                                            mCameraViewModel.getHost().getValue(RenneToKeys.BIZ_TAG, "default"), null, true, null);

                                } else {
                                    ((AbstractCameraSession) cameraTabContext.cameraSession).track(null, true);
                                }
                                RaldeTecReporter.reportImageCaptureDefault(subTabId, mCameraViewModel.getHost(),"default", "shoot", 0);
                            });

            mCameraSession.getResults().observe(this,
                cache -> BaseWebResultCameraTabManager.sendShootResult(BaseWebResultCameraTabManager.this, subTabId, cache));

            mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observe(this,
                        new WebResultObserver(this, subTabId, isUseTakePhotoSubTab));
        }

        // Comparing to Boolean.TRUE means a null or false grid value skips the real-time setup.
        if (cameraTabContext.serviceLocator.getViewModel(CameraControlVModel.class)
                .getGridEnabled().getValue() == Boolean.TRUE && isFormScanning()) {
            useWalleRealtime = WalleHelper.getBooleanConfig("is_use_walle_realtime", WalleHelper.getConfigSource(), false);
            // Both switches must agree: the CMS value must be "1" (its default), and the Walle
            // flag read just above must be true.
            if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1")) && useWalleRealtime) {
                LifeCycleRealTimeBinder detectBinder = new LifeCycleRealTimeBinder(cameraTabContext.detectManager,
                        CameraQSRealTimeDetector.class);
                // The detector holds the listener only weakly. The listener stays alive because
                // this manager keeps it in a final field.
                detectBinder.setResultListenerRef(new WeakReference<>(edgePointsListener));
                // 添加生命周期绑定
                detectBinder.bindLifecycle(getLifecycle());
                // The detector is bound to this tab's lifecycle and configured with a 1000 ms
                // delay.
                detectBinder.setDelay(1000L);
            }
        }
        // 传递当前tabId给mToastVModel
        TabToastVModel toastVModel = mToastVModel;
        toastVModel.putTabStat(cameraTabContext.serviceLocator.getViewModel(CameraTabViewModel.class)
                .getCurrentSubTabLiveData().getValue());
        toastVModel.putStat("entry", mCameraViewModel.getHost().getValue(RenneToKeys.BIZ_TAG, "default"));
    }

    /**
     * Treats a tips-dialog sample image as if it were a fresh shot. It returns early when no
     * sample file is available.
     */
    public void processTipsSample(CameraTipsDialogModel dialog) {
        File tmpFile = CameraTipsDialogModel.getImgFromSample(dialog);
        if (tmpFile == null) {
            return;
        }
        NorsaNixID subTabId = mCameraViewModel.getViewModel(CameraTabViewModel.class)
                .getCurrentSubTabLiveData().getValue();
        boolean isUseTakePhotoSubTab = isUseTakePhotoSubTab(subTabId);
        // The cache is created with 10 * 60 * 1000 = 600000 ms, which is ten minutes. It is put
        // into the shared cacher before the upload, and the upload uses level 0.
        CacheItem.FileCache fc = new CacheItem.FileCache(10 * 60 * 1000L);
        fc.setFilePath(tmpFile.getAbsolutePath());
        CacheManager.getInstance().getCacher().put(fc);
        uploadShootImage(subTabId, isUseTakePhotoSubTab, fc, 0);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        // Subclasses that override this handler replace it and must call initQrCodeHelper
        // themselves if they need it.
        if (shouldInitOnCreate()) {
            initQrCodeHelper();
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        // Sets the bottom menu's loading flag on every activation, after the parent has handled
        // the activation itself.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(true);
    }

}
