/*
 * Base for camera tabs that gather several pictures into one task and then hand them to cropping.
 * The constructor builds a MultiTakePicController with auto start off. The first onActive creates
 * the subclass's WordTask and wires callbacks: captured items become pages of that task, and each
 * list update is packed into a CropSessionContext and dispatched as a CROP_SESSION event. The
 * loading flag is shared with the effect view through PaperThumbnailViewModel's selected state.
 * Because createEffect registers this manager on the effect's lifecycle, the annotated create,
 * resume and destroy methods follow the effect.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.duguang.FormScanningTabManager;
import com.alrivik.feature.study.main.effect.GridTipsEffect;

import app.context2.AppContextHolder;
import app.capture.CaptureItem;
import app.scan.crop.DetectTypeMapper;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import scan.wama.WalleHelper;

import renneto.RenneToKeys;

import tabconfig.CameraConfig;
import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;

import word.table.WordTask;

import message.EventDispatcher;
import message.MessageIds;

import extrapic.AddExtraPicParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多图模式的基类
 */
public abstract class BaseMultiPicturesTabManager extends BaseWebResultCameraTabManager {

    /** Set by tabs that take album imports: the album entry is switched on when the tab becomes active. */
    private boolean importEnabled;

    /**
     * Only onActive reads this flag, so a change takes effect at the next activation.
     */
    protected void setImportEnabled(boolean enabled) {
        importEnabled = enabled;
    }

    /**
     * Owns the multi-shot state: count limit, preview list, multi-take mode and loading removal.
     * Created in the constructor and released in onTabDestroy.
     */
    protected MultiTakePicController taskController;
    /**
     * Stays null until the first initTask. Its null state is also the guard that keeps initTask
     * from running twice.
     */
    protected WordTask tabProcessor;
    /**
     * This is the context's serviceLocator. It is kept because createEffect and setLoadingVisible
     * fetch shared view models from it after construction.
     */
    private final ExtendedViewModelHub viewModelStoreProvider;
    /**
     * Holds the last value pushed to the selected state, so createEffect can seed a newly built
     * effect with it.
     */
    private boolean loadingVisible = false;

