/*
 * Drives the oral-calculation camera tab, turning a live shot or a picked photo into an opened
 * result window. The constructor subscribes to the bottom menu: its select event starts
 * shootAndRecognize and its thumbnail event feeds handleCaptureResult. Shots come back as a
 * cropped camera frame and picked photos as a file decoded on a worker thread; both become a smart
 * image cache and converge on openResultPage. That method builds either homework-correction params
 * or a QR result builder, copies camera config into it and posts OPEN_CAMERA_RESULT_WINDOW.
 * createEffect registers this object on the effect's lifecycle, so onTaCreate runs when the effect
 * is created, starting QR detection and a web pre-render.
 */
package com.alrivik.feature.study.main.oralcalculation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.effect.CalculationEffect;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.TabVModel;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import app.trace3.StudyTopicTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import keys.StudyConfigKeys;

import app.correct.CorrectRequest;

import raldetec.RaldeTecReporter;

import tabconfig.CameraSettings;

import app.sysinfo.DimenUtil;

import homework.HomeworkSwitch;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import message.EventDispatcher;
import message.MessageIds;

import study.homework.stat.HomeworkResultParams;

public class CalculationTabManager extends CameraTabManager {

    /**
     * Stat map shared by every capture and never cleared. The empty key is overwritten by each
     * path (tab id, then photo or camera), and the indavg entries keep the latest timing and file
     * size; the same map is passed to the trace report.
     */
    private final Map<String, String> statParams = new HashMap<>();

    public CalculationTabManager(CameraTabContext tabContext) {
        super(tabContext);
        statParams.put("", NorsaNixID.STUDY_ORAL_CALCULATION.getUniqueTabId());

        BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // Select triggers a live shot; thumbnailListEvent delivers the file cache of a picked
        // image.
        bottomMenuVModel.getSelectEvent().observe(this, attached -> shootAndRecognize());
        bottomMenuVModel.thumbnailListEvent.observe(this, this::handleCaptureResult);

        // The current sub-tab value is cast to NorsaNixID for toast stats, alongside the entry
        // source from config.
        mToastVModel.putTabStat((NorsaNixID) tabContext.serviceLocator.getViewModel(CameraTabViewModel.class).getSubTabLiveData().getValue());
        mToastVModel.putStat("entry", mCameraViewModel.getConfig().get(StudyConfigKeys.ENTRY, "default"));

    }

