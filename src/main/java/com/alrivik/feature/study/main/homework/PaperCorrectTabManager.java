/*
 * Drives the paper-correct camera tab by listening to bottom-menu and camera view-model events and
 * sending the resulting images to the homework result page through EventDispatcher. A shutter
 * press runs takePhoto, which asks the camera session for a frame, writes its bytes to a temp file
 * and registers a FileCache in CacheManager. openResultPage then wraps the cache keys as
 * PaperImageInfo entries inside HomeworkResultInfo and HomeworkResultParams. A picked thumbnail
 * skips the capture and goes straight to openResultPage. createEffect registers this manager on
 * the effect's lifecycle, which is how onCreate gets called.
 */
package com.alrivik.feature.study.main.homework;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.config.BaseConfig;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.CameraMainViewModel;

import app.context2.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tabconfig.CameraSettings;

import camera.frame.FrameCallback;
import camera.frame.CameraFrame;

import message.EventDispatcher;
import message.MessageIds;

import study.homework.stat.HomeworkResultParams;
import study.homework.stat.VisualStat;

import raldetec.RaldeTecReporter;

import app.file2.FileUtils3;

import keys.StudyConfigKeys;

/**
 * @desc 作文批改
 */

public class PaperCorrectTabManager extends CameraTabManager {

    /**
     * Set from the tab config in onCreate to show whether this tab has multiple sub-tabs, which
     * decides the subtitle; it stays false when no tab config is found.
     */
    private boolean enabled;

    public PaperCorrectTabManager(CameraTabContext tabContext) {
        super(tabContext);
        // Observers are registered once, here, with this manager as the lifecycle owner.
        observeViewModel();
    }

    /**
     * Static bridge that the anonymous FrameCallback uses to reach the private openResultPage; the
     * raw List is passed through unchecked.
     */
    static void submitCaptures(PaperCorrectTabManager manager, List list) {
        manager.openResultPage(list);
    }

