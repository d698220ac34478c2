/*
 * Runs the result page for the first captured item of a configurable camera tab. It loads the
 * per-tab config, waits for any capture task still running, and pushes the preview cache id,
 * loading state, title and button visibility into the shared ResultViewModel. Button events from
 * the view model go to static handlers that switch between original and result, reopen crop,
 * launch the eraser window or start export. Crop changes rerun the item's pipeline through a
 * one-at-a-time task manager, and eraser output is written back onto the item. Both paths end in
 * refreshResultState, which shows the new result id in the preview and hides loading.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.view.ConfirmDialog;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.CameraResultPresenter;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.quanovel.share.QuanoVelHandler;
import app.quanovel.share.PhotoShareHandler;
import app.scan3.ScanTaskBuilder;
import app.util5.StringUtils2;
import app.walle.ProcessListener;

import detect.DetectItem;
import detect.DetectResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

import renneto.RenneToKeys;

import cameraresult.ExportControllerImpl;
import cameraresult.ResultStat;
import cameraresult.ResultViewModel;

public class GenealContainerResultPresenter extends CameraResultPresenter<CameraResultParams<ImageItem2>, ResultViewModel> implements LifecycleObserver {
    /**
     * Per-tab settings keyed by the tab's unique id; they decide the title, the visible buttons,
     * the export filename prefix and whether screenshots are blocked.
     */
    protected GenealConfigBean config;
    /**
     * Limited to one concurrent task, so repeated crop edits reprocess one after another rather
     * than in parallel.
     */
    protected PaperTaskManager<ImageItem2> taskManager;
    /**
     * Keeps a strong reference to the eraser callback, because the eraser task receives only a
     * WeakReference to it; onResultLoaded sets it back to null.
     */
    private ValueCallback2<DetectResult> resultCallback;
    /**
     * Built on the first export click and reused for every later click.
     */
    private QuanoVelHandler exportController;

    public GenealContainerResultPresenter(@NonNull WindowStackManager mWindowWindow, @NonNull CameraResultParams<ImageItem2> params, @NonNull ResultViewModel resultViewModel) {
        super(mWindowWindow, params, resultViewModel);
        config = GenealConfigModel.getInstance().getConfigBean(params.getSubTabId().getUniqueTabId());
        Logger2.i(config);
        PaperTaskManager.Builder2<ImageItem2> builder = new PaperTaskManager.Builder2<>();
        taskManager = builder.setMaxConcurrency(1)
                .setTag(this.params.getId())
                .build();
        initFromTask();
        ResultStat.register(this.params);
        // Registering as LifecycleObserver is what delivers ON_PAUSE and ON_RESUME to onPause and
        // onStart; onDestroy removes it again.
        getWindowLifeCycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // The window posts true while the compare button is held and false on release or cancel.
        viewModel.getShowOriginEvent().observeEvent(mWindowLifeCycleOwner, isShow -> updateTitleForMode(this, isShow));
        viewModel.getAdjustClickEvent().observeEvent(mWindowLifeCycleOwner, object -> onCropClick(this, object));
        viewModel.getEraseClickEvent().observeEvent(mWindowLifeCycleOwner, object -> handleEraseClick(this, object));
        viewModel.getExportClickEvent().observeEvent(mWindowLifeCycleOwner, object -> startExport(this, object));
        viewModel.getExitClickEvent().observeEvent(mWindowLifeCycleOwner, object -> ResultStat.reportExitClick(params));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ResultStat.unregister(params);
        getWindowLifeCycleOwner().getLifecycle().removeObserver(this);
    }

    /**
     * 判断是否允许截屏或录像 资源位可取消录屏行为
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // FLAG_SECURE applies only to non-members on tabs with mDisableScreenShot. It is added on
        // resume and cleared on pause, so the activity window carries it only while this page is
        // in front. The context must be an Activity for the cast to succeed.
        if (config.mResultPage.mDisableScreenShot && !CameraMemberHelper.isMemberValid()) {
            ((Activity) AppContextHolder.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 判断是否允许截屏或录像 资源位可取消录屏行为
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onStart() {
        if (config.mResultPage.mDisableScreenShot && !CameraMemberHelper.isMemberValid()) {
            ((Activity) AppContextHolder.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void onCropClick(GenealContainerResultPresenter descriptor, Object object) {
        ImageItem2 item = descriptor.getFirstItem();
        // A non-null eraseConfig marks an item that has been through the eraser. Crop starts again
        // from originCacheId, so the user is asked to confirm first, and only an explicit TRUE
        // opens the editor.
        if (item.eraseConfig != null) {
            ValueCallback2<Boolean> valueCallback2 = isEditing -> {
                if (isEditing == Boolean.TRUE) {
                    descriptor.openCropEditor();
                }
            };
            ConfirmDialog confirmDialog = new ConfirmDialog(AppContextHolder.getContext());
            confirmDialog.setTitle("编辑照片后无法保留涂抹擦除的效果");
            confirmDialog.setMessage("确定编辑照片？");
            confirmDialog.setDialogType(1);
            confirmDialog.setButtons(ResourceUtil.getString(R.string.GenealContainerResultPresenter_48c88ab9), ResourceUtil.getString(R.string.GenealContainerResultPresenter_773c51eb));
            confirmDialog.show();
            confirmDialog.setResultListener(valueCallback2);
        } else {
            descriptor.openCropEditor();
        }
        // Reported on every click, whether or not the dialog is confirmed.
        ResultStat.reportCrop(descriptor.params);
    }

    public static void updateTitleForMode(GenealContainerResultPresenter resultHandler, Boolean isShowOriginal) {
        ImageItem2 imageItem2 = resultHandler.getFirstItem();
        // Switches only when both ids exist. With either one empty, the preview stays as it is,
        // but the refresh is still reported.
        if (imageItem2 != null && !TextUtils.isEmpty(imageItem2.resultCacheId) && !TextUtils.isEmpty(imageItem2.originCacheId)) {
            if (isShowOriginal) {
                resultHandler.viewModel.getPreviewCacheId().setValue(imageItem2.originCacheId);
            } else {
                resultHandler.viewModel.getPreviewCacheId().setValue(imageItem2.resultCacheId);
            }
        }

        ResultStat.reportRefresh(resultHandler.params);
    }

    public static void startExport(GenealContainerResultPresenter descriptor, Object object) {
        // The filename is the configured prefix followed by the current formatted time; for
        // example, prefix "doc_" gives "doc_" plus the time. Without an export config the title
        // stays "".
        if (descriptor.exportController == null) {
            descriptor.exportController = new ExportControllerImpl(descriptor.params.getSubTabId().getUniqueTabId(), descriptor.params);
            String title = "";
            if (descriptor.config != null && descriptor.config.mResultPage != null && descriptor.config.mResultPage.mExportConfig != null) {
                title = descriptor.config.mResultPage.mExportConfig.mFilenamePrefix + ExportNameHelper.formatCurrentTime();
            }
            String exportTitle = title;
            GenealExportInfoProvider modelCallback = new GenealExportInfoProvider(descriptor, exportTitle);
            HashMap<String, String> customParam = new HashMap<>();
            // The capture's entry value, or "default" when it is absent, is passed to the share
            // handler as a custom parameter.
            customParam.put("entry", descriptor.params.getConfigString(RenneToKeys.ENTRY_KEY, "default"));
            PhotoShareHandler.PhotoShareHandlerBuilder builder = new PhotoShareHandler.PhotoShareHandlerBuilder();
            PhotoShareHandler photoShareHandler = builder.setCustomParams(customParam)
                    .setCallback(modelCallback)
                    .setLoginEntry(AccountDefine.LoginEntry.OTHERS)
                    .setTitle(exportTitle)
                    .build();
            descriptor.exportController.bindViewModel(photoShareHandler);
        }
        // Every click, the first one included, runs the network check and upload on the same
        // controller.
        descriptor.exportController.checkNetworkAndUpload();
        ResultStat.reportExport(descriptor.params, descriptor.getFirstItem());
    }

    public static void handleEraseClick(GenealContainerResultPresenter descriptor, Object object) {
        ImageItem2 item2 = descriptor.getFirstItem();
        CameraResultParams<ImageItem2> params = descriptor.params;
        if (item2 != null) {
            // The callback is kept in a field because the builder is given only a WeakReference.
            // Without the field it could be garbage-collected before the eraser returns, and the
            // result would be lost.
            descriptor.resultCallback = res -> onResultLoaded(descriptor, item2, res);
            ScanTaskBuilder builder = new ScanTaskBuilder();
            builder.setSubTabId(params.getSubTabId().getUniqueTabId())
                    .setAutoSave(true)
                    .setDocName(item2.resultCacheId)
                    .setPageTitle("general_remover")
                    .setScanScene("camera_oldphoto_eraser")
                    .setSummary(item2.resultCacheId)
                    .setConfig(item2.eraseConfig)
                    .setRemoveScene(params.getId())
                    .setListener(new WeakReference<>(descriptor.resultCallback))
                    .putConfig(RenneToKeys.SHOOT_KEY, params.getConfigString(RenneToKeys.SHOOT_KEY, "shoot"))
                    .putConfig(RenneToKeys.MODE_KEY, "default")
                    .putConfig(RenneToKeys.ENTRY_KEY, params.getConfigString(RenneToKeys.ENTRY_KEY, "default"));
            // The eraser window opens through the event dispatcher, and its result comes back
            // through resultCallback into onResultLoaded.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_ERASER_WINDOW, 0, 0, builder);
        }
        // Reported even when there is no item to erase.
        ResultStat.reportEntry(params);
    }

    private void openCropEditor() {
        ImageItem2 item = getFirstItem();
        // Crop works on the original capture, not the processed result. It does nothing when there
        // is no originCacheId or the path cannot be resolved.
        if (item != null && !TextUtils.isEmpty(item.originCacheId)) {
            String imagePath = CacheItem.resolvePath(item.originCacheId);
            if (StringUtils2.isBlank(imagePath)) {
                return;
            }
            // The quad and mode are captured before the editor opens, so onCropConfirmed can tell
            // whether the user changed either one.
            float[] originQuad = item.getQuad();
            int originMode = item.getMode();
            CropRequest cropRequest = new CropRequest();
            cropRequest.setBitmap(ProImageUtils.decodeScaled(imagePath, 1200L))
                    .setTaskId(item.originCacheId)
                    .setMode(item.getMode())
                    .setQuad(item.getQuad())
                    .setMaxCount(1)
                    .setCropRect(new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f})
                    .setCloseOnFinish(false)
                    .setResultCallback((done, rectF, mode, selectedQuad, request) -> onCropConfirmed(this, originQuad, originMode, item, done, rectF, mode, selectedQuad, request));
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CROP_WINDOW, 0, 0, cropRequest);
        }
    }

    public static void onCropConfirmed(GenealContainerResultPresenter descriptor, float[] originQuad,
                                       int originMode, ImageItem2 item, boolean done, float[] rectF, int mode, float[] selectedQuad,
                                       CropRequest request) {
        // A cancelled crop or a missing rect leaves the item untouched.
        if (!done || rectF == null) {
            return;
        }
        // Reprocesses only on a real change. For example, the same quad with the mode changed from
        // 0 to 1 still reprocesses, while the same quad and mode do nothing.
        if (EditStatHelper.floatArraysDiffer(originQuad, selectedQuad) || mode != originMode) {
            ThreadManager.post(2, () -> {
                descriptor.viewModel.getLoadingText().postValue(ResourceUtil.getString(R.string.GenealContainerResultPresenter_0ce1f1bc));
                descriptor.viewModel.getLoadingVisible().postValue(Boolean.TRUE);
            });
            // The item is updated in place, so the pipeline built in reprocessPaper reads the new
            // quad, rect and mode.
            item.setQuad(selectedQuad);
            item.setCropRect(rectF);
            item.setMode(mode);
            descriptor.reprocessPaper(item);
        }
    }

    private void reprocessPaper(ImageItem2 item) {
        if (item == null) {
            return;
        }
        // Stage outputs from the previous quad or mode are cleared before the pipeline is rebuilt
        // for the same item.
        item.cropResult = null;
        item.rotateResult = null;
        item.enhanceResult = null;
        item.filterResult = null;
        CameraResultParams<ImageItem2> params = this.params;
        GenealContainerResultPresenter descriptor = this;
        // The result holder must be a GenealContainerTask; any other holder makes this cast throw.
        ProcessChainBuilder builder = ((GenealContainerTask) params.getResultHolder()).buildPipeline(item);
        PaperNodeTask task = new PaperNodeTask(builder);
        task.withTag("reload")
                .withBizName(params.getSubTabId().getUniqueTabId())
                .addListener(new ProcessListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNodeFinish(IProcessNode node) {

                    }

                    @Override
                    public void onNodeMessage(int tag, IProcessNode node, Object msg) {

                    }

                    @Override
                    public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> process) {
                        // A failure shows a toast, but refreshResultState runs in either case; it
                        // hides loading only if resultCacheId is set.
                        if (!success) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.GenealContainerResultPresenter_f1e85038), 1);
                        }
                        refreshResultState(descriptor);
                    }

                    @Override
                    public void onNodeCancel(IProcessNode node) {

                    }
                });
        taskManager.addTask(item, task);
    }

    private void initFromTask() {
        GenealContainerResultPresenter resultHandler = this;
        CameraResultParams<ImageItem2> params = this.params;
        Logger2.i(params.getResultHolder());
        ImageItem2 item2 = getFirstItem();
        // If a capture task for the first item is still running, loading is shown and the page
        // refreshes when the task reports its result. If the task has finished or does not exist,
        // the page refreshes at once.
        PaperNodeTask task = params.getResultHolder().findTask(item2);
        if (task != null && !task.isTerminal()) {
            viewModel.getLoadingText().setValue(ResourceUtil.getString(R.string.GenealContainerResultPresenter_56ff80ef));
            viewModel.getLoadingVisible().setValue(Boolean.TRUE);
            task.addListener(new ProcessListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onNodeFinish(IProcessNode node) {

                }

                @Override
                public void onNodeCancel(IProcessNode node) {

                }

                @Override
                public void onNodeMessage(int tag, IProcessNode node, Object msg) {

                }

                @Override
                public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> process) {
                    refreshResultState(resultHandler);
                }
            });
        } else {
            refreshResultState(resultHandler);
        }

        if (config != null && config.mResultPage != null) {
            viewModel.getTitle().setValue(config.mResultPage.mTitle);
            // Each known name in mFunctions turns one button on. Unknown names are ignored, and
            // buttons that are not listed keep the value they already have.
            for (String function : config.mResultPage.mFunctions) {
                switch (function) {
                    case "compare":
                        viewModel.getCompareVisible().setValue(true);
                        break;
                    case "export":
                        viewModel.getExportVisible().setValue(true);
                        break;
                    case "adjust":
                        viewModel.getAdjustVisible().setValue(true);
                        break;
                    case "erase":
                        viewModel.getEraseVisible().setValue(true);
                        break;
                    default:
                }
            }
        }
    }

    public static void onResultLoaded(GenealContainerResultPresenter descriptor, ImageItem2 originItem, DetectResult result) {
        // Clearing the field releases the only strong reference to the callback. A null result or
        // item list leaves the item unchanged.
        descriptor.resultCallback = null;
        if (result == null || result.getItems() == null) {
            return;
        }
        List<DetectItem> detectItems = result.getItems();
        // eraseConfig is taken from the extras even when the item list is empty, so a later crop
        // click will ask for confirmation whenever the extras are non-null.
        originItem.eraseConfig = result.getExtras();
        if (!detectItems.isEmpty() && detectItems.get(0) != null) {
            // Only the first detect item supplies the new result id and URL, after which the
            // export size is recomputed for the item.
            originItem.resultCacheId = detectItems.get(0).getCacheId();
            originItem.resultImageInfo = detectItems.get(0).getResultUrl();
            ((GenealContainerTask) descriptor.params.getResultHolder()).applyExportSize(originItem);
        }
        refreshResultState(descriptor);
    }

    static void refreshResultState(GenealContainerResultPresenter descriptor) {
        // If the first item has no resultCacheId, the task returns before hiding loading, so the
        // loading view stays up until a result id exists.
        ThreadManager.post(2, () -> {
            ImageItem2 firstItem = descriptor.getFirstItem();
            if (firstItem == null || TextUtils.isEmpty(firstItem.resultCacheId)) {
                return;
            }
            if (!TextUtils.isEmpty(firstItem.resultCacheId)) {
                descriptor.viewModel.getPreviewCacheId().setValue(firstItem.resultCacheId);
            }
            descriptor.viewModel.getLoadingVisible().postValue(false);
        });
    }
}
