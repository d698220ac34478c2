/*
 * A camera tab manager that turns shots, picked thumbnails and sample images into a list of cached
 * image ids. It then sends a show-paint-remove-window message carrying a ScanTaskBuilder with
 * those ids and the camera config. The constructor tags the toast view model with the current
 * sub-tab and entry, and subscribes to the bottom-menu select and thumbnail events. shoot captures
 * one or three frames and brackets the capture with CaptureTracer calls. createEffect builds the
 * tip effect and adds this manager as its lifecycle observer, so onTaCreate runs when that effect
 * reaches ON_CREATE.
 */
package com.alrivik.feature.study.main.paint;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import keys.StudyConfigKeys;
import raldetec.RaldeTecReporter;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.RegionRequest;
import renneto.RenneToKeys;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.duguang.MultiFocusTakeTabManager;
import com.alrivik.feature.study.main.duguang.PaperScanCallback;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import message.EventDispatcher;
import message.MessageIds;
import app.trace3.CaptureTracer;
import camera.frame.CameraFrame;
import app.scan3.ScanTaskBuilder;
import ui.CameraCaptureParams;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.ScreenOrientationVModel;

public class PaintRemoveTabManager extends MultiFocusTakeTabManager {

    public PaintRemoveTabManager(CameraTabContext tabContext) {
        super(tabContext);
        TabToastVModel mToastVModel = this.mToastVModel;
        // The current sub-tab value is cast to NorsaNixID before it is recorded as the tab
        // statistic.
        mToastVModel.putTabStat((NorsaNixID) tabContext.serviceLocator.getVModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue());
        mToastVModel.putStat("entry", mCameraViewModel.getConfig().getValue(StudyConfigKeys.ENTRY, "default"));
        // Each select event takes a shot. Multi-combine is used only when its enabled value is
        // exactly TRUE, so a null value means a single shot.
        mCameraViewModel.getVModel(BottomMenuVModel.class).getSelectEvent()
                .observeEvent(this,
                event -> shoot(mCameraViewModel.getVModel(CameraControlVModel.class).getMultiCombineEnabled().getValue() == Boolean.TRUE));
        mCameraViewModel.getVModel(BottomMenuVModel.class).thumbnailListEvent.observeEvent(this, entry -> onImagePicked(this, entry));
    }

    /**
     * A null entry is ignored. Otherwise its cache key becomes a one-element id list with source
     * "photo".
     */
    public static void onImagePicked(PaintRemoveTabManager manager, CacheItem.FileCache entry) {
        if (entry != null) {
            String id = entry.getKey();
            ArrayList<String> list = new ArrayList<>();
            list.add(id);
            manager.openRemoveWindow(list, "photo");
        }
    }

    /**
     * A sample image is registered in the image cache with a 600000 ms (ten minute) lifetime under
     * a newly generated key. The entry is put into the cache before the window opens, so the id
     * that is sent already has a cache entry. A null file does nothing.
     */
    public static void onSampleSelected(PaintRemoveTabManager manager, CameraTipsDialogModel model) {
        File imgFromSample = CameraTipsDialogModel.getImgFromSample(model);
        if (imgFromSample != null) {
            CacheItem.FileCache fileEntry = new CacheItem.FileCache(600000L);
            fileEntry.setKey(ImageSourceCacher.generateKey());
            fileEntry.setTimestamp(System.currentTimeMillis());
            fileEntry.setTtl(600000L);
            fileEntry.setFilePath(imgFromSample.getPath());
            CacheManager.getInstance().getCacher().put(fileEntry);
            String id = fileEntry.getKey();
            ArrayList<String> list = new ArrayList<>();
            list.add(id);
            manager.openRemoveWindow(list, "photo");
        }
    }

    /**
     * Static bridge used by the capture callback in shoot to reach the private openRemoveWindow.
     */
    static void openRemoveWindowFor(PaintRemoveTabManager manager, List list, String source) {
        manager.openRemoveWindow(list, source);
    }

