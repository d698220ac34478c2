/*
 * Base for tabs whose captures go to an image-matting web window. The constructor observes two
 * events with this tab's lifecycle: the bottom-menu select event, which takes photos through
 * onTakePhoto, and thumbnail picks, which open matting with one cache key. createEffect builds a
 * TipsGeneralEffect, routes sample-tip dialogs to it, and registers this class on the effect's
 * lifecycle, so onTaCreate starts QR and question detection when the effect is created.
 * openMattingWindow turns a list of cache keys into a matting address and dispatches OPEN_MATTING
 * with options copied from the host.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.commonweb.ImageMattingTabManager;
import com.alrivik.feature.study.main.duguang.MultiFocusTakeTabManager;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import raldetec.RaldeTecReporter;
import renneto.RenneToKeys;
import app.ui.config.ConfigBuilder;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ScreenOrientationVModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class CommonWebViewTabManager extends MultiFocusTakeTabManager {

    public CommonWebViewTabManager(CameraTabContext cameraTab) {
        super(cameraTab);
        mToastVModel.putTabStat(cameraTab.serviceLocator.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue());
        mToastVModel.putStat("entry", mCameraViewModel.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default"));
        // Observed with this tab's lifecycle, so shutter events are handled only while the tab is
        // active.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().observe(this, actionParams2 -> onTakePhoto(this, actionParams2));
        // CameraTabManager also observes this event, so both observers run; this one opens matting
        // with the single converted key as source "photo", and null values are ignored.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observe(this, smartImageCache -> {
            if (smartImageCache != null) {
                CacheItem.SmartImageCache cache = CacheItem.SmartImageCache.convertToSmartImage(smartImageCache);
                ArrayList<String> list = new ArrayList<>();
                list.add(cache.getKey());
                CommonWebViewTabManager.this.openMattingWindow(list, "photo");
            }
        });
    }

    /**
     * Takes 3 shots when the multi-combine LiveData is TRUE and the config flag
     * cms_matting_enable_multi_take_combine is on (default false); otherwise it takes 1, and a
     * null LiveData value counts as off. The same check chooses which report is sent, so a TRUE
     * toggle with the flag off takes 1 shot and sends reportImageCaptureDefault.
     */
    public static void onTakePhoto(CommonWebViewTabManager manager, ActionContract.ActionParams2 actionParams2) {
        manager.takeMultiFocusPictures(new RegionRequest(),
                manager.mControlVModel.getMultiCombineEnabled().getValue() == Boolean.TRUE && PelreTo.getBoolean("cms_matting_enable_multi_take_combine", false) ? 3 : 1, null, new CameraPictureCallback(manager));
        if (manager.mControlVModel.getMultiCombineEnabled().getValue() == Boolean.TRUE
                && PelreTo.getBoolean("cms_matting_enable_multi_take_combine", false)) {
            RaldeTecReporter.reportMultiCombine(manager.mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), manager.mCameraViewModel.getHost(),
                    "default", "shoot", StudyTopicTabManager.getRotationDegrees(manager.mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
        } else {
            RaldeTecReporter.reportImageCaptureDefault(manager.mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), manager.mCameraViewModel.getHost(),
                    "default", "shoot", StudyTopicTabManager.getRotationDegrees(manager.mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
        }
    }

    /**
     * Passed to TipsGeneralEffect as the title of the tab's effect.
     */
    protected abstract String getTabTitle();

    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect webViewEffect = new TipsGeneralEffect(mCameraViewModel.getContext(), getTabTitle(), mCameraViewModel);
        webViewEffect.bindToastViewModel(mToastVModel);
        // Observed with the effect as owner, so tips dialogs follow the effect's lifecycle rather
        // than this tab's.
        mCameraViewModel.getViewModel(CameraTabLiveData.class).getTipsDialogSecondary().observe(webViewEffect, new CommonWebViewTipsObserver(this));
        // Registers this class's @OnLifecycleEvent methods on the effect's lifecycle; onTaCreate
        // runs when the effect reaches CREATED, or at once if it is already past that state.
        webViewEffect.getLifecycle().addObserver(this);
        return webViewEffect;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Runs even when super.onActive returned early, so the loading flag is set to TRUE on
        // every call.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(Boolean.TRUE);
    }

    /**
     * Does nothing when the tips model yields no sample file. Otherwise it caches the file under a
     * new key with a TTL of 10 * 60 * 1000 = 600000 ms and opens matting with that one key as
     * source "photo".
     */
    public static void showTipsDialog(CommonWebViewTabManager webViewTabManager, CameraTipsDialogModel tips) {
        File sampleImg = CameraTipsDialogModel.getImgFromSample(tips);
        if (sampleImg != null) {
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            cache.setKey(ImageSourceCacher.generateKey());
            cache.setTimestamp(System.currentTimeMillis());
            cache.setTtl(10 * 60 * 1000L);
            cache.setPath(sampleImg.getPath());
            CacheManager.getInstance().getCacher().put(cache);
            ArrayList<String> list = new ArrayList<>();
            list.add(cache.getKey());
            webViewTabManager.openMattingWindow(list, "photo");
        }
    }

    /**
     * Passes the raw list through unchecked; its elements are used as cache-key strings.
     */
    static void handlePictures(CommonWebViewTabManager webViewTabManager, List list, String source) {
        webViewTabManager.openMattingWindow(list, source);
    }

    private void openMattingWindow(List<String> list, String source) {
        // A null or empty list opens nothing.
        if (list != null && !list.isEmpty()) {
            NorsaNixID subTabID = mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            String entry = mCameraViewModel.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default");
            String url;
            // One key uses ImageMattingTabManager's address; two or more use the page below, which
            // takes a key list.
            if (list.size() == 1) {
                url = ImageMattingTabManager.buildMattingUrl(list.get(0), entry);

            } else {
                // The default address depends on CameraDevSettings.isPubEnv, and the config key
                // can override it. The keys are serialized as a JSON array and URL-encoded into
                // cacheIdList, and then fixed sub_tab and tab_type values and the entry are
                // appended.
                url = PelreTo.getString("cms_camera_image_matting_html_url",
                        CameraDevSettings.isPubEnv() ? "https://pre-vt.matting.example/blm/quart-image-cutout-637/index?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true" :
                                "https://vt.matting.example/blm/quart-image-cutout-637/index?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true")
                        + "&cacheIdList=" + codec.UrlCodec.encode(JSON.toJSONString(list)) + "&sub_tab=matting_image&tab_type=matting_image&entry=" + entry;
            }
            ConfigBuilder builder = new ConfigBuilder(url);
            if (subTabID != null) {
                subTabID.getUniqueTabId();
            }
            // QC_MODE is copied from the host with "normal" as its default; the two passthrough
            // values are copied as is and are null when the host has none.
            builder.setOption(StudyCameraWindowConfig.QC_MODE, mCameraViewModel.getHost().getValue(StudyCameraWindowConfig.QC_MODE, "normal"));
            builder.setOption(RenneToKeys.SOURCE, source);
            builder.setOption(RenneToKeys.FLOW_TYPE, "default");
            builder.setOption(RenneToKeys.DEFAULT_VALUE, entry);
            builder.setOption(RenneToKeys.PASSTHROUGH_PARAMS, mCameraViewModel.getHost().getValue(RenneToKeys.PASSTHROUGH_PARAMS, null));
            builder.setOption(RenneToKeys.PASSTHROUGH_EXTRA, mCameraViewModel.getHost().getValue(RenneToKeys.PASSTHROUGH_EXTRA, null));
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_MATTING, 0, 0, builder);
        }
    }

    /**
     * Runs from the effect's lifecycle. It requests QR detection plus need_search_question, and
     * startClassifyDetect strips the latter, leaving has_qr_code.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        ArrayList<String> extDetect = new ArrayList<>();
        extDetect.add("need_search_question");
        startQrCodeDetect(extDetect);
    }
}