    private void handleCaptureResult(CacheItem.FileCache cache) {
        if (cache == null || !cache.isValid()) {
            return;
        }
        statParams.put("", "photo");
        int needDownsample = ProImageUtils.needsDownsample(cache.getFilePath());
        // Any non-zero downsample result shows a toast and stops; only a zero result goes on to
        // decode.
        if (needDownsample != 0) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CalculationTabManager_6676e57f), 1);
        } else {
            // Decoding runs on ThreadManager's pool, so for picked photos openResultPage is
            // reached off the calling thread.
            ThreadManager.execute(() -> {
                Bitmap captureBitmap;
                if (needDownsample > 0) {
                    captureBitmap = ProImageUtils.decodeScaled(cache.getFilePath(), 700L);
                } else {
                    captureBitmap = ProImageUtils.decodeScaled(cache.getFilePath(), 3000L);
                }
                if (captureBitmap != null) {
                    CacheItem.BitmapCache resultCache = new CacheItem.BitmapCache();
                    resultCache.setBitmap(captureBitmap);
                    // The bitmap is stored in the cacher and converted to a smart image before
                    // release; the bitmap cache is not passed on, so the result page gets null for
                    // it.
                    CacheManager.getInstance().getCacher().put(resultCache);
                    CacheItem.SmartImageCache smartImage = CacheItem.SmartImageCache.convertToSmartImage(resultCache);
                    resultCache.release();
                    // Picked photos pass 0 as the start time because no shutter timing applies.
                    openResultPage(smartImage, null, "photo", cache.getLevel(), 0L);
                }
            });
        }
    }

    private void shootAndRecognize() {
        long startTime = System.currentTimeMillis();
        mCameraSession.dispatchEvent(new RegionRequest(), new FrameCallback() {
            // A failed frame is ignored: no result page opens and no stat is written.
            @Override
            public void onError(@NonNull Exception e) {

            }

            @Override
            public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] srcData) {
                // Latency from dispatch to frame; for example, dispatched at 1000 ms and delivered
                // at 1250 ms gives indavg_1 = 250.
                long cost = System.currentTimeMillis() - startTime;
                statParams.put("indavg_1", String.valueOf(cost));
                try {
                    CacheItem.BitmapCache resultCache = new CacheItem.BitmapCache(300000L);
                    // Decodes only the frame's crop rect with the frame rotation, using the same
                    // 3000L limit as picked images.
                    Bitmap bitmap = ProImageUtils.decodeRegionFromBytes(frame.getCropRect(), srcData, 3000L, frame.getRotation(), true);
                    resultCache.setBitmap(bitmap);
                    handleShootResult(CacheItem.SmartImageCache.convertToSmartImage(resultCache), resultCache, startTime);
                } catch (Throwable e) {
                    // Decode or hand-off failures are only logged, so the user sees no result.
                    Logger2.error("", e);
                }

            }
        });
        // Reported right after dispatch, before the frame callback has run.
        RaldeTecReporter.reportImageCaptureDefault(NorsaNixID.STUDY_ORAL_CALCULATION, mCameraViewModel.getConfig(), "default", "shoot", 0);
    }

    private void handleShootResult(CacheItem.SmartImageCache smartImage, CacheItem.BitmapCache resultCache,
            long timeStart) {
        if (smartImage == null) {
            return;
        }
        statParams.put("", "camera");
        openResultPage(smartImage, resultCache, "shoot", smartImage.getLevel(), timeStart);

    }

    /**
     * Homework mode tags the builder with a fresh trace id and starts the correction request here,
     * before the window opens; otherwise a QR builder carries the bitmap cache. Settings after the
     * branch apply to both builders.
     */
    private void openResultPage(CacheItem.SmartImageCache imageCache,
            CacheItem.BitmapCache resultCache, String source, int level, long startTime) {
        CameraResultBuilder resultBuilder;
        float[] rect = mCameraViewModel.getViewModel(CameraControlVModel.class).getPreviewRect();
        float dpRatio = DimenUtil.getDensity();
        if (HomeworkSwitch.isEnabled()) {
            String filePath = imageCache.getPath2();
            Map<String, String> stat = statParams;
            String traceId;
            // File size of the smart image's path2, recorded as indavg_0; File.length gives 0 for
            // a missing file.
            long length = new File(filePath).length();
            stat.put("indavg_0", String.valueOf(length));
            // The same trace id links the origin-image report, the CorrectRequest and the builder
            // tag.
            traceId = StudyTopicTrace.INSTANCE.generateId();
            StudyTopicTrace.INSTANCE.reportObtainOriginImg(traceId, "kousuan_correct_trace", stat);
            HomeworkResultInfo resultInfo = new HomeworkResultInfo();
            CameraTabManager2.CameraTabGroup tabGroup = mCameraViewModel.getViewModel(TabVModel.class).getTabItem().getValue();
            if (HomeworkSwitch.isEnabled()) {
                CorrectRequest sendExtra = new CorrectRequest(traceId);
                sendExtra.setConfirmTimestamp(System.currentTimeMillis());
                // Without a tab group, the request and the result info carry no tab id.
                if (tabGroup != null) {
                    sendExtra.setTab(tabGroup.getTabConfig().tabId, NorsaNixID.STUDY_ORAL_CALCULATION.getUniqueTabId());
                }
                sendExtra.requestCorrect(filePath, false);
                resultInfo.setExtraInfo(sendExtra);
            }
            resultInfo.setTitle(filePath);
            resultInfo.setEntry(mCameraViewModel.getConfig().get(StudyConfigKeys.ENTRY, "default"));
            resultInfo.setSubId(NorsaNixID.STUDY_ORAL_CALCULATION.getUniqueTabId());
            if (tabGroup != null) {
                resultInfo.setTabId(tabGroup.getTabConfig().tabId);
            }
            HomeworkResultParams params = new HomeworkResultParams();
            resultBuilder = params;
            resultBuilder.tag(traceId);
            params.setResultInfo(resultInfo);
        } else {
            CameraResultBuilder.QrResultBuilder builder = new CameraResultBuilder.QrResultBuilder();
            resultBuilder = builder;
            builder.setCacheInfo(resultCache);
        }
        resultBuilder.cache(imageCache);
        resultBuilder.setConfig(StudyCameraWindowConfig.QC_MODE, mCameraViewModel.getConfig().get(StudyCameraWindowConfig.QC_MODE, "normal"));
        resultBuilder.subTabId(NorsaNixID.STUDY_ORAL_CALCULATION);
        resultBuilder.setConfig(StudyConfigKeys.SOURCE, source);
        resultBuilder.setConfig(StudyConfigKeys.MODE, "default");
        resultBuilder.setConfig(StudyConfigKeys.INDEX, level);
        resultBuilder.setConfig(StudyConfigKeys.ENTRY, mCameraViewModel.getConfig().get(StudyConfigKeys.ENTRY, "default"));
        resultBuilder.setConfig(StudyConfigKeys.OPTIONAL_TYPE, mCameraViewModel.getConfig().get(StudyConfigKeys.OPTIONAL_TYPE, null));
        resultBuilder.setConfig(StudyConfigKeys.OPTIONAL_LANG, mCameraViewModel.getConfig().get(StudyConfigKeys.OPTIONAL_LANG, null));
        // Preview rect entries 1 and 3 are scaled by density and truncated; for example, 360 at
        // density 3.0 gives 1080.
        resultBuilder.setConfig(StudyConfigKeys.FRAME_WIDTH, (int) (rect[1] * dpRatio));
        resultBuilder.setConfig(StudyConfigKeys.FRAME_HEIGHT, (int) (rect[3] * dpRatio));
        resultBuilder.setConfig(StudyConfigKeys.START_TIME, startTime);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_RESULT_WINDOW, 0, 0, resultBuilder);
    }

    @Override
    public CameraEffectTab createEffect() {
        // Registering this object as an observer of the effect's lifecycle is what makes
        // onTaCreate run.
        AbsFrameTabEffect calculationFrameTabEffect = new CalculationEffect(mCameraViewModel.getContext(), mCameraViewModel);
        calculationFrameTabEffect.bindToastViewModel(mToastVModel);
        Lifecycle lifecycle = calculationFrameTabEffect.getLifecycle();
        lifecycle.addObserver(this);
        return calculationFrameTabEffect;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        return super.getCameraSettings();
    }


    @Override
    public void onActive() {
        super.onActive();
        BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // Each activation sets the bottom menu's loading flag to true.
        bottomMenuVModel.getLoadingLiveData().setValue(true);
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        // QR detection starts with the need_search_question flag, and a web view is pre-rendered
        // with the application context.
        ArrayList<String> list = new ArrayList<>();
        list.add("need_search_question");
        startQrCodeDetect(list);
        CameraWebPreRenderManager.getInstance().createPreRenderView(AppContextHolder.getAppContext(), false, null);
    }
}