    /**
     * All camera config values are copied first, then specific keys are overwritten. Take mode
     * defaults to "normal", source is the caller's value, sub-entry is "default", entry defaults
     * to "default", and from and extra default to null. The tool type is always "general_remover",
     * and each call gets a fresh session id.
     */
    private void openRemoveWindow(List<String> imageIds, String source) {
        ScanTaskBuilder params = new ScanTaskBuilder();
        params.setBizName("eraser");
        params.setFromCamera(true);
        params.setImageIds(imageIds);
        params.setToolType("general_remover");
        params.setSessionId(PaperNodeTask.generateTaskId());
        params.setConfigValues(mCameraViewModel.getConfig().getValues());
        Config.Option2 takeMode = RenneToKeys.TAKE_MODE;
        params.putConfig(takeMode, mCameraViewModel.getConfig().getValue(takeMode, "normal"));
        params.putConfig(StudyConfigKeys.SOURCE, source);
        params.putConfig(StudyConfigKeys.SUB_ENTRY, "default");
        Config.Option2 entry = StudyConfigKeys.ENTRY;
        params.putConfig(entry, mCameraViewModel.getConfig().getValue(entry, "default"));
        Config.Option2 from = StudyConfigKeys.FROM;
        params.putConfig(from, mCameraViewModel.getConfig().getValue(from, null));
        Config.Option2 extra = StudyConfigKeys.EXTRA;
        params.putConfig(extra, mCameraViewModel.getConfig().getValue(extra, null));
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PAINT_REMOVE_WINDOW, 0, 0, params);
    }

    // Takes one picture, or three when multi combine is on, and opens the remove window with the results
    private void shoot(boolean multiCombine) {
        // One random trace id ties together the begin, pre-capture and end calls for this capture.
        String traceId = UUID.randomUUID().toString();
        // The stat map starts with the biz id. Both multi_combine and dim_9 are "1" for a combined
        // shot and "0" otherwise.
        HashMap<String, String> statParams = new HashMap<String, String>() {
            {
                put("biz", NorsaNixID.PAINT_REMOVE.getUniqueTabId());
            }
        };
        statParams.put("multi_combine", multiCombine ? "1" : "0");
        statParams.put("dim_9", !multiCombine ? "0" : "1");
        CaptureTracer.beginCapture(traceId, statParams);
        long startTime = System.currentTimeMillis();
        // Requests three frames for a combined shot and one otherwise, with an empty extra map.
        takeMultiFocusPictures(new RegionRequest(), multiCombine ? 3 : 1, new HashMap<>(), new PaperScanCallback<String>() {
            @Override
            public void onComplete() {
                CaptureTracer.startPreCapture(traceId, statParams);
            }

            @Override
            public void onResult(List<String> list, CameraFrame frame) {
                CameraCaptureParams meta = frame.getSource();
                PaintRemoveTabManager manager = PaintRemoveTabManager.this;
                if (meta != null) {
                    // Orientation is stored as a string. Zoom comes from the session only when it
                    // is a CameraController, otherwise it is "-1"; a zoom of 2.0 gives "2.0".
                    meta.putExtra("ss_orie", "" + manager.mControlVModel.getCurrentOrientation());
                    meta.putExtra("man_zm",
                            String.valueOf(manager.mCameraSession instanceof CameraController
                            ? (Object) Float.valueOf(((CameraController) manager.mCameraSession).getCurrentZoom()) : "-1"));
                    CaptureTracer.fillCommonParams(meta, statParams);
                }
                // Elapsed time from just before the capture request: started at 1000 and finished
                // at 1450 gives "450".
                statParams.put("cp_time", "" + (System.currentTimeMillis() - startTime));
                // The capture is ended as successful before the window message is sent, and
                // post-capture is closed after it.
                CaptureTracer.endCapture(traceId, true, null, statParams);
                PaintRemoveTabManager.openRemoveWindowFor(manager, list, "shoot");
                CaptureTracer.endPostCapture(traceId, true, null, statParams);
            }

            @Override
            public void onError(@NonNull Exception e) {
                // On failure only the capture trace is ended, as unsuccessful. No window opens and
                // no post-capture end is recorded.
                CaptureTracer.endCapture(traceId, false, null, statParams);
            }
        });
        // The shoot statistic is sent right after the capture request, not in the callback, so it
        // is counted even if the capture later fails.
        if (multiCombine) {
            RaldeTecReporter.statMultiShoot(NorsaNixID.PAINT_REMOVE, mCameraViewModel.getConfig(), "default", "shoot",
                    StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getVModel(ScreenOrientationVModel.class)));
        } else {
            RaldeTecReporter.statShoot(NorsaNixID.PAINT_REMOVE, mCameraViewModel.getConfig(), "default", "shoot",
                    StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getVModel(ScreenOrientationVModel.class)));
        }
    }

    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect effect = new TipsGeneralEffect(mCameraViewModel.getContext(),
                ResourceUtil.getString(R.string.sk_paint_remove_tip), mCameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        // The secondary tips dialog LiveData is observed with the effect as owner, so the observer
        // lives only as long as the effect.
        mCameraViewModel.getVModel(CameraTabLiveData.class).getTipsDialogSecondary().observe(effect, new PaintRemoveTipsObserver(this));
        // Registering here is what makes onTaCreate run on the effect's ON_CREATE event.
        effect.getLifecycle().addObserver(this);
        return effect;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Importing from the bottom menu is enabled each time the tab becomes active.
        mCameraViewModel.getVModel(BottomMenuVModel.class).getImportEnabled().setValue(Boolean.TRUE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        // QR-code detection starts with a single "need_search_question" flag.
        ArrayList<String> list = new ArrayList<>();
        list.add("need_search_question");
        startQrCodeDetect(list);
    }

    protected boolean supportMultiTake() {
        return true;
    }
}