    public BaseMultiPicturesTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        viewModelStoreProvider = cameraTabContext.serviceLocator;
        // tabProcessor is still null at this point, because no subclass has created it yet;
        // initTask later passes the real processor through initialize.
        taskController = new MultiTakePicController(viewModelStoreProvider, this, mCameraSession, tabProcessor, mToastVModel);
        // Turned off so shooting does not start by itself while the tab is only constructed.
        taskController.setAutoStartEnabled(false);
    }

    /**
     * The base constructor calls this before this class's fields are set. Returning true makes it
     * skip the shutter, result and thumbnail observers, so this tab's shots go only through the
     * task controller.
     */
    @Override
    protected boolean isManualShootDisabled() {
        return true;
    }

    /**
     * Takes the CMS limit, falling back to 500 on any parse or lookup failure, and subtracts
     * pictures already passed in through extra params, clamped at zero. For example, a limit of
     * 500 with 20 extra pictures gives 480, while 600 extra pictures gives 0.
     */
    protected void updateMaxShootCount() {
        int shootCount;
        try {
            shootCount = Integer.parseInt(CMSService.getInstance().getParamConfig("camera_picture_word_max_shoot_count", String.valueOf(500)));
        } catch (Throwable ignore) {
            shootCount = 500;
        }
        final AddExtraPicParams params = mCameraViewModel.getHost().getValue(RenneToKeys.EXTRA_PIC_PARAMS, null);
        if (params != null) {
            shootCount = Math.max(shootCount - params.count, 0);
        }
        taskController.setCountLimit(shootCount);
    }

    /**
     * Runs on every onActive, but the null check lets only the first call create the processor and
     * register callbacks.
     */
    protected void initTask() {
        if (tabProcessor != null) {
            return;
        }
        tabProcessor = createTabProcessor();
        // The config value is compared to "1" ignoring case, and its default is "1", so multi-take
        // mode is on unless it is configured otherwise.
        taskController.setMultiTakeMode("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_word_tab_import_show_loading", "1")));
        taskController.initialize(tabProcessor, new TaskCallback() {
            @Override
            public void onItemsChanged(List<CaptureItem> captureItems) {
                for (CaptureItem item : captureItems) {
                    tabProcessor.addPage(item);
                }
            }

            @Override
            public void onItemSelected(CaptureItem captureItem) {
                tabProcessor.addPage(captureItem);
            }

            @Override
            public void onListUpdate(List<CaptureItem> items, String taskId) {
                // The mode is read before any reset. Outside multi-take, the controller is reset
                // for each list update and the crop session is marked multi-page.
                boolean continuesShoot = taskController.isMultiTakeEnabled();
                if (!continuesShoot && taskController != null) {
                    taskController.resetMultiTake();
                }
                final CropSessionContext cropSessionContext = new CropSessionContext();
                cropSessionContext.setPageIndex(0);
                cropSessionContext.setMultiPage(!continuesShoot);
                // 设置 CropTask
                cropSessionContext.setCropTask(tabProcessor);
                // The current sub-tab must already be set; getSubTab below is called on it without
                // a null check.
                NorsaNixID subTabID = mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
                // 设置 cropVMode 的扩展参数
                String bizTag = mCameraViewModel.getHost().getValue(RenneToKeys.BIZ_TAG, "default");
                cropSessionContext.setSubTab(subTabID.getSubTab());
                cropSessionContext.setBizTag(bizTag);
                cropSessionContext.setTabKey(getTabKey());
                cropSessionContext.setTaskId(taskId);
                cropSessionContext.setSource("default");
                cropSessionContext.setCloseOnFinish(true);
                cropSessionContext.setExtraParams(mCameraViewModel.getHost().getValue(RenneToKeys.EXTRA_PIC_PARAMS, null));
                // The crop screen gets the whole task through setCropTask and starts at page 0. It
                // is set to close when cropping finishes.
                EventDispatcher.getInstance().send(MessageIds.CROP_SESSION, 0, 0, cropSessionContext);
                // Called only after the event is sent, so the loading state lasts until the crop
                // session has been handed off.
                taskController.scheduleLoadingRemoval();
            }

            @Override
            public void onReset() {
            }
        });
        updateMaxShootCount();
    }

    protected boolean isFormScanningTab() {
        return this instanceof FormScanningTabManager;
    }

    /**
     * Records the flag and pushes it at once with setValue. That is the LiveData call for the main
     * thread, unlike the postValue used in createEffect.
     */
    protected final void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
        viewModelStoreProvider.getViewModel(PaperThumbnailViewModel.class).
                getSelectedState().setValue(loadingVisible);
    }

    protected abstract WordTask createTabProcessor();

    @NonNull
    @Override
    public CaptureConfigBuilder getFeatureConfig() {
        CaptureConfigBuilder builder = new CaptureConfigBuilder();
        // 开启自动识别
        builder.setEnableDetect(true);
        builder.setEnableCrop(true);
        return builder;
    }

    @Override
    public CameraEffectTab createEffect() {
        // Seeds the shared selected state with the current loading flag. The same LiveData is
        // handed to the effect, so both sides see one value.
        MutableLiveData<Boolean> data = mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).getSelectedState();
        data.postValue(loadingVisible);
        GridTipsEffect effect = new GridTipsEffect(AppContextHolder.getAppContext(), BaseMultiPicturesTabManager.this.getEffectTag(), viewModelStoreProvider, data);
        // Registers this manager on the effect's lifecycle, so the ON_CREATE, ON_RESUME and
        // ON_DESTROY handlers below fire as the effect moves through its states.
        effect.getLifecycle().addObserver(BaseMultiPicturesTabManager.this);
        effect.bindToastViewModel(mToastVModel);
        viewModelStoreProvider.getViewModel(CameraTabLiveData.class).getTipsDialogSecondary()
                .observe(effect, new AppWidgetRegistry(this));
        effect.post(new AnchorDelayRunnable(this, effect));
        return effect;
    }

    @NonNull
    @Override
    public CameraConfig getLayoutConfig() {
        CameraConfig config = new CameraConfig();
        config.setFullscreen(true);
        config.setFormScanning(isFormScanningTab());
        return config;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings settings = new CameraSettings();
        settings.setShowLogo(true);
        return settings;
    }

    /**
     * Back presses are delegated to the controller, whose back handling decides the result.
     */
    @Override
    public boolean hasPendingTasks() {
        return taskController.handleBackPressed();
    }

    protected boolean isMultiPictureMode() {
        return true;
    }

    @Override
    public void onActive() {
        super.onActive();
        if (importEnabled) {
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getImportEnabled().setValue(Boolean.TRUE);
        }

        // initTask must come before syncPreviewList, so the controller is already initialized with
        // a processor when the list is synced.
        initTask();
        // 同步图片列表
        taskController.syncPreviewList();
        // Narrows real-time detection to the single detect type mapped from this tab's key.
        WalleHelper.updateDetectTypes(Collections.singletonList(DetectTypeMapper.getDetectType(getTabKey())));
    }

    @Override
    public void onInactive() {
        super.onInactive();

        // Clears the controller's shot timestamp whenever the tab leaves the active state.
        taskController.resetLastShootTime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        taskController.syncPreviewList();
    }

    /**
     * Overrides the base ON_CREATE handler without calling it, so QR setup happens here and only
     * on the non-continuous branch.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        if (shouldInitOnCreate()) {
            MutableLiveData<Boolean> data = mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).getSelectedState();
            ArrayList<String> tags = new ArrayList<>();
            tags.add("has_qr_code");
            tags.add("need_search_question");
            // Starts classification with the "has_qr_code" and "need_search_question" tags. The
            // result chooses which helper receives the preview state: the classify helper when
            // true, otherwise the QR helper, which may be absent.
            boolean isContinuesTask = startClassifyDetect(tags);
            if (isContinuesTask) {
                mClassifyDetectHelper.setPreviewState(data);
            } else {
                initQrCodeHelper();
                if (mQRCodeHelper != null) {
                    mQRCodeHelper.bindPreviewState(data);
                }
            }
        }
        // Runs whether or not initialization on create is enabled, so the count limit is set
        // before the first activation.
        updateMaxShootCount();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        // Pairs with the controller created in the constructor; the manager does not use the
        // controller after destroy.
        taskController.release();
    }

    protected abstract String getEffectTag();

    protected abstract String getTabKey();
}
