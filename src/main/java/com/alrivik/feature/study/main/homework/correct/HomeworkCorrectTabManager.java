/*
 * Drives the homework-correction camera tab. It turns shots, album picks, tip samples and
 * launch-time images into one cached image, optionally auto-crops it, and dispatches a
 * HOMEWORK_RESULT event carrying the result page config. createEffect creates the ConfigHolder and
 * the overlay, and initContent fills that holder on ON_START; processImage ignores images until
 * the holder has a value, so createEffect must run first. traceParams is shared state that the
 * entry points update before submitForCorrection reports it. A ClipImageTask is posted after each
 * submission to run the image-collection report.
 */
package com.alrivik.feature.study.main.homework.correct;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.config.BaseConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.main.homework.model.ConfigModel;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.TabVModel;

import app.trace3.StudyTopicTrace;

import homeworkflow.BitmapMapper;
import homeworkflow.ConfigHolder;
import homeworkflow.CorrectionCallback;
import homeworkflow.SubTabObserver;

import study.homework.stat.HomeworkResultParams;
import study.homework.stat.VisualStat;

import raldetec.RaldeTecReporter;
import app.camera.stat2.CameraTechStat;

import app.correct.CorrectRequest;
import homework.HomeworkSwitch;

import app.study.correct2.AutoCropper;

import tabconfig.CameraSettings;

import message.EventDispatcher;
import message.MessageIds;

import renneto.RenneToKeys;