    private void observeViewModel() {
        // A select event from the bottom menu acts as the shutter and starts takePhoto.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().observe(this, aVoid -> takePhoto());
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observe(this, selectCropBitmap -> {
            // A null thumbnail is ignored; otherwise the picked crop is reported as a photo
            // capture and sent alone to the result page.
            if (selectCropBitmap != null) {
                RaldeTecReporter.reportImageCaptureDefault(NorsaNixID.PAPER_CORRECT, mCameraViewModel.getHost(), "default", "photo",StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
                openResultPage(Arrays.asList(selectCropBitmap));
            }
        });
        // The action event only records an add-click stat and expects its values to be
        // ActionParams2.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getActionEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ActionContract.ActionParams2 params = (ActionContract.ActionParams2) o;
                VisualStat.trackAddClick(NorsaNixID.PAPER_CORRECT, mCameraViewModel.getHost(), "default", "photo",StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
            }
        });
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectPageEvent().observe(this, input -> {
            // Choosing a page emits null on the camera view model's capture-crop stream.
            mCameraViewModel.getViewModel(CameraMainViewModel.class).getCaptureCrop().emit(null);
        });
    }

    /**
     * Each cache becomes one PaperImageInfo that carries only the cache key, not the image data,
     * so the result page must resolve that key itself.
     */
    private void openResultPage(List<CacheItem.FileCache> list) {
        ArrayList<PaperImageInfo> images = new ArrayList<>();
        for (CacheItem.FileCache cache : list) {
            long s = System.currentTimeMillis();
            PaperImageInfo paperImageInfo = new PaperImageInfo();
            paperImageInfo.originImageCacheId = cache.getKey();
            paperImageInfo.sourceFrom = "photo";
            images.add(paperImageInfo);
            paperImageInfo.costTime = System.currentTimeMillis() - s;
        }
        HomeworkResultInfo homeworkResultInfo = new HomeworkResultInfo();
        // The result URL is fixed here, while the history and guidance URLs can be overridden from
        // CMS.
        homeworkResultInfo.setResultUrl("https://web.example/blm/english-correct-118/index?uc_biz_str=OPT:BACK_BTN_STYLE@0|qk_enable_gesture:false");
        homeworkResultInfo.setCacheList(images);

        HomeworkResultParams params = new HomeworkResultParams();
        params.setResultInfo(homeworkResultInfo);
        params.subTabId(NorsaNixID.PAPER);

        params.setConfig(StudyConfigKeys.SHOOT_MODE, "shoot");
        params.setConfig(StudyConfigKeys.TAB_TYPE, "default");
        // Entry defaults to "default" when the host has none; sub entry and query source default
        // to null.
        params.setConfig(StudyConfigKeys.ENTRY, mCameraViewModel.getHost().getConfigValue(StudyConfigKeys.ENTRY, "default"));
        params.setConfig(StudyConfigKeys.SUB_ENTRY, mCameraViewModel.getHost().getConfigValue(StudyConfigKeys.SUB_ENTRY, null));
        params.setConfig(StudyConfigKeys.QUERY_SOURCE, mCameraViewModel.getHost().getConfigValue(StudyConfigKeys.QUERY_SOURCE, null));

        // Opening the page is left to whatever handles OPEN_HOMEWORK_RESULT.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_HOMEWORK_RESULT, 0, 0, params);
    }

    private void takePhoto() {
        // The frame arrives later through this callback; the capture stat below is sent once
        // dispatch returns, whether a frame or an error follows.
        mCameraSession.dispatchEvent(new RegionRequest(), new FrameCallback() {
            @Override
            public void onError(@NonNull Exception exception) {
                Logger2.error("", exception);
            }

            @Override
            public void onFrame(@NonNull CameraFrame cameraFrame, @NonNull byte[] bytes) {
                try {
                    // The argument 1000 * 60 * 10 evaluates to 600000, which is ten minutes if
                    // read as milliseconds.
                    final CacheItem.FileCache cache = new CacheItem.FileCache(1000 * 60 * 10);
                    TempImageSaver tempImageSaver = TempImageSaver.forBusiness("common");
                    // The temp file path is tagged with the cache key, tying the file to its cache
                    // entry.
                    String pathSrc = tempImageSaver.newTempFilePathWithTag(cache.getKey());
                    File file = FileUtils3.getFile(pathSrc);
                    FileUtils3.writeBytes(file, bytes, false);
                    cache.setFilePath(file.getAbsolutePath());

                    // The entry goes into the cache before submission so its key can be resolved
                    // once the result page opens.
                    CacheManager.getInstance().getCacher().put(cache);
                    submitCaptures(PaperCorrectTabManager.this, Arrays.asList(cache));
                } catch (Throwable throwable) {
                    Logger2.error("", throwable);
                }
            }
        });
        RaldeTecReporter.reportImageCaptureDefault(NorsaNixID.PAPER_CORRECT, mCameraViewModel.getHost(), "default", "shoot",StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
    }

    @Override
    protected void openHistory(NorsaNixID norsaNixID) {
        // CMS "composition_history_url" takes priority. The pre or production default is chosen by
        // brivaNixPubEnvEnabled.
        String defaultUrl = BrivaNixDevSettings.brivaNixPubEnvEnabled ?
                "https://pre.web.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history" :
                "https://web.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history";
        String historyUrl = CMSService.getInstance().getParamConfig("composition_history_url", defaultUrl);
        WebWindowParams bundle = new WebWindowParams();
        bundle.url = historyUrl;
        bundle.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, bundle);
    }

    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect effect = new PaperCorrectEffect(mCameraViewModel.getContext(), mCameraViewModel);
        // Registering this manager on the effect's lifecycle is what makes onCreate below run.
        effect.getLifecycle().addObserver(this);
        return effect;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        return super.getCameraSettings();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // Assumes the host config is a BaseConfig; the cast throws otherwise.
        CameraTabManager2 tabManager2 = ((BaseConfig) mCameraViewModel.getHost().getConfig()).getValue(StudyCameraWindowConfig.TAB_CONFIG);
        if (tabManager2 != null) {
            enabled = tabManager2.isMultiSubTab(NorsaNixID.PAPER_CORRECT.getUniqueTabId());
        }
        // setValue works only on the main thread and applies right away, while the subtitle and
        // zoom below use postValue and apply later.
        bottomMenuVModel.getLoadingLiveData().setValue(true);
        if (!enabled) {
            // When there is a single sub-tab a fixed subtitle is shown; with multiple sub-tabs it
            // is cleared.
            bottomMenuVModel.getSubtitleLiveData().postValue("英语作文诊断");
        } else {
            bottomMenuVModel.getSubtitleLiveData().setValue(null);
        }
        bottomMenuVModel.getZoomLiveData().postValue(true);
    }

}
