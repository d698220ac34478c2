/*
 * Camera tab for photo restoration. It turns a shot frame, picked album photos or a sample image
 * into a RestorationRequest and sends SHOW_RESTORATION_RESULT, which RestorationController
 * handles. All images share one RestorationTask, whose addPage supplies the ImageItem2 for each
 * capture. Every submission builds a new request with its own task id, capture source and config
 * default value. The constructor wires the bottom menu's shoot and thumbnail events. createEffect
 * makes this manager a lifecycle observer of the effect, so the effect's ON_CREATE turns on the
 * album entry.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import raldetec.RaldeTecReporter;
import app.capture.CaptureItem;
import app.capture.ScanSource;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ScreenOrientationVModel;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.ProImageUtils;

import message.EventDispatcher;
import message.MessageIds;

import renneto.RenneToKeys;

import java.io.File;

public class RestorationTabManager extends CameraTabManager {

    /**
     * One task manager serves the whole tab: each submitted image becomes one of its pages, and
     * every request names it as the task group.
     */
    private final BaseImageTaskManager<RestorationRequest.ImageItem2> imageTask = new RestorationTask("restoration");

    public RestorationTabManager(CameraTabContext context) {
        super(context);

        // Toast stats are tagged with the current tab type and the config entry value, with
        // "default" when none is set.
        mToastVModel.putTabStat(context.serviceLocator.getViewModel(CameraTabViewModel.class).getCurrentTabType().getValue());
        mToastVModel.putStat("entry", mCameraViewModel.getConfig().get(RenneToKeys.DEFAULT_VALUE, "default"));

        // Each menu select event captures a frame from the live camera.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent()
                        .observe(this, it -> shootPhoto());
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent
                .observe(this, itemList -> {
                    // A null list is ignored. Otherwise the picked items become one smart image
                    // that is submitted with entry "photo".
                    if (itemList != null) {
                        submitTask(CacheItem.SmartImageCache.convertToSmartImage(itemList), "photo");
                    }
                });
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getTabTitle().postValue("照片修复");
    }

    /**
     * Puts the tips dialog's sample file into the cache under a freshly generated key, with the
     * current time and a TTL of 600_000, then submits it like a picked photo. If the model yields
     * no file, nothing happens.
     */
    public static void addSampleImage(RestorationTabManager manager, CameraTipsDialogModel model) {
        File file = CameraTipsDialogModel.getImgFromSample(model);
        if (file != null) {
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            cache.setKey(ImageSourceCacher.generateKey());
            cache.setTimestamp(System.currentTimeMillis());
            cache.setTtl(600_000);
            cache.setPath(file.getPath());
            CacheManager.getInstance().getCacher().put(cache);
            manager.submitTask(cache, "photo");
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        initEffect();
    }

    protected boolean supportSelectPhoto() {
        return true;
    }

    /** Once the effect exists, the album entry is shown as far as this tab takes picked photos. */
    protected void initEffect() {
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getPickPhotoVisibleData().setValue(supportSelectPhoto());
    }

    @Override
    public void onActive() {
        super.onActive();
        // Activation sets the bottom menu's loading flag to true.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(true);
    }

    /**
     * Static entry used from the frame callback, and it only forwards to submitTask.
     */
    static void startRestoration(RestorationTabManager manager, CacheItem.SmartImageCache cacheImage, String entry) {
        manager.submitTask(cacheImage, entry);
    }

    /**
     * The cached path becomes the capture's file source, and addPage returns the ImageItem2 for
     * it. That item is the only image of a new request with a freshly generated task id. The
     * request travels as the message obj with both int arguments 0, and RestorationController
     * casts it back.
     */
    private void submitTask(CacheItem.SmartImageCache cacheImage, String entry) {
        CaptureItem item = new CaptureItem(entry);
        item.setFileImage(new ScanSource(cacheImage.getPath2()));
        RestorationRequest.ImageItem2 imageItem = imageTask.addPage(item);

        RestorationRequest request = new RestorationRequest();
        request.setTaskGroup(imageTask);
        // addImage asserts a non-empty cacheKey, which RestorationTask.createInfo sets via
        // buildCacheKey.
        request.addImage(imageItem);
        request.setTaskId(PaperNodeTask.generateTaskId());
        request.setOption(RenneToKeys.CAPTURE_SOURCE, entry);
        request.setOption(RenneToKeys.DEFAULT_VALUE, mCameraViewModel.getConfig().get(RenneToKeys.DEFAULT_VALUE, "default"));
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_RESTORATION_RESULT, 0, 0, request);
    }

    /**
     * Requests one frame region from the camera session. The capture report at the end runs right
     * after the request is dispatched, without waiting for onFrame, so it is logged even when
     * decoding fails.
     */
    private void shootPhoto() {
        mCameraSession.dispatchEvent(new RegionRequest(), new FrameCallback() {
            @Override
            public void onError(@NonNull Exception e) {

            }

            @Override
            public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] data) {
                try {
                    // Bitmap cache with a lifetime of 600_000, the same value the sample image
                    // uses as its TTL.
                    CacheItem.BitmapCache cacheImage = new CacheItem.BitmapCache(600_000);
                    // Decodes only the frame's crop rect, applying the frame rotation, with 3000
                    // as the size argument.
                    cacheImage.setBitmap(ProImageUtils.decodeRegionFromBytes(frame.getCropRect(), data, 3000, frame.getRotation(), false));
                    CacheItem.SmartImageCache smartImageCache = CacheItem.SmartImageCache.convertToSmartImage(cacheImage);
                    // Released once the smart image exists, so restoration goes on from the smart
                    // image alone.
                    cacheImage.release();
                    // Uses the "shoot" entry so stats and the request's capture source can tell
                    // camera shots from picked photos.
                    startRestoration(RestorationTabManager.this, smartImageCache, "shoot");
                } catch (Throwable e) {
                    //ignore
                }
            }
        });

        RaldeTecReporter.reportImageCaptureDefault(NorsaNixID.RESTORATION, mCameraViewModel.getConfig(),
                "default", "shoot",
                StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class)));
    }

    @Override
    public CameraEffectTab createEffect() {
        // The effect's lifecycle drives onTaCreate through the observer added below. Secondary
        // tips-dialog events go to a RestorationTipsObserver that is bound to the effect's
        // lifecycle.
        AbsFrameTabEffect effect = new TipsGeneralEffect(mCameraViewModel.getContext(), "一键提升画质，挽救老旧照片", mCameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        effect.getLifecycle().addObserver(this);
        mCameraViewModel.getViewModel(CameraTabLiveData.class).getTipsDialogSecondary().observe(effect, new RestorationTipsObserver(this));
        return effect;
    }
}
