/*
 * Runs a camera capture session that collects shots and imported photos as pages, then hands them
 * on together. takePicture either passes the first shot to CropTaskManager or builds a
 * PaperNodeTask chain: take picture, store the file on a CaptureItem, and optionally detect edges
 * and correct. When a capture finishes, runScanDocument queues a scan task whose callback posts
 * the item to PaperThumbnailViewModel page data, and onPreviewChanged observes that to animate the
 * preview and update the badge. initialize must run before the capture methods because it creates
 * multiTakeController, and attachView builds the views and observers that previews rely on.
 * Settings set before initialize are cached in fields and replayed onto the capture controller.
 */
package com.alrivik.feature.study.edit.task.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.DebugArFrameProcessor;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.util.ExifOrientationUtil;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.capture.BitmapHolder;
import app.capture.CaptureItem;
import app.capture.Quad;
import app.capture.ScanSource;
import appenv.AppEnvironment;
import debug.DebugUtil;
import renneto.RenneToKeys;
import app.scan.crop.CropTaskManager;
import app.study.imagemodel.OcrImageInfo;
import message.EventDispatcher;
import message.MessageIds;
import io.reactivex.Observable;
import com.alrivik.feature.study.main.ai.BitmapObservable;
import raldetec.RaldeTecReporter;
import word.table.ExcelLog;
import app.util5.StringUtils2;
import app.calnezo.FileToBitmapCompressNode;
import app.calnezo.OriginBitmapToFileNode;
import app.calnezo.TakePhotoDataNode;
import app.calnezo.TakePictureNode;
import app.calnezo.TakePictureNode2;
import app.support.MainThreadExecutor;
import app.sysinfo.DimenUtil;
import app.scan.vmodel.CameraConfigFlags;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import app.walle.CorrectNodeBase;
import app.walle.EdgeDetectNode;
import app.walle.WalleCorrectNode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import com.alrivik.feature.study.main.tab.CameraTabManager;

public class MultiTakePicController {
    private final ExtendedViewModelHub serviceLocator;
    private final LifecycleOwner lifecycleOwner;
    private final TabToastVModel toastModel;
    /**
     * Cached so initialize can replay it onto multiTakeController; setContinuesMode also forwards
     * it at once when that controller already exists.
     */
    private TakePicContinuesMode continuesMode;
    /**
     * initialize forwards this only when it is greater than zero, so zero or a negative value
     * leaves the capture controller's own maximum in place.
     */
    private int countLimit;
    /**
     * Detector model for both the correction chain and the scan task; only takePicture falls back
     * to "docdet" when it is blank.
     */
    private String modelName;
    /**
     * When set, a back request shows the exit dialog or closes the windows directly, and
     * onPhotoCaptured never auto-starts a photo task.
     */
    private boolean exitConfirmEnabled = false;
    /**
     * Only together with continuous mode and multiCombine off does takePicture add the detect and
     * correct nodes; it is also reported as the "correct" extra.
     */
    private boolean correctEnabled = false;
    /**
     * Passed to TakePictureNode2 as setUseOriginal, and while true it keeps takePicture on the
     * plain origin chain.
     */
    private boolean multiCombine = false;
    private boolean originFileEnabled = false;
    /**
     * Read only when attachView builds TakePicPreviewView, so changing it after attachView has no
     * effect on the existing preview.
     */
    private boolean previewAnimated = true;
    /**
     * With this on and no captured pages, the first shot or photo is handed to CropTaskManager
     * instead of joining the session.
     */
    private boolean autoStartEnabled = true;
    private final ArFrameProcessor cameraController;
    private PaperActionItemView actionItemView;
    /**
     * Gates both creation of the import loading overlay in onPhotoListChanged and its removal in
     * scheduleLoadingRemoval.
     */
    private boolean multiTakeMode = false;
    /**
     * Set by attachView; supplies the preview reference to TakePictureNode2 and the clip area used
     * to compute the scan crop rectangle.
     */
    private WeakReference<StudyTabView> clipViewReference;
    /**
     * The overlay view is created in onPhotoListChanged, while its window arrives later;
     * removeLoadingView nulls both so neither is reused.
     */
    private CameraLoadingView loadingView;
    private AbsWindow loadingContainer;
    private TaskCallback picTabController;
    private CameraTabManager morePicTabManager;
    /**
     * Posted true when a preview is shown in onPreviewChanged and false by resetBottomMenu.
     */
    private MutableLiveData<Boolean> bottomMenuLiveData;
    /**
     * Replaced by initialize with its editTask argument.
     */
    private BaseImageTaskManager listener;
    private String tabName;
    /**
     * Guards takePicture against re-entry: it is set true synchronously on tap and only cleared by
     * the posted false in onCaptureFinish.
     */
    private MutableLiveData<Boolean> processingLiveData = new MutableLiveData<>(false);
    private boolean initialized = false;
    /**
     * Volatile because it can be read off the main thread; it is true from just before the exit
     * dialog shows until its dismiss listener runs.
     */
    private volatile boolean exitDialogShowing;
    /**
     * Minus one means no reference point; otherwise it holds the time of the last syncPreviewList,
     * used for the "do_af_active" elapsed time.
     */
    private long lastShootTime = -1;
    /**
     * Created lazily in runScanDocument with a concurrency of one, so scan tasks run one after
     * another in queue order.
     */
    private PaperTaskManager<PaperImageInfo> taskManager;
    /**
     * Subscription for the corrected badge image; a new one disposes the old, and release disposes
     * the last.
     */
    private Disposable processDisposable;
    /**
     * While true, closeMorePicIfPreviewing returns without closing anything.
     */
    private boolean suppressed = false;
    /**
     * Null until initialize; takePicture, isMultiTakeEnabled, onPhotoCaptured and the static
     * handlers dereference it without a check.
     */
    private TakePicCaptureController multiTakeController;