import imagesource.ImageSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkCorrectTabManager extends CameraTabManager {
    /**
     * Null until initContent finds a tab config; after that it holds whether this tab has several
     * sub-tabs, and it keeps its last value across calls.
     */
    private Boolean cameraFlag;
    /**
     * Created in createEffect; its LiveData holds the ConfigModel chosen in initContent and is
     * observed by the overlay.
     */
    private ConfigHolder configLiveData;
    /**
     * Ensures the camera-session result observer is attached at most once, so a result does not
     * reach several observers.
     */
    private boolean observerRegistered;
    /**
     * Trace dimensions sent with each submission: dim_0 is the tab id, dim_1 the source ("camera"
     * or "photo") and indavg_0 the image file size.
     */
    private final Map<String,String> traceParams = new HashMap<>();
    private final NorsaNixID tabId;

    public HomeworkCorrectTabManager(CameraTabContext context) {
        super(context);
        this.tabId = NorsaNixID.HOMEWORK_CORRECT;
        traceParams.put("dim_0",tabId.getUniqueTabId());
        observeViewModels();
    }

    private void observeViewModels() {
        // Shutter presses and thumbnail picks are routed to the static handlers below.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().observeEvent(HomeworkCorrectTabManager.this,params -> onShootClicked(this,params));
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observeEvent(HomeworkCorrectTabManager.this,item -> onPhotoPicked(this,item));

        mCameraViewModel.getViewModel(CameraMainViewModel.class).getAddClickEvent().observeEvent(this, new Observer<ActionContract.ActionParams2>() {
            @Override
            public void onChanged(ActionContract.ActionParams2 event) {
                VisualStat.trackAddClick(tabId,mCameraViewModel.getHost(),"default",
                        "photo",StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
            }
        });
        // The secondary tips dialog is handled by SubTabObserver, which receives this manager.
        mCameraViewModel.getViewModel(CameraTabLiveData.class).getTipsDialogSecondary().observe(HomeworkCorrectTabManager.this,new SubTabObserver(this));
    }

    public static void onShootClicked(HomeworkCorrectTabManager manager, ActionContract.ActionParams2 actionParams) {
        manager.traceParams.put("dim_1","camera");
        // With the default "1", capture goes through a RegionRequest and a
        // HomeworkCorrectSaveCallback holding the press time; any other value uses the camera
        // session's result stream instead.
        if (!"1".equals(CMSService.getInstance().getParamConfig("cd_study_take_photo", "1"))) {
            if (!manager.observerRegistered) {
                manager.observerRegistered = true;
                manager.mCameraSession.getResults().observe(manager, item -> onPhotoResult(manager, item));
            }

            manager.mCameraSession.track(null, false);
        } else {
            final long start = System.currentTimeMillis();
            RegionRequest regionRequest = new RegionRequest();
            HomeworkCorrectSaveCallback callback = new HomeworkCorrectSaveCallback(manager,start);
            manager.mCameraSession.dispatchEvent(regionRequest, callback);
        }
        // The capture stat is sent on both paths, with the current screen rotation.
        RaldeTecReporter.trackCapture(manager.tabId,manager.mCameraViewModel.getHost(),"default",
                "shoot",StudyTopicTabManager.getRotationDegrees(manager.mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
    }

    public static void onPhotoResult(HomeworkCorrectTabManager manager, CacheItem.BitmapCache item) {
        // Null is expected here, because this handler resets the results to null after use and
        // that notifies the observer again.
        if (item == null) return;
        // Results are handled here only when the camera-session path is active, matching the check
        // in onShootClicked.
        if ("1".equals(CMSService.getInstance().getParamConfig("cd_study_take_photo","1"))) return;
        manager.processImage(item,true);
        // Clearing the value keeps the same bitmap from being delivered again to a later observer.
        manager.mCameraSession.getResults().setValue(null);
    }

    /**
     * Entry for a finished auto-crop: on success the cropped item is taken from the process node
     * and submitted with clipEnable true; a failure or a null item drops the image.
     */
    public static void onAutoCropResult(HomeworkCorrectTabManager manager, String imagePath, boolean success, IProcessNode node) {
        if (success) {
            CacheItem item = (CacheItem) node.consume();
            if (item != null) {
                manager.submitForCorrection(item, imagePath, true);
            }
        }
    }

    public static void onPhotoPicked(HomeworkCorrectTabManager manager, CacheItem.FileCache item) {
        if (item == null) return;
        // dim_1 is set before processing so that the trace sent in submitForCorrection records the
        // album source.
        manager.traceParams.put("dim_1","photo");
        manager.processImage(item,true);
        RaldeTecReporter.trackCapture(manager.tabId,manager.mCameraViewModel.getHost(),"default","photo",
                StudyTopicTabManager.getRotationDegrees(manager.mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
    }

    /**
     * Decodes a tip-dialog sample into a bitmap cache item, adds it to the cacher and processes
     * it; a missing file or a failed decode does nothing. dim_1 is not updated here, so the
     * previous source stays in the trace.
     */
    public static void onSampleSelected(HomeworkCorrectTabManager manager, CameraTipsDialogModel model) {
        File sampleFile = CameraTipsDialogModel.getImgFromSample(model);
        if (sampleFile != null) {
            CacheItem.BitmapCache item = new CacheItem.BitmapCache(600000L);
            item.setBitmap(BitmapFactory.decodeFile(sampleFile.getAbsolutePath()));
            if (item.getBitmap() != null) {
                CacheManager.getInstance().getCacher().add(item);
                manager.processImage(item, true);
            }
        }
    }

    /**
     * Package-level accessors used by helper classes that hold only a manager reference.
     */
    static NorsaNixID getTabId(HomeworkCorrectTabManager manager) {
        return manager.tabId;
    }

    static Map<String, String> getTraceParams(HomeworkCorrectTabManager manager) {
        return manager.traceParams;
    }

    static void dispatchImage(HomeworkCorrectTabManager manager, CacheItem item) {
        manager.processImage(item, true);
    }

    @Override
    protected void openHistory(NorsaNixID subTabID) {
        // The fallback history page is chosen by BrivaNixDevSettings.brivaNixPubEnvEnabled and
        // used as the default when the remote parameter composition_history_url is read.
        String fallBackUrl = BrivaNixDevSettings.brivaNixPubEnvEnabled ?
                "https://pre-h5.web.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history" :
                "https://h5.web.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history";

        String url = CMSService.getInstance().getParamConfig("composition_history_url", fallBackUrl);
        WebWindowParams windowParams = new WebWindowParams();
        windowParams.channel = url;
        windowParams.progressStyle = 1;
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
    }

    /*
     上报采集的图片信息
     */
    protected void reportImageCollect(List<String> images) {
        if (images == null || images.isEmpty() || TextUtils.isEmpty(images.get(0))) {
            return;
        }
        String imgUrl1 = images.get(0);
        // With exactly two entries the first is the corrected image and the second the original:
        // [a, b] gives correct_url=a and origin_url=b. Any other size uses only the first entry as
        // origin_url, so [a] gives origin_url=a and [a, b, c] also gives only origin_url=a.
        String imgUrl2 = images.size() == 2 ? images.get(1) : null;
        String tabId = this.tabId.getUniqueTabId();
        int reportType = CameraTechStat.sFlag;
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ev_ct", "camera_tech");
        if (!TextUtils.isEmpty(imgUrl2)) {
            properties.put("origin_url", imgUrl2);
            properties.put("correct_url", imgUrl1);
        } else {
            properties.put("origin_url", imgUrl1);
        }
        properties.put("query_from", tabId);
        // Sent as event 19999 with category camera_tech and the tab id as query_from.
        StatAgent.trackEvent(null, 19999, "user_study_img_collect", null, null, null, properties);
    }

    @Override
    public CameraEffectTab createEffect() {
        // A new holder for each effect; initContent writes to it only after this has run.
        configLiveData = new ConfigHolder();
        HomeworkCorrectEffect correctEffect = new HomeworkCorrectEffect(mCameraViewModel.getContext(),mCameraViewModel);
        // The overlay observes with its own lifecycle, and this manager observes the overlay's
        // lifecycle, which is how initContent receives ON_START.
        configLiveData.getLiveData().observe(correctEffect,item -> HomeworkCorrectEffect.bindConfig(correctEffect,item));
        correctEffect.getLifecycle().addObserver(this);
        return correctEffect;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void initContent() {
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(true);
        CMSData<ConfigModel> data = CMSService.getInstance().getMultiDataConfig("camera_common_web_result_config",ConfigModel.class);
        ConfigModel targetConfig = null;
        // Uses the first entry of camera_common_web_result_config whose function equals this tab
        // id.
        if (data != null && !data.getBizDataList().isEmpty()) {
            for(ConfigModel config : data.getBizDataList()) {
                if (TextUtils.equals(config.getFunction(),tabId.getUniqueTabId())) {
                    targetConfig = config;
                    break;
                }
            }
        }

        // Without a matching entry a built-in default with a fixed result page and a localized
        // title is used, so targetConfig is never null below.
        if (targetConfig == null) {
            targetConfig = new ConfigModel();
            targetConfig.setFunction(NorsaNixID.HOMEWORK_CORRECT.getUniqueTabId());
            targetConfig.setResultPageUrl("https://vt.web.example/blm/qks-correction-671/home?uc_param_str=utkpddprfr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AHANDLE_BACK_EVENT%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&entry=camera");
            targetConfig.setTitle(ResourceUtil.getString(R.string.HomeworkCorrectTabManager_69267740));
        }

        Config config = mCameraViewModel.getHost().getConfig();
        CameraTabManager2 tabManager = ((BaseConfig) config).getValue(StudyCameraWindowConfig.TAB_CONFIG);
        if (tabManager != null) {
            cameraFlag = tabManager.isMultiSubTab(tabId.getUniqueTabId());
        }
        BottomMenuVModel menuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // The subtitle is shown only for a non-empty title when cameraFlag is FALSE; a null
        // cameraFlag, as when no tab config exists, clears it just as a multi-sub-tab setup does.
        if (!TextUtils.isEmpty(targetConfig.getTitle()) && cameraFlag == Boolean.FALSE) {
            menuVModel.getSubtitleLiveData().setValue(targetConfig.getTitle());
        } else {
            menuVModel.getSubtitleLiveData().setValue(null);
        }

        // Skipped when createEffect has not run, which leaves processImage ignoring images until a
        // later start.
        if (configLiveData != null) {
            configLiveData.getLiveData().setValue(targetConfig);
        }
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        // Starts from the base settings, then shows the logo and hides the default tips.
        CameraSettings settings = super.getCameraSettings();
        settings.setShowLogo(true);
        settings.setShowTips(false);
        return settings;
    }

    @SuppressLint("CheckResult")
    @Override
    public void applyLaunchConfig(LaunchConfig config) {
        // Only an open-directly launch with a non-empty image URL is handled; a cache id, when
        // given, takes priority over loading the URL.
        boolean autoTake = config.isOpenDirectly();
        String path = config.getImageUrl();
        String cacheId = config.getImageCacheId();
        if (!autoTake || TextUtils.isEmpty(path)) {
            return;
        }
        if (!TextUtils.isEmpty(cacheId)) {
            // an already cached image is used directly
            CacheItem item = CacheManager.getInstance().getCacher().getItem(cacheId);
            if (item != null) {
                processImage(item,true);
            }
            // Returns even when the id is not found in the cache, so the URL is not loaded as a
            // fallback.
            return;
        }
        // The image is loaded on the background looper, mapped to a cache item by BitmapMapper and
        // processed on the main thread with auto-crop disabled; errors are only logged.
        ImageSource.load(path)
                .subscribeOn(AndroidSchedulers.from(ThreadManager.getBackgroundLooper())).map(new BitmapMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (item != null) {
                        processImage(item, false);
                    }
                }, throwable -> ULog.e("applyLaunchConfig", String.valueOf(throwable)));
    }

    /**
     * Images that arrive before initContent has set a config are dropped silently.
     */
    private void processImage(@NonNull CacheItem cacheItem, boolean supportClip) {
        if (configLiveData != null && configLiveData.getLiveData().getValue() != null) {
            String imagePath = null;
            if (cacheItem instanceof CacheItem.FileCache) {
                imagePath = ((CacheItem.FileCache) cacheItem).getFilePath();
            } else if (cacheItem instanceof CacheItem.BitmapCache) {
                // A bitmap is saved into the common cache as a smart image so that it has a path,
                // and the saved item replaces the bitmap item from here on; a failed save shows a
                // toast and stops.
                CacheItem.SmartImageCache imageCache = ProImageUtils.saveToCommonCache(((CacheItem.BitmapCache) cacheItem).getBitmap());
                if (imageCache == null) {
                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.HomeworkCorrectTabManager_816ad9d0), 1);
                    ULog.e("processImgList", "拍摄失败");
                    return;
                }
                cacheItem = imageCache;
                imagePath = imageCache.getPath();
            }

            final String finalImagePath = imagePath;
            // Auto-crop needs both the remote switch keyed by this tab, cd_study_auto_crop_
            // followed by the tab id, and a caller that allows clipping.
            boolean clipEnable = AutoCropper.isAutoCropEnabled("cd_study_auto_crop_" + tabId.getUniqueTabId());
            clipEnable = clipEnable && supportClip;
            if (!clipEnable) {
                ULog.d("Correct", "跳过摆正");
                submitForCorrection(cacheItem, finalImagePath, false);
                return;
            }
            // CorrectionCallback receives this manager and the path worked out above.
            AutoCropper.startCorrection(tabId.getUniqueTabId(), cacheItem, new CorrectionCallback(this,finalImagePath));
        }
    }

    private void submitForCorrection(CacheItem imageItem, String imagePath, boolean clipEnable) {
        // File.length returns 0 for a missing file, so the size dimension is then 0.
        traceParams.put("indavg_0",String.valueOf(new File(imagePath).length()));
        StudyTopicTrace trace = StudyTopicTrace.INSTANCE;
        // One generated id links the trace event, the correction request and the result params.
        String bizId = trace.generateId();
        trace.reportObtainOriginImg(bizId,"homework_correct_trace",traceParams);
        // The holder must hold a config here; processImage checks this before starting either
        // path.
        ConfigModel configModel = (ConfigModel) configLiveData.getLiveData().getValue();

        ArrayList<PaperImageInfo> infoList = new ArrayList<>();
        long now = System.currentTimeMillis();
        PaperImageInfo imageInfo = new PaperImageInfo();
        imageInfo.originImageCacheId = imageItem.getKey();
        imageInfo.sourceFrom = "photo";
        infoList.add(imageInfo);
        imageInfo.createTime = System.currentTimeMillis() - now;

        HomeworkResultInfo targetInfo = new HomeworkResultInfo();
        CameraTabManager2.CameraTabGroup tabGroup = mCameraViewModel.getViewModel(TabVModel.class).getTabItem().getValue();
        // The correction request is started only when HomeworkSwitch is enabled, and the request
        // then travels with the result info as its extra info.
        if (HomeworkSwitch.isEnabled()) {
            CorrectRequest request =new CorrectRequest(bizId);
            request.setConfirmTimestamp(System.currentTimeMillis());
            if (tabGroup != null) {
                request.setTab(tabGroup.getTabConfig().tabId,tabId.getUniqueTabId());
            }
            request.requestCorrect(imagePath,false);
            targetInfo.setExtraInfo(request);
        }

        targetInfo.setResultUrl(configModel.getResultPageUrl());
        targetInfo.setCacheList(infoList);
        targetInfo.setTitle(imagePath);
        // The entry value comes from the host's RESULT_OPTION, which defaults to "default".
        targetInfo.setEntry(mCameraViewModel.getHost().getValue(RenneToKeys.RESULT_OPTION, "default"));
        targetInfo.setSubId(tabId.getUniqueTabId());
        if (tabGroup != null) {
            targetInfo.setTabId(tabGroup.getTabConfig().tabId);
        }
        HomeworkResultParams params = new HomeworkResultParams();
        params.tag(bizId);
        params.setResultInfo(targetInfo);
        params.subTabId(tabId);
        params.setConfig(RenneToKeys.RESULT_OPTION,mCameraViewModel.getHost().getValue(RenneToKeys.RESULT_OPTION, "default"));
        HashMap<String,String> m = params.getExtras();
        // The extras tell the result side whether the image was auto-cropped and which path was
        // submitted.
        m.put("correct",String.valueOf(clipEnable));
        m.put("originPath",imagePath);
        EventDispatcher.getInstance().dispatch(MessageIds.HOMEWORK_RESULT,0,0,params);

        // After a delay of 2000, a ClipImageTask runs the image-collection report with the same
        // path, item and crop flag.
        ThreadManager.postDelayed(1, new ClipImageTask(this,imagePath,imageItem,clipEnable), 2000);
    }
}