    /**
     * The listener passed here is only a starting value, because initialize overwrites it with its
     * own argument.
     */
    public MultiTakePicController(@NonNull ExtendedViewModelHub hub, LifecycleOwner lifecycleOwner, ArFrameProcessor cameraController, BaseImageTaskManager listener, TabToastVModel toastModel) {
        this.bottomMenuLiveData = new MutableLiveData<>(false);
        this.serviceLocator = hub;
        this.toastModel = toastModel;
        this.cameraController = cameraController;
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
    }

    /**
     * Builds the base capture chain: a configured TakePictureNode2 followed by a node that stores
     * the resulting ScanSource, flag and screen rotation on captureItem. The chain hands the same
     * ScanSource on, so later nodes or DetectResultNode receive the captured file.
     */
    private ProcessChainBuilder buildSetOriginChain(CaptureItem captureItem, TakePictureNode.TakePictureCallback callback, boolean allowSound, Map<String, String> paramData) {
        TakePictureNode2 takePictureNode2 = new TakePictureNode2<>();
        takePictureNode2.setModelStore(serviceLocator);
        takePictureNode2.setToastModel(toastModel);
        takePictureNode2.setSaveToAppDir(originFileEnabled);
        CameraControlVModel cameraModel = serviceLocator.getViewModel(CameraControlVModel.class);
        takePictureNode2.attach(cameraController, cameraModel);
        takePictureNode2.setCallback(callback);
        takePictureNode2.setShutterSound(allowSound);
        takePictureNode2.setPreviewRef(clipViewReference);
        takePictureNode2.setExtraParams(paramData);
        takePictureNode2.setUseOriginal(multiCombine);
        return ProcessChainBuilder.fromNode(takePictureNode2).then(new IProcessNode("TempSetOriginFile") {
            @Override
            protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object input, @NonNull @NotNull IProcessNode.ResultCallback callback) {
                ScanSource result = (ScanSource) input;
                // Reads originFileEnabled when the node runs, not when the chain is built.
                captureItem.setFlagged(isOriginFileEnabled(MultiTakePicController.this));
                captureItem.setFileImage(result);
                // Orientation may be null, in which case the item keeps its rotation and no page
                // file has its EXIF orientation rewritten.
                Integer rotation = getServiceLocator(MultiTakePicController.this).getViewModel(ScreenOrientationVModel.class).getOrientation().getValue();
                if (rotation != null) {
                    captureItem.setRotation(rotation);
                    if (result.getPages() != null) {
                        for (String path : result.getPages()) {
                            ExifOrientationUtil.fixExifOrientation(rotation, path);
                        }
                    }
                }
                // Passes the ScanSource through unchanged so the next node in the chain gets the
                // captured file.
                callback.onResult(true, nodeContext, result);
            }
        });
    }

    /**
     * Builds the scan task: TakePhotoDataNode carries the crop points into the nodes made by
     * ModelNodeFactory, runs on the main thread executor, and gives up after the timeout of 10.
     * Its result reaches callback through ValueCallbackNodeListener, and the session id is used as
     * the biz name.
     */
    @NonNull
    public static PaperNodeTask createScanTask(@Nullable String model, @NonNull String sessionId, @Nullable final ArFrameProcessor frameProcessor, @Nullable float[] cropRect, @NonNull ValueCallback<Pair<Quad, BitmapHolder>> callback) {
        TakePhotoDataNode node = new TakePhotoDataNode<>(frameProcessor);
        node.setCropPoints(cropRect);
        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(node).thenChainFactory(new ModelNodeFactory(model, cropRect));
        PaperNodeTask task = new PaperNodeTask(builder);
        task.withTag("preview_ani");
        task.withTimeout(10L);
        task.withBizName(sessionId);
        task.withExecutor(MainThreadExecutor.getInstance());
        task.addListener(new ValueCallbackNodeListener(callback));
        return task;
    }

    /**
     * Adds the count held in the second element of the thumbnail pair state to the pages held by
     * multiTakeController. For example, a pair count of 3 plus 2 captured pages gives 5; before
     * initialize only the pair count is returned.
     */
    private int getShotCount(PaperThumbnailViewModel thumbModel) {
        int count = 0;
        if (thumbModel.getPairState() != null && thumbModel.getPairState().getValue() != null) {
            count = (Integer) ((Pair) thumbModel.getPairState().getValue()).second;
        }
        if (multiTakeController == null) {
            return count;
        }
        return count + multiTakeController.getCapturedPages().size();
    }

    /**
     * Does nothing before initialize; otherwise it empties the pages and puts the bottom menu back
     * to its camera state.
     */
    public void resetMultiTake() {
        if (multiTakeController != null) {
            multiTakeController.clearPages();
            resetBottomMenu();
        }
    }

    /**
     * The captured list has been handed on (TranslationTaskCallback.onListUpdate): the same reset the
     * other tabs' onListUpdate run with resetMultiTake.
     */
    public void onCaptureDone() {
        resetMultiTake();
    }

    /**
     * Must run after initialize. It reports stats and builds the EXIF extras, then takes one of
     * three early exits (auto-start hand-off, limit reached, capture in flight). Only when none
     * applies does it build a chain and add the page.
     */
    @MainThread
    public void takePicture() {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("multiple_shoot", multiTakeController.isContinuous() ? "on" : "off");
        statMap.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");
        RaldeTecReporter.reportImageCaptureExtras(serviceLocator.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), serviceLocator.getHost(), "default", "shoot", 0, statMap);
        // These extras go both onto the CaptureItem and to CropTaskManager on the auto-start path.
        HashMap<String, String> exif_data = new HashMap<>();
        exif_data.put("multi", multiTakeController.isContinuous() ? "1" : "0");
        exif_data.put("start_time", String.valueOf(System.currentTimeMillis()));
        exif_data.put("correct", correctEnabled ? "1" : "0");
        // Milliseconds since the last syncPreviewList: lastShootTime 1000 and a current time of
        // 3500 give "2500"; after resetLastShootTime it is "-1".
        exif_data.put("do_af_active", String.valueOf(lastShootTime > 0 ? System.currentTimeMillis() - lastShootTime : -1L));
        exif_data.put("count", multiTakeController.getCapturedPages() != null ? String.valueOf(multiTakeController.getCapturedPages().size()) : "0");
        exif_data.put("biz", serviceLocator.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue().getUniqueTabId());
        exif_data.put("cpt_mode", serviceLocator.getViewModel(CameraControlVModel.class).getCurrentCaptureMode().getName());
        exif_data.put("alg_zoom", null);
        exif_data.put("multi_combine", multiCombine ? "1" : "0");
        // Zoom is read from a CameraController directly or through a DebugArFrameProcessor
        // delegate, otherwise "-1"; if reading throws, the exception is logged and "man_zm" is
        // left out.
        try {
            if (cameraController instanceof CameraController) {
                exif_data.put("man_zm", String.valueOf(((CameraController) cameraController).getCurrentZoom()));
            } else if (cameraController instanceof DebugArFrameProcessor && ((DebugArFrameProcessor) cameraController).getDelegate() instanceof CameraController) {
                exif_data.put("man_zm", String.valueOf(((CameraController) ((DebugArFrameProcessor) cameraController).getDelegate()).getCurrentZoom()));
            } else {
                exif_data.put("man_zm", "-1");
            }
        } catch (Exception exception) {
            DebugUtil.logException("", exception);
        }
        // A single-mode first shot with auto-start leaves the session: it sets no processing flag
        // and adds no page.
        if (!multiTakeController.isContinuous() && multiTakeController.getCapturedPages().size() == 0 && autoStartEnabled) {
            new CropTaskManager().startCameraTask(cameraController, serviceLocator.getViewModel(CameraControlVModel.class),
                    serviceLocator.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue().getUniqueTabId(),
                    serviceLocator.getHost().getString(RenneToKeys.ENTRY, "default"), clipViewReference, true, exif_data);
            return;
        }
        // The limit check comes before the in-flight guard, so the limit toast still shows while a
        // capture is running.
        if (multiTakeController.isFull()) {
            showShootLimitToast();
            return;
        }

        // The guard drops taps while a capture is in flight. The flag is set synchronously on
        // the main thread, so a second tap in the same main-loop turn is dropped too.
        if (processingLiveData.getValue() == Boolean.TRUE) {
            return;
        }
        processingLiveData.setValue(true);

        final CaptureItem captureItem = new CaptureItem("shoot");
        captureItem.putExtras(exif_data);
        OcrImageInfo imageInfo = new OcrImageInfo();
        // onCaptureFinish clears the flag and starts runScanDocument whatever the success value
        // is.
        TakePictureNode.TakePictureCallback callback = new TakePictureNode.TakePictureCallback() {
            @Override
            public void onCaptureStart() {
                getProcessingLiveDataOf(MultiTakePicController.this).postValue(true);
            }

            @Override
            public void onCaptureFinish(boolean success) {
                getProcessingLiveDataOf(MultiTakePicController.this).postValue(false);
                runScanDocument(MultiTakePicController.this, captureItem);
            }
        };
        ProcessChainBuilder taskBuilder;
        // Example: correctEnabled true, continuous mode and multiCombine false end in
        // DetectResultNode; any other mix runs the origin chain alone.
        if (correctEnabled && multiTakeController.isContinuous() && !multiCombine) {
            ProcessChainBuilder base = buildSetOriginChain(captureItem, callback, true, exif_data);
            final String model = !StringUtils2.isBlank(modelName) ? modelName : "docdet";
            // A null result means the model is not ready, which skips edge detection but keeps
            // DetectResultNode.
            DownloadData.ModelInfo info = MNNDownloadManager.getInstance().getReadyModelInfo(model, false);
            // Edge detection is added only when the model is present with state 1 and cropping is
            // enabled. Otherwise the base chain goes straight to DetectResultNode.
            if (info != null && info.model_state == 1 && CameraSettings.isCropEnabled()) {
                EdgeDetectNode edgeDetectNode = new EdgeDetectNode<>();
                edgeDetectNode.setDetectorName(model);
                // The captured file is compressed to a bitmap, run through edge detection with
                // errors enabled, and the edge result is stored on captureItem by
                // PerspectiveResultNode.
                ProcessChainBuilder edgeChain = base.then(new FileToBitmapCompressNode<>())
                        .then(edgeDetectNode.setErrorEnable(true))
                        .then(new PerspectiveResultNode(this, "SetDocEdge", captureItem));
                CorrectNodeBase correctNode = new WalleCorrectNode<>();
                // The correct node is added in a disabled state, and OriginBitmapToFileNode then
                // writes the bitmap back to a file for DetectResultNode.
                correctNode.setEnabled(false);
                base = edgeChain.then(correctNode).then(new OriginBitmapToFileNode<>());
            }
            taskBuilder = base.then(new DetectResultNode(this, "TempSetCorrectFile", captureItem));
        } else {
            taskBuilder = buildSetOriginChain(captureItem, callback, true, exif_data);
        }
        PaperNodeTask task = new PaperNodeTask(taskBuilder);
        task.withTag("takePic");
        captureItem.setPaperNodeTask(task);
        CameraControlVModel cameraControlVModel = serviceLocator.getViewModel(CameraControlVModel.class);
        // Capture mode is set only when both the view model and its current mode are present.
        if (cameraControlVModel != null && cameraControlVModel.getCurrentCaptureMode() != null) {
            captureItem.setCaptureMode(cameraControlVModel.getCurrentCaptureMode());
        }
        // Each shot gets its own new PaperTaskManager keyed by a fresh OcrImageInfo, unlike the
        // shared serial taskManager used for scans.
        new PaperTaskManager.Builder<>().build().addTask(imageInfo, task);
        // The page is added before the capture completes, so the page count already includes this
        // shot when runScanDocument checks for more than one page.
        multiTakeController.addCapturedPage(captureItem);
    }

    /**
     * The limit shown is the maximum plus the pair count: for example, a maximum of 9 and a pair
     * count of 3 show 12. A template from getMessageFormat replaces the default text, and a
     * formatting exception keeps the default.
     */
    private void showShootLimitToast() {
        int limit = multiTakeController.getMaxCount();
        Pair stateValue = (Pair) serviceLocator.getViewModel(PaperThumbnailViewModel.class).getPairState().getValue();
        if (stateValue != null) {
            limit += (Integer) stateValue.second;
        }
        String toastText = String.format(ResourceUtil.getString(R.string.camera_multi_shoot_count_limit), limit);
        try {
            String template = multiTakeController.getMessageFormat();
            if (!TextUtils.isEmpty(template)) {
                toastText = String.format(template, limit);
            }
        } catch (Exception exception) {
            DebugUtil.onError();
        }
        ToastManager.getInstance().showCommonToast(toastText, 1);
    }

    /**
     * Reverses what onPreviewChanged sets on the bottom menu. The badge bitmap is cleared after a
     * 200 ms delay, and all values are posted, so any thread may call this.
     */
    public void resetBottomMenu() {
        if (actionItemView != null) {
            ThreadManager.postDelayed(2, () -> actionItemView.showBitmap(null), 200L);
        }
        bottomMenuLiveData.postValue(false);
        BottomMenuVModel vModel = serviceLocator.getViewModel(BottomMenuVModel.class);
        vModel.getTitleLiveData().postValue(true);
        vModel.getEnterLiveData().postValue(true);
        vModel.getZoomLiveData().postValue(false);
    }

    public MutableLiveData<Boolean> getBottomMenuLiveData() {
        return this.bottomMenuLiveData;
    }

    /**
     * Runs once; later calls return at once. It creates the capture controller, replays settings
     * cached before this point, and registers observers bound to lifecycleOwner that route bottom
     * menu and thumbnail events into this class.
     */
    public void initialize(BaseImageTaskManager editTask, TaskCallback callback) {
        if (initialized) {
            return;
        }
        this.listener = editTask;
        initialized = true;
        this.picTabController = callback;

        this.multiTakeController = new TakePicCaptureController(new ForwardingTakePicListener(this), serviceLocator.getViewModel(PaperThumbnailViewModel.class), serviceLocator.getViewModel(BottomMenuVModel.class));
        if (countLimit > 0) {
            setCountLimit(countLimit);
        }
        if (!TextUtils.isEmpty(tabName)) {
            setTabName(tabName);
        }
        if (continuesMode != null) {
            setContinuesMode(continuesMode);
        }

        BottomMenuVModel vModel = serviceLocator.getViewModel(BottomMenuVModel.class);
        vModel.getSelectEvent().observeAction(lifecycleOwner, new MargeImageCallback(this));
        PaperThumbnailViewModel thumbModel = serviceLocator.getViewModel(PaperThumbnailViewModel.class);
        // Any observed info submits the collected pages to picTabController through triggerShoot.
        thumbModel.getObservedInfo().observe(lifecycleOwner, params -> triggerShoot(MultiTakePicController.this, params));
        vModel.getSelectPageEvent().observeAction(lifecycleOwner, (params) -> handleBackRequest(MultiTakePicController.this, params));
        vModel.pageListEvent.observeAction(lifecycleOwner, (list) -> onPhotoListChanged(MultiTakePicController.this, list));
        vModel.thumbnailListEvent.observeAction(lifecycleOwner, this::onPhotoCaptured);
        // After a delete or a bool event, the limit toast is shown again if the session is still
        // full.
        vModel.getDeleteEvent().observeAction(lifecycleOwner, (v) -> {
            if (multiTakeController.isFull()) {
                showShootLimitToast();
            }
        });
        vModel.getBoolEvent().observeAction(lifecycleOwner, (v) -> {
            if (multiTakeController.isFull()) {
                showShootLimitToast();
            }
        });
    }

    /**
     * Requires initialize to have run, since it reads the capture controller directly.
     */
    public boolean isMultiTakeEnabled() {
        return multiTakeController.isContinuous();
    }

    /**
     * Hides the overlay and detaches it only when both it and its window are known, then nulls
     * both so scheduleLoadingRemoval will not post again.
     */
    public static void removeLoadingView(MultiTakePicController out) {
        if (out.loadingView != null) {
            out.loadingView.hide();
            out.loadingView.setVisibility(View.GONE);
        }
        if (out.loadingContainer != null && out.loadingView != null) {
            out.loadingContainer.removeView(out.loadingView);
        }
        out.loadingContainer = null;
        out.loadingView = null;
    }

    /**
     * A null or empty list is ignored. Each entry must be a CacheItem.FileCache; it becomes a
     * "photo" CaptureItem with its source path, the current capture mode and its file. All of them
     * are added in one addPhotos batch before the badge count is refreshed.
     */
    public static void onPhotoListChanged(MultiTakePicController out, List list) {
        if (list != null && list.size() > 0) {
            // The loading overlay is only created in multi-take mode on the main thread. Its
            // container window is supplied later by LoadingContainerCallback.
            if (out.multiTakeMode && ThreadManager.isMainThread()) {
                out.loadingView = new CameraLoadingView(AppEnvironment.getContext());
                out.loadingView.setLoadingText(ResourceUtil.getString(R.string.MultiTakePicProcess_43b9d084));
                out.loadingView.startLoading();
                out.loadingView.setMaskColor(-1);
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, new LoadingContainerCallback(out));
            }
            ArrayList<CaptureItem> captureItems = new ArrayList<>();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                CacheItem.FileCache cacheItem = (CacheItem.FileCache) iterator.next();
                CaptureItem captureItem = new CaptureItem("photo");
                if (!TextUtils.isEmpty(cacheItem.getSource())) {
                    captureItem.setSourcePath(cacheItem.getSource());
                }
                captureItem.setCaptureMode(out.serviceLocator.getViewModel(CameraControlVModel.class).getCurrentCaptureMode());
                captureItem.setFileImage(new ScanSource(cacheItem.getFilePath()));
                captureItems.add(captureItem);
            }
            out.multiTakeController.addPhotos(captureItems, true);
            if (out.actionItemView != null) {
                out.actionItemView.setBottomText(String.valueOf(out.getShotCount(out.serviceLocator.getViewModel(PaperThumbnailViewModel.class))));
            }
        }
    }

    /**
     * A null item hides the badge. Otherwise enabled items run the preview animation and then
     * reveal the badge, other items show the badge at once with the pending bitmap, and in both
     * cases the bottom menu switches to its preview state.
     */
    public static void onPreviewChanged(MultiTakePicController out, PaperActionItemView actionItemView, PaperThumbnailViewModel thumbModel, TakePicPreviewView previewView, CaptureItem captureItem) {
        if (captureItem == null) {
            actionItemView.setVisibility(View.INVISIBLE);
        } else {
            Bitmap bitmap = thumbModel.takePendingBitmap();
            if (captureItem.isEnabled()) {
                thumbModel.getEnabledState().postValue(true);
                // Corners are passed as null when the item has none, and the corrected image path
                // is preferred over the original when both exist.
                float[] points = captureItem.getCorners() != null ? captureItem.getCorners().getCorners() : null;
                String imagePath;
                if (captureItem.getFileImage() != null) {
                    String originPath = captureItem.getFileImage().getPath();
                    imagePath = captureItem.getCorrectedImage() != null ? captureItem.getCorrectedImage().getPath() : originPath;
                } else {
                    imagePath = null;
                }
                previewView.showPreviewAnimation(captureItem.getAnimationType(), bitmap, points, imagePath, finished -> {
                    // When the animation did not finish, any earlier correction is disposed and
                    // the badge bitmap recycled. The pending bitmap is then perspective-corrected
                    // off the main thread when crop is on, or used as is, and loaded into the
                    // badge on the main thread.
                    if (!finished) {
                        if (out.processDisposable != null && !out.processDisposable.isDisposed()) {
                            out.processDisposable.dispose();
                        }
                        actionItemView.recycleBitmap();
                        PointF[] quadPoints = BrivaNixImageJsApi.toPointFArray(points);
                        out.processDisposable = (CameraSettings.isCropEnabled()
                                ? BrivaNixImageJsApi.correctBitmap(quadPoints, bitmap, false, 0.71F, "take_preview")
                                : Observable.create(new BitmapObservable(bitmap)))
                                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> actionItemView.loadImage(captureItem, (Bitmap) result));
                    }
                    // Only when the enabled state reads TRUE is it set back to false and the badge
                    // shown with the current count.
                    if (thumbModel.getEnabledState().getValue() == Boolean.TRUE) {
                        thumbModel.getEnabledState().postValue(false);
                        actionItemView.setVisibility(View.VISIBLE);
                        actionItemView.setBottomText(String.valueOf(out.getShotCount(thumbModel)));
                    }
                });
            } else {
                actionItemView.setVisibility(View.VISIBLE);
                actionItemView.setBottomText(String.valueOf(out.getShotCount(thumbModel)));
                actionItemView.loadImage(captureItem, bitmap);
            }
            // These values are the inverse of those posted by resetBottomMenu.
            out.bottomMenuLiveData.postValue(true);
            BottomMenuVModel vModel = out.serviceLocator.getViewModel(BottomMenuVModel.class);
            vModel.getTitleLiveData().postValue(false);
            vModel.getEnterLiveData().postValue(false);
            vModel.getZoomLiveData().postValue(true);
        }
    }

    /**
     * These static accessors expose private state to code that holds only a controller reference.
     */
    static TakePicCaptureController getMultiTakeController(MultiTakePicController out) {
        return out.multiTakeController;
    }

    static ExtendedViewModelHub getServiceLocator(MultiTakePicController out) {
        return out.serviceLocator;
    }

    static boolean isSuppressed(MultiTakePicController out) {
        return out.suppressed;
    }

    static MutableLiveData<Boolean> getProcessingLiveDataOf(MultiTakePicController out) {
        return out.processingLiveData;
    }

    static CameraLoadingView getLoadingView(MultiTakePicController out) {
        return out.loadingView;
    }

    static BaseImageTaskManager getCallback(MultiTakePicController out) {
        return out.listener;
    }

    static TaskCallback getPicTabController(MultiTakePicController out) {
        return out.picTabController;
    }

    static boolean isOriginFileEnabled(MultiTakePicController out) {
        return out.originFileEnabled;
    }

    static void setLoadingContainer(MultiTakePicController out, AbsWindow window) {
        out.loadingContainer = window;
    }

    /**
     * Runs only in continuous mode or with more than one page. For example, a first single-mode
     * shot with one page queues nothing, so no preview item is posted for it.
     */
    static void runScanDocument(MultiTakePicController out, CaptureItem captureItem) {
        if (out.multiTakeController.isContinuous() || out.multiTakeController.getCapturedPages().size() > 1) {
            if (out.taskManager == null) {
                PaperTaskManager.Builder builder = new PaperTaskManager.Builder<>();
                builder.setMaxConcurrency(1);
                out.taskManager = builder.build();
            }
            // Clip area of the tab view, normalized against the camera preview bounds
            float[] cropRect = null;
            StudyTabView tabView = out.clipViewReference != null ? out.clipViewReference.get() : null;
            if (tabView != null) {
                RectF clipRect = tabView.getClipRect();
                // A measured width of zero means the tab view has not been laid out, and the crop
                // rectangle stays null.
                if (tabView.getView().getMeasuredWidth() > 0) {
                    int[] location = new int[2];
                    tabView.getView().getLocationInWindow(location);
                    RectF rect = new RectF(clipRect);
                    int[] previewLocation = (int[]) out.serviceLocator.getViewModel(CameraControlVModel.class).getPreviewLocation().getValue();
                    // previewLocation is read as x, y, width and height, with the last two used as
                    // divisors, so both must be positive.
                    if (previewLocation != null && previewLocation.length >= 4 && previewLocation[2] > 0 && previewLocation[3] > 0) {
                        rect.offset(location[0] - previewLocation[0], location[1] - previewLocation[1]);
                        // Gives left, top, width and height as fractions, each clamped to [0, 1].
                        // Example: the tab at window y 200, the preview at y 100 with size 1080 by
                        // 1920, and a clip of 40, 60, 1000, 800 shift top to 160. This yields
                        // about 0.037, 0.083, 0.926 and 0.417.
                        cropRect = new float[]{Math.min(1.0F, Math.max(0.0F, rect.left / previewLocation[2])),
                                Math.min(1.0F, Math.max(0.0F, rect.top / previewLocation[3])),
                                Math.min(1.0F, Math.max(0.0F, rect.width() / previewLocation[2])),
                                Math.min(1.0F, Math.max(0.0F, rect.height() / previewLocation[3]))};
                    }
                }
            }
            final float[] animationRect = cropRect;
            // The pending bitmap is stored before page data is posted, so the onPreviewChanged
            // observer registered in attachView can take it. NORMAL animation is chosen only when
            // a crop rectangle was found.
            ValueCallback<Pair<Quad, BitmapHolder>> callback = pair -> {
                BitmapHolder holder = pair.second;
                captureItem.setCorners(pair.first);
                captureItem.setProcessed(true);
                if (animationRect != null) {
                    captureItem.setAnimationType(TakePicPreviewView.AnimationType.NORMAL);
                }
                PaperThumbnailViewModel thumbModel = out.serviceLocator.getViewModel(PaperThumbnailViewModel.class);
                thumbModel.setPendingBitmap(holder != null ? holder.getBitmap() : null);
                thumbModel.getPageData().postValue(captureItem);
            };
            PaperNodeTask task = createScanTask(out.modelName, "scan_document", out.cameraController, cropRect, callback);
            out.taskManager.addTask(new PaperImageInfo(), task);
        }
    }

    static void dismissMorePicTab(MultiTakePicController out) {
        out.closeMorePicIfPreviewing();
    }

    public MutableLiveData<Boolean> getProcessingLiveData() {
        return processingLiveData;
    }

    public boolean isExitDialogShowing() {
        return exitDialogShowing;
    }

    /**
     * Reconciles the session with PaperImageCache. A null list skips reconciliation, an empty list
     * resets everything, and a non-empty list drops pages and viewer entries that no longer match.
     * The cache is then cleared so each sync handles it once, and the shoot time and counter are
     * always refreshed.
     */
    public void syncPreviewList() {
        List<OcrImageInfo> tempImages = PaperImageCache.getInstance().getImages();
        if (tempImages != null) {
            if (tempImages.size() == 0) {
                resetBottomMenu();
                if (multiTakeController != null) {
                    multiTakeController.clearPages();
                }
                ExcelLog.logDebug("take", "update preview state " + Log.getStackTraceString(new Throwable()));
                if (listener != null) {
                    listener.onReset();
                }
            } else {
                if (multiTakeController != null) {
                    multiTakeController.removeMatching(tempImages);
                }
                if (listener instanceof MellaZoPhotoViewerHelper) {
                    MellaZoPhotoViewerHelper picTabController = (MellaZoPhotoViewerHelper) listener;
                    List cacheItems = picTabController.getImageEntries();
                    if (cacheItems != null) {
                        Iterator iterator = cacheItems.iterator();
                        while (iterator.hasNext()) {
                            OcrImageInfo imageInfo = (OcrImageInfo) ((Pair) iterator.next()).first;
                            boolean delete = true;
                            for (OcrImageInfo tempImage : tempImages) {
                                String key = tempImage.getSubjectName();
                                // A mapped key, when not blank, replaces the subject name before
                                // the comparison.
                                if (!StringUtils2.isBlank(PaperImageCache.getInstance().getMappedKey(key))) {
                                    key = PaperImageCache.getInstance().getMappedKey(key);
                                }
                                if (StringUtils2.equalsIgnoreCaseLength(key, imageInfo.getSubjectName())) {
                                    delete = false;
                                    break;
                                }
                            }
                            if (delete) {
                                // Removal goes through the iterator so the entry list can shrink
                                // while it is walked; the image is also removed from the viewer's
                                // image list.
                                iterator.remove();
                                picTabController.getImages().remove(imageInfo);
                            }
                        }
                    }
                }
            }
            PaperImageCache.getInstance().setImages(null);
        }
        // Updated even when the cache list was null, which restarts the "do_af_active" interval.
        lastShootTime = System.currentTimeMillis();
        if (multiTakeController != null) {
            multiTakeController.updateCounter();
        }
    }

    /**
     * Makes the next shot report "-1" for "do_af_active".
     */
    public void resetLastShootTime() {
        lastShootTime = -1;
    }

    /**
     * Null is ignored. A first photo with no pages, no exit confirmation and auto-start on goes to
     * CropTaskManager; any other photo is added as an imported page and the badge count is
     * refreshed.
     */
    public void onPhotoCaptured(CacheItem.FileCache cacheItem) {
        if (cacheItem != null) {
            if (multiTakeController.getCapturedPages().size() == 0 && !exitConfirmEnabled && autoStartEnabled) {
                new CropTaskManager().startPhotoTask(cacheItem, serviceLocator.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue().getUniqueTabId(),
                        serviceLocator.getHost().getString(RenneToKeys.ENTRY, "default"),
                        serviceLocator.getViewModel(CameraControlVModel.class).getCurrentCaptureMode());
            } else {
                final CaptureItem captureItem = new CaptureItem("photo");
                if (!TextUtils.isEmpty(cacheItem.getSource())) {
                    captureItem.setSourcePath(cacheItem.getSource());
                }
                captureItem.setCaptureMode(serviceLocator.getViewModel(CameraControlVModel.class).getCurrentCaptureMode());
                captureItem.setFileImage(new ScanSource(cacheItem.getFilePath()));
                multiTakeController.addImportedPage(captureItem, true);
                if (actionItemView != null) {
                    actionItemView.setBottomText(String.valueOf(getShotCount(serviceLocator.getViewModel(PaperThumbnailViewModel.class))));
                }
            }
        }
    }

    /**
     * Resets the capture controller and cancels any pending badge correction.
     */
    public void release() {
        if (multiTakeController != null) {
            multiTakeController.resetAndShowOne();
        }
        if (processDisposable != null && !processDisposable.isDisposed()) {
            processDisposable.dispose();
        }
    }

    /**
     * Consumes the back press only when pages exist, showing a dialog that leaves the picture tab
     * open.
     */
    public boolean handleBackPressed() {
        if (multiTakeController != null && multiTakeController.getCapturedPages().size() > 0) {
            showExitDialog(false);
            return true;
        }
        return false;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Fluent setters return this so they can be chained; these two store the value and forward it
     * once the capture controller exists.
     */
    public MultiTakePicController setContinuesMode(TakePicContinuesMode continuesMode) {
        this.continuesMode = continuesMode;
        if (multiTakeController != null) {
            multiTakeController.setContinuesMode(continuesMode);
        }
        return this;
    }

    public MultiTakePicController setModelName(String modelName) {
        this.modelName = modelName;
        return this;
    }

    public MultiTakePicController setExitConfirmEnabled(boolean exitConfirmEnabled) {
        this.exitConfirmEnabled = exitConfirmEnabled;
        return this;
    }

    /**
     * Not fluent, unlike most setters here; before initialize the value is only cached.
     */
    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
        if (multiTakeController != null) {
            multiTakeController.setMaxCount(countLimit);
        }
    }

    public MultiTakePicController setMultiCombine(boolean multiCombine) {
        this.multiCombine = multiCombine;
        return this;
    }

    public MultiTakePicController setCorrectEnabled(boolean correctEnabled) {
        this.correctEnabled = correctEnabled;
        return this;
    }

    /**
     * The value becomes the limit toast template and is formatted with the limit, so it needs a
     * matching format specifier.
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
        if (multiTakeController != null) {
            multiTakeController.setMessageFormat(tabName);
        }
    }

    public MultiTakePicController setMultiTakeMode(boolean multiTakeMode) {
        this.multiTakeMode = multiTakeMode;
        return this;
    }

    /** The same flag as setMultiTakeMode: both are set from "cms_word_tab_import_show_loading" (the import loading overlay). */
    public MultiTakePicController setShowImportLoading(boolean showImportLoading) {
        return setMultiTakeMode(showImportLoading);
    }

    public MultiTakePicController setAutoStartEnabled(boolean autoStartEnabled) {
        this.autoStartEnabled = autoStartEnabled;
        return this;
    }

    public MultiTakePicController setOriginFileEnabled(boolean originFileEnabled) {
        this.originFileEnabled = originFileEnabled;
        return this;
    }

    /**
     * Only takes effect when set before attachView builds the preview view.
     */
    public MultiTakePicController setPreviewAnimated(boolean previewAnimated) {
        this.previewAnimated = previewAnimated;
        return this;
    }

    /**
     * The closing code casts this to TakeMorePicTabManager, so any manager set here must be of
     * that type.
     */
    public MultiTakePicController setMorePicTabManager(CameraTabManager tabManager) {
        this.morePicTabManager = tabManager;
        return this;
    }

    /**
     * Posts ProcessInitRunnable only in multi-take mode and only once both the overlay and its
     * window are known.
     */
    public void scheduleLoadingRemoval() {
        if (!multiTakeMode) {
            return;
        }
        if (loadingView != null && loadingContainer != null) {
            ThreadManager.post(2, new ProcessInitRunnable(this));
        }
    }

    /**
     * Returns false before initialize rather than failing.
     */
    public boolean hasPreviewItems() {
        return multiTakeController != null && multiTakeController.getCapturedPages().size() > 0;
    }

    /**
     * The observer of the multi-shoot (thumbnail selected) state; StatRunnable reports the switch
     * on / off for its controller.
     */
    abstract class ExitDialogListener implements Observer {
        /**
         * Captures the enclosing controller so code handed the listener, such as StatRunnable, can
         * reach it.
         */
        final MultiTakePicController controller = MultiTakePicController.this;
    }

    /**
     * Builds a hidden full-size preview view on the pop layer and an invisible badge at the bottom
     * right. It registers observers on thumbnail state bound to lifecycleOwner. It must run before
     * previews can appear, because until then actionItemView and clipViewReference stay null.
     */
    public void attachView(Context context, LifecycleOwner lifecycleOwner, AbsFrameTabEffect effect, WeakReference<StudyTabView> clipViewRef) {
        this.clipViewReference = clipViewRef;
        PaperThumbnailViewModel thumbModel = serviceLocator.getViewModel(PaperThumbnailViewModel.class);
        CameraControlVModel cameraModel = serviceLocator.getViewModel(CameraControlVModel.class);
        TakePicPreviewView previewView = new TakePicPreviewView(context, cameraModel, previewAnimated);
        FrameLayout.LayoutParams clipParams = new FrameLayout.LayoutParams(-1, -1);
        previewView.setVisibility(View.GONE);

        thumbModel.getSelectedState().observe(lifecycleOwner, new ExitDialogListener() {
            @Override
            public void onChanged(Object o) {
                Boolean selected = (Boolean) o;
                ThreadManager.getBackgroundExecutor().execute(new StatRunnable(this, selected));

                // The instanceof check also screens out a null listener; while a thumbnail is
                // selected, the listener's paused flag mirrors the selection.
                if (selected != null && getCallback(MultiTakePicController.this) instanceof BaseImageTaskManager) {
                    BaseImageTaskManager fixListener = (BaseImageTaskManager) getCallback(MultiTakePicController.this);
                    fixListener.paused = selected;
                }
            }
        });

        PaperActionItemView actionItemView = new PaperActionItemView(context);
        this.actionItemView = actionItemView;
        int w = ResourceUtil.screenWidth;
        // The badge is 66dp wide with wrapped height (-2 is WRAP_CONTENT), with 12dp right and
        // 14dp bottom margins.
        w = DimenUtil.dpToPx(66.0f);
        FrameLayout.LayoutParams clipParams2 = new FrameLayout.LayoutParams(w, -2);
        clipParams2.rightMargin = DimenUtil.dpToPx(12.0f);
        clipParams2.bottomMargin = DimenUtil.dpToPx(14.0f);
        clipParams2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        actionItemView.setVisibility(View.INVISIBLE);

        if (thumbModel.getPairState() != null) {
            // The badge observer is tied to lifecycleOwner, so it is removed when the owner is
            // destroyed.
            thumbModel.getPairState().observe(lifecycleOwner, new ActionItemBadgeObserver(actionItemView));
        }

        previewView.setThumbnailImageView(actionItemView.getImageView());
        effect.addView(actionItemView, clipParams2);
        // A tap submits the pages as "shoot", clears the enabled state, reports the shot count and
        // closes the more-pictures window if it is previewing.
        actionItemView.setOnClickListener((view) -> {
            multiTakeController.submitPages(picTabController, "shoot");
            thumbModel.getEnabledState().postValue(false);
            int count = getShotCount(thumbModel);
            RaldeTecHelper.statImageComplete(serviceLocator, count);
            closeMorePicIfPreviewing();
        });

        // Every page posted by runScanDocument's callback arrives here and drives
        // onPreviewChanged.
        thumbModel.getPageData().observe(lifecycleOwner, (item) -> onPreviewChanged(MultiTakePicController.this, actionItemView, thumbModel, previewView, item));
        effect.getPopLayer().addView(previewView, clipParams);
    }

    /**
     * Only the confirm button acts: it clears pages, resets and empties the listener, and restores
     * the bottom menu. When alsoClosePicTab is set, it also closes the more-pictures window and
     * the picture tab. Every button returns false.
     */
    public static boolean onExitDialogClicked(MultiTakePicController out, boolean alsoClosePicTab, ProDialog4 dialog, int which, Object userData) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            out.multiTakeController.clearPages();
            if (out.listener != null) {
                ExcelLog.logDebug("take", "abandon multi take " + Log.getStackTraceString(new Throwable()));
                out.listener.onReset();
                out.listener.clearAll();
            }
            out.resetBottomMenu();
            if (alsoClosePicTab) {
                CameraTabManager morePicTabManager = out.morePicTabManager;
                if (morePicTabManager != null) {
                    ((TakeMorePicTabManager) morePicTabManager).closeMainWindow();
                }
                TaskCallback callback = out.picTabController;
                if (callback != null) {
                    callback.close();
                }
            }
        }
        return false;
    }

    /**
     * With exit confirmation on, existing pages bring up a dialog that also closes the tab, and no
     * pages close the windows at once. Without it, handleBackPressed decides, and its result is
     * ignored.
     */
    public static void handleBackRequest(MultiTakePicController controller, ActionContract.ActionParams2 params) {
        if (controller.exitConfirmEnabled) {
            if (controller.multiTakeController != null && controller.multiTakeController.getCapturedPages().size() > 0) {
                controller.showExitDialog(true);
            } else {
                CameraTabManager morePicTabManager = controller.morePicTabManager;
                if (morePicTabManager != null) {
                    ((TakeMorePicTabManager) morePicTabManager).closeMainWindow();
                }
                TaskCallback callback = controller.picTabController;
                if (callback != null) {
                    callback.close();
                }
            }
        } else {
            controller.handleBackPressed();
        }
    }

    /**
     * Submits the collected pages to picTabController as "shoot".
     */
    public static void triggerShoot(MultiTakePicController controller, ActionContract.ActionParams2 params) {
        controller.multiTakeController.submitPages(controller.picTabController, "shoot");
    }

    /**
     * The flag is raised before show and cleared only by the dismiss listener. Button handling,
     * including whether the tab closes, goes through ProcessDialogClickListener.
     */
    private void showExitDialog(boolean alsoClosePicTab) {
        ProDialog3 dialog = new ProDialog3(AppEnvironment.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_title));
        dialog.setContentText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm), ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
        dialog.setOnClickListener(new ProcessDialogClickListener(this, alsoClosePicTab));
        exitDialogShowing = true;
        dialog.setOnDismissListener(dialog1 -> exitDialogShowing = false);
        dialog.show();
    }

    /**
     * Closes the more-pictures window only when not suppressed and the thumbnail pair state holds
     * a value.
     */
    private void closeMorePicIfPreviewing() {
        if (suppressed) {
            return;
        }

        PaperThumbnailViewModel thumbModel = serviceLocator.getViewModel(PaperThumbnailViewModel.class);
        if (thumbModel.getPairState() != null && thumbModel.getPairState().getValue() != null) {
            CameraTabManager morePicTabManager = this.morePicTabManager;
            if (morePicTabManager != null) {
                ((TakeMorePicTabManager) morePicTabManager).closeMainWindow();
            }
        }
    }
}
