/*
 * Runs a multi-page capture session. It records camera shots and imported photos in a
 * TakePicCaptureController, plays a preview animation into a thumbnail button, and puts the bottom
 * menu back when the session ends. bind must run before startShoot, notifyShoot, onThumbnailClick
 * or onExitDialogClick, because these use multiTakeController without a null check; settings given
 * earlier through setMaxCount and setContinuesMode are stored and replayed into the controller
 * when bind creates it. attachToView builds the thumbnail and preview views. LiveData and events
 * on PaperThumbnailViewModel and BottomMenuVModel then carry each page from the capture chain to
 * showPreview and send menu actions back to the static entry points.
 */
package com.alrivik.feature.study.main.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.RaldeTecHelper;
import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.edit.task.main.ModelNodeFactory;
import com.alrivik.feature.study.edit.task.main.PaperImageCache;
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.edit.task.main.TakePicCaptureController;
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.DebugArFrameProcessor;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.capture.BitmapHolder;
import app.capture.CaptureItem;
import app.capture.Quad;
import app.capture.ScanSource;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.study.imagemodel.OcrImageInfo;
import word.table.ExcelLog;
import raldetec.RaldeTecReporter;
import app.util5.StringUtils2;
import renneto.RenneToKeys;
import app.calnezo.TakePhotoDataNode;
import app.calnezo.TakePictureNode2;
import app.sysinfo.DimenUtil;
import app.scan.vmodel.CameraConfigFlags;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import io.reactivex.Observable;

import app.support.MainThreadExecutor;

import message.EventDispatcher;
import message.MessageIds;

@Deprecated
public class VQAMultiTakePicProcess {
    /**
     * Camera source handed to TakePictureNode2 for shots and to TakePhotoDataNode for preview
     * frames; startShoot also reads its zoom for reporting.
     */
    private final ArFrameProcessor cameraPresenter;
    /**
     * Set by the constructor and replaced by bind; it is reset when the session is abandoned, and
     * updatePreviewState prunes its task pairs.
     */
    private BaseImageTaskManager multiTakeListener;
    private TaskCallback takePicCallback;
    private final ExtendedViewModelHub environment;
    /**
     * Created only in bind and null before it, which is why the public instance methods check it
     * for null.
     */
    private TakePicCaptureController multiTakeController;
    private String takePicSource;
    private TakePicContinuesMode continuesMode;
    private final LifecycleOwner lifecycleOwner;
    /**
     * Kept so that bind can pass it to the controller; a value of zero or less is not passed on.
     */
    private int maxCount;
    /**
     * Makes bind one-shot, so a second bind keeps the first listener, callback and controller.
     */
    private boolean initialized;
    /**
     * Built lazily by playPreviewAnimation with a concurrency of 1, so preview tasks run one after
     * another.
     */
    private PaperTaskManager<PaperImageInfo> taskManager;
    private final TabToastVModel tabToastVModel;
    /**
     * Read by playPreviewAnimation to find the crop frame and passed to each TakePictureNode2;
     * attachToView sets it to null.
     */
    private WeakReference<StudyTabView> clipViewRef;

    /**
     * Time of the last updatePreviewState call, or -1 before the first one; startShoot reports the
     * milliseconds elapsed since it.
     */
    private long lastFocusTime = -1;

    /**
     * addPhoto runs QR detection only when this flag and its detectQR argument are both true.
     */
    private boolean qrCodeEnabled = false;

    private PaperActionItemView actionItemView;

    /**
     * Guard against overlapping shots: startShoot returns early while it holds true. This class
     * only sets it to true, and getShootingLiveData exposes it to the rest of the package.
     */
    private MutableLiveData<Boolean> shootingLiveData = new MutableLiveData<>(false);

    /**
     * Set to true by showPreview and to false by restoreBottomMenu.
     */
    private MutableLiveData<Boolean> previewVisibleLiveData = new MutableLiveData<>(false);

    /**
     * Latest thumbnail bitmap-correction subscription; it is disposed before a new one starts and
     * in release.
     */
    private Disposable previewDisposable;

    /**
     * Only stores collaborators; the capture controller is not created until bind.
     */
    public VQAMultiTakePicProcess(@NonNull ExtendedViewModelHub environment,
                                  LifecycleOwner lifecycleOwner,
                                  ArFrameProcessor cameraPresenter,
                                  BaseImageTaskManager multiTakeListener,
                                  TabToastVModel tabToastVModel) {
        this.environment = environment;
        this.tabToastVModel = tabToastVModel;
        this.cameraPresenter = cameraPresenter;
        this.lifecycleOwner = lifecycleOwner;
        this.multiTakeListener = multiTakeListener;
    }

    /**
     * The limit shown is the controller's maximum plus the second value of the thumbnail pair
     * state. For example, a maximum of 20 and a pair of (x, 3) gives 23.
     */
    private void showCountToast() {
        int maxCount = multiTakeController.getMaxCount();
        PaperThumbnailViewModel vModel = environment.getViewModel(PaperThumbnailViewModel.class);
        Pair pairState = (Pair) vModel.getPairState().getValue();
        if (pairState != null) {
            maxCount += (Integer) pairState.second;
        }
        String msgTemplate = ResourceUtil.getString(R.string.camera_multi_shoot_count_limit);
        String msg = String.format(msgTemplate, maxCount);
        // A custom template from the controller replaces the resource message. If formatting it
        // throws, the failure is logged and the default message is kept.
        try {
            String customTemplate = multiTakeController.getMessageFormat();
            if (!TextUtils.isEmpty(customTemplate)) {
                msg = String.format(customTemplate, maxCount);
            }
        } catch (Exception e) {
            Logger2.fail();
        }

        ToastManager.getInstance().showCommonToast(msg, 1);
    }

    /**
     * Reports the shot analytics first, so a tap is reported even when it is then refused because
     * the page limit is reached or a shot is in progress. Otherwise it builds a CaptureItem,
     * chains TakePictureNode2 with a VqaProcessNode, wraps the chain in a PaperNodeTask and
     * registers the page with the controller.
     */
    public static void startShoot(VQAMultiTakePicProcess process, ActionContract.ActionParams2 params) {
        ArFrameProcessor cameraPresenter = process.cameraPresenter;
        ExtendedViewModelHub environment = process.environment;
        HashMap<String, String> trackExtraParams = new HashMap<>();
        trackExtraParams.put("multiple_shoot", process.multiTakeController.isContinuous() ? "on" : "off");
        trackExtraParams.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");

        RaldeTecReporter.reportImageCaptureExtras(
                environment.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(),
                environment.getHost(), "default", "shoot", 0, trackExtraParams);

        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("multi", process.multiTakeController.isContinuous() ? "1" : "0");
        extraParams.put("start_time", String.valueOf(System.currentTimeMillis()));
        extraParams.put("correct", "0");
        // Milliseconds since the last focus refresh: a refresh 1500 ms ago gives "1500", and "-1"
        // means updatePreviewState has not run yet.
        extraParams.put("do_af_active", String.valueOf(process.lastFocusTime > 0 ? System.currentTimeMillis() - process.lastFocusTime : -1));

        extraParams.put("count", process.multiTakeController.getCapturedPages() != null ? String.valueOf(process.multiTakeController.getCapturedPages().size()) : "0");
        // Unlike the reporter call above, this dereferences the current sub-tab value, so it needs
        // a non-null tab.
        extraParams.put("biz", environment.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue().getUniqueTabId());
        extraParams.put("cpt_mode", environment.getViewModel(CameraControlVModel.class).getCurrentCaptureMode().getName());
        // HashMap accepts null values, so this key is present with a null value.
        extraParams.put("alg_zoom", null);
        extraParams.put("multi_combine", "0");
        // Zoom is read from a CameraController, directly or through a DebugArFrameProcessor
        // delegate; any other presenter gives "-1". If reading throws, the error is logged and
        // man_zm is left out.
        try {
            if (cameraPresenter instanceof CameraController) {
                extraParams.put("man_zm", String.valueOf(((CameraController) cameraPresenter).getCurrentZoom()));
            } else if (cameraPresenter instanceof DebugArFrameProcessor
                    && ((DebugArFrameProcessor) cameraPresenter).getDelegate() instanceof CameraController) {
                extraParams.put("man_zm", String.valueOf(((CameraController) ((DebugArFrameProcessor) cameraPresenter).getDelegate()).getCurrentZoom()));
            } else {
                extraParams.put("man_zm", "-1");
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        // A full controller shows the limit toast instead of taking a shot; this check runs after
        // the analytics report.
        if (process.multiTakeController.isFull()) {
            process.showCountToast();
            return;
        }
        // Autoboxed true is the cached Boolean.TRUE, so the reference comparison matches a value
        // set with setValue(true).
        if (process.shootingLiveData.getValue() == Boolean.TRUE) {
            return;
        }
        // Set before the chain is built, so another select event in between returns at the check
        // above.
        process.shootingLiveData.setValue(true);
        final CaptureItem captureItem = new CaptureItem("shoot");
        captureItem.putExtras(extraParams);
        OcrImageInfo vqaImageInfo = new OcrImageInfo();

        VqaStepCallback callback = new VqaStepCallback(process, captureItem);
        TakePictureNode2<OcrImageInfo> takePictureNode = new TakePictureNode2<>();
        takePictureNode.setModelStore(environment);
        takePictureNode.setToastModel(process.tabToastVModel);
        takePictureNode.setSaveToAppDir(false);
        CameraControlVModel cameraControlVModel = environment.getViewModel(CameraControlVModel.class);
        takePictureNode.attach(process.cameraPresenter, cameraControlVModel);
        takePictureNode.setCallback(callback);
        takePictureNode.setShutterSound(true);
        takePictureNode.setPreviewRef(process.clipViewRef);
        takePictureNode.setExtraParams(extraParams);
        takePictureNode.setUseOriginal(false);
        // The chain runs in order: the picture node captures the image, then VqaProcessNode
        // handles it under the step name "TempSetOriginFile".
        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(takePictureNode)
                .then(new VqaProcessNode(process, "TempSetOriginFile", captureItem));
        PaperNodeTask task = new PaperNodeTask(builder);
        task.withTag("takePic");
        // The task is attached to the item before the page is registered below, so the controller
        // receives the item together with its task.
        captureItem.setPaperNodeTask(task);

        // 配置captureMode信息
        CameraControlVModel controlVModel = environment.getViewModel(CameraControlVModel.class);
        // Capture mode is copied only when the view model and its current mode are both present.
        if (Objects.nonNull(controlVModel) && Objects.nonNull(controlVModel.getCurrentCaptureMode())) {
            captureItem.setCaptureMode(controlVModel.getCurrentCaptureMode());
        }
        // A new PaperTaskManager for each shot, separate from the preview taskManager field; the
        // task is queued with an empty OcrImageInfo.
        PaperTaskManager<OcrImageInfo> taskManager = new PaperTaskManager.Builder2<OcrImageInfo>().build();
        taskManager.addTask(vqaImageInfo, task);
        process.multiTakeController.addCapturedPage(captureItem);
    }

    /**
     * Sends every captured page to takePicCallback under the source "shoot"; params is not used.
     */
    public static void notifyShoot(VQAMultiTakePicProcess process, ActionContract.ActionParams2 params) {
        process.multiTakeController.submitPages(process.takePicCallback, "shoot");
    }

    /**
     * A null item hides the thumbnail. An item marked enabled by playPreviewAnimation plays the
     * preview animation first; any other item is loaded into the thumbnail at once. Both paths use
     * the pending bitmap taken from the view model before branching.
     */
    public static void showPreview(VQAMultiTakePicProcess process, PaperActionItemView actionItemView,
                                   PaperThumbnailViewModel vModel, TakePicPreviewView previewView, CaptureItem image) {
        if (image == null) {
            actionItemView.setVisibility(View.INVISIBLE);
            return;
        }
        final Bitmap pendingBitmap = vModel.takePendingBitmap();
        if (image.isEnabled()) {
            vModel.getEnabledState().postValue(true);
            float[] cropPoints = null;
            // Crop points come from the item's Quad and stay null when the item has no corners.
            if (image.getCorners() != null) {
                cropPoints = image.getCorners().getCorners();
            }
            String targetPath = null;
            // The preview image path wins over the file image path, but only when a file image
            // exists; without one, targetPath stays null.
            if (image.getFileImage() != null) {
                String previewPath = image.getFileImage().getPath();
                if (image.getPreviewImage() != null) {
                    previewPath = image.getPreviewImage().getPath();
                }
                targetPath = previewPath;
            }
            float[] finalCropPoints = cropPoints;
            previewView.showPreviewAnimation(image.getAnimationType(), pendingBitmap, cropPoints, targetPath,
                    animateDone -> {
                        // When the animation did not finish, the thumbnail is filled another way.
                        // Any earlier correction is cancelled, the old bitmap is recycled, and the
                        // pending bitmap is perspective-corrected when cropping is enabled, or
                        // emitted unchanged otherwise. The work runs on the worker executor and
                        // the result is delivered on the main thread.
                        if (!animateDone) {
                            if (process.previewDisposable != null && !process.previewDisposable.isDisposed()) {
                                process.previewDisposable.dispose();
                            }
                            actionItemView.recycleBitmap();
                            PointF[] corners = BrivaNixImageJsApi.toPointFArray(finalCropPoints);
                            process.previewDisposable = (CameraSettings.isCropEnabled()
                                    ? BrivaNixImageJsApi.correctBitmap(corners, pendingBitmap, false, 0.71F, "take_preview")
                                    : Observable.create(new BitmapObservable(pendingBitmap)))
                                    .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkExecutor(), false))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(correctBitmap -> {
                                        actionItemView.loadImage(image, (Bitmap) correctBitmap);
                                    });
                        }
                        // Clears the enabled flag and shows the thumbnail with the running total,
                        // e.g. "5" for 4 captured pages and 1 import.
                        if (vModel.getEnabledState().getValue() == Boolean.TRUE) {
                            vModel.getEnabledState().postValue(false);
                            actionItemView.setVisibility(View.VISIBLE);
                            int total = process.getTotalCount(vModel);
                            actionItemView.setBottomText(String.valueOf(total));
                        }
                    });
        } else {
            actionItemView.setVisibility(View.VISIBLE);
            int total = process.getTotalCount(vModel);
            actionItemView.setBottomText(String.valueOf(total));
            actionItemView.loadImage(image, pendingBitmap);
        }
        // Both branches end in preview mode: the title and enter controls are hidden and zoom is
        // shown; restoreBottomMenu reverses all three.
        process.previewVisibleLiveData.postValue(true);
        BottomMenuVModel bottomMenuVModel = process.environment.getViewModel(BottomMenuVModel.class);
        bottomMenuVModel.getTitleLiveData().postValue(false);
        bottomMenuVModel.getEnterLiveData().postValue(false);
        bottomMenuVModel.getZoomLiveData().postValue(true);
    }

    /**
     * Static package-private accessors that expose this process's private state to other classes
     * in the same package.
     */
    static PaperTaskManager<PaperImageInfo> getTaskManager(VQAMultiTakePicProcess process) {
        return process.taskManager;
    }

    static ExtendedViewModelHub getEnvironment(VQAMultiTakePicProcess process) {
        return process.environment;
    }

    static MutableLiveData<Boolean> getShootingLiveData(VQAMultiTakePicProcess process) {
        return process.shootingLiveData;
    }

    static BaseImageTaskManager getMultiTakeListener(VQAMultiTakePicProcess process) {
        return process.multiTakeListener;
    }

    static TaskCallback getTakePicCallback(VQAMultiTakePicProcess process) {
        return process.takePicCallback;
    }

    static void forwardAddPhotos(VQAMultiTakePicProcess process, List<CacheItem.FileCache> list) {
        process.addCachedPhotos(list);
    }

    /**
     * Runs only in continuous mode or once more than one page is captured. It captures a preview
     * frame, crops it to the clip frame when one is known, and posts the resulting item to the
     * page data that showPreview observes.
     */
    static void playPreviewAnimation(VQAMultiTakePicProcess process, CaptureItem captureItem) {
        if (process.multiTakeController.isContinuous() || process.multiTakeController.getCapturedPages().size() > 1) {
            if (process.taskManager == null) {
                PaperTaskManager.Builder2<PaperImageInfo> managerBuilder = new PaperTaskManager.Builder2<>();
                managerBuilder.setMaxConcurrency(1);
                process.taskManager = managerBuilder.build();
            }
            WeakReference<StudyTabView> viewRef = process.clipViewRef;
            // 裁剪框换算为相对预览区域的比例 (left, top, width, height)
            float[] clipRect = null;
            // clipRect stays null when there is no tab view, when it is not yet measured (width
            // 0), or when the preview location has no positive width and height.
            if (viewRef != null) {
                StudyTabView tabView = viewRef.get();
                if (tabView != null) {
                    RectF rect = tabView.getClipRect();
                    if (tabView.getView().getMeasuredWidth() > 0) {
                        int[] location = new int[2];
                        tabView.getView().getLocationInWindow(location);
                        RectF clip = new RectF(rect);
                        int[] previewLocation = (int[]) process.environment.getViewModel(CameraControlVModel.class)
                                .getPreviewLocation().getValue();
                        if (previewLocation != null && previewLocation.length >= 4
                                && previewLocation[2] > 0 && previewLocation[3] > 0) {
                            // Moves the clip rect into preview coordinates and divides by the
                            // preview size, clamping each value to 0..1. Example: tab at window y
                            // 200, preview at y 100 with size 1080x1920, clip (40, 60, 1040, 1460)
                            // becomes top 160, giving about [0.037, 0.083, 0.926, 0.729].
                            clip.offset(location[0] - previewLocation[0], location[1] - previewLocation[1]);
                            clipRect = new float[]{Math.min(1.0F, Math.max(0.0F, clip.left / previewLocation[2])),
                                    Math.min(1.0F, Math.max(0.0F, clip.top / previewLocation[3])),
                                    Math.min(1.0F, Math.max(0.0F, clip.width() / previewLocation[2])),
                                    Math.min(1.0F, Math.max(0.0F, clip.height() / previewLocation[3]))};
                        }
                    }
                }
            }
            float[] finalClipRect = clipRect;
            // pair.first holds the detected corners and pair.second the frame holder, which may be
            // null. The item is marked enabled, so showPreview animates it, and it gets the NORMAL
            // animation only when a clip frame was found.
            ValueCallback<Pair> callback = pair -> {
                BitmapHolder holder = (BitmapHolder) pair.second;
                captureItem.setCorners((Quad) pair.first);
                captureItem.setEnabled(true);
                if (finalClipRect != null) {
                    captureItem.setAnimationType(TakePicPreviewView.AnimationType.NORMAL);
                }
                PaperThumbnailViewModel vModel = process.environment.getViewModel(PaperThumbnailViewModel.class);
                vModel.setPendingBitmap(holder != null ? holder.getBitmap() : null);
                // Posting the item makes the page-data observer set in attachToView call
                // showPreview; the pending bitmap is stored first so showPreview can take it.
                vModel.getPageData().postValue(captureItem);
            };
            TakePhotoDataNode dataNode = new TakePhotoDataNode<>(process.cameraPresenter);
            dataNode.setCropPoints(clipRect);
            ProcessChainBuilder builder = ProcessChainBuilder.fromNode(dataNode).thenChainFactory(new ModelNodeFactory(null, clipRect));
            PaperNodeTask task = new PaperNodeTask(builder);
            task.withTag("preview_ani");
            // The task has a timeout of 10 in PaperNodeTask's own unit and runs on the main-thread
            // executor; its result reaches the callback above through ValueCallbackResultListener.
            task.withTimeout(10L);
            task.withBizName("scan_document");
            task.withExecutor(MainThreadExecutor.getInstance());
            task.addListener(new ValueCallbackResultListener(callback));
            process.taskManager.addTask(new PaperImageInfo(), task);
        }
    }

    /**
     * Adds the captured page count to the import count held in the pair state's second value;
     * before bind, only the import count is returned.
     */
    private int getTotalCount(PaperThumbnailViewModel vModel) {
        int importCount = 0;
        if (vModel.getPairState() != null && vModel.getPairState().getValue() != null) {
            importCount = (Integer) ((Pair) vModel.getPairState().getValue()).second;
        }
        if (multiTakeController == null) {
            return importCount;
        }
        return multiTakeController.getCapturedPages().size() + importCount;
    }

    /**
     * A null or empty list does nothing. Each cached file becomes a "photo" item with the current
     * capture mode and, when given, its source path, and the whole batch is added to the
     * controller in one call.
     */
    private void addCachedPhotos(List<CacheItem.FileCache> list) {
        if (list != null && list.size() > 0) {
            ArrayList<CaptureItem> waitingList = new ArrayList<>();
            for (CacheItem.FileCache item : list) {
                CaptureItem imageItem = new CaptureItem("photo");
                if (!TextUtils.isEmpty(item.getSource())) {
                    imageItem.setSourcePath(item.getSource());
                }
                CameraControlVModel controlVModel = environment.getViewModel(CameraControlVModel.class);
                imageItem.setCaptureMode(controlVModel.getCurrentCaptureMode());
                imageItem.setFileImage(new ScanSource(item.getFilePath()));
                waitingList.add(imageItem);
            }
            multiTakeController.addPhotos(waitingList, true);
        }
    }

    static void handleTakeDone(VQAMultiTakePicProcess process) {
        PaperThumbnailViewModel vModel = process.environment.getViewModel(PaperThumbnailViewModel.class);
        if (vModel.getPairState() != null) {
            vModel.getPairState().getValue();
        }
    }

    /**
     * Reports false only for a null item. When QR detection applies and finds a URL, that URL is
     * opened and the photo is not added as a page. The callback still gets true, from inside the
     * detection callback.
     */
    public void addPhoto(CacheItem.FileCache item, boolean detectQR, ValueCallback<Boolean> callback) {
        if (item != null) {
            CaptureItem imageItem = new CaptureItem("photo");
            if (!TextUtils.isEmpty(item.getSource())) {
                imageItem.setSourcePath(item.getSource());
            }
            CameraControlVModel controlVModel = environment.getViewModel(CameraControlVModel.class);
            imageItem.setCaptureMode(controlVModel.getCurrentCaptureMode());
            String path = item.getFilePath();
            imageItem.setFileImage(new ScanSource(path));
            if (!detectQR || !qrCodeEnabled) {
                multiTakeController.addImportedPage(imageItem, true);
                callback.onReceiveValue(true);
            } else {
                AIVqaQRCodeHelper.INSTANCE.detect(path, url -> {
                    if (TextUtils.isEmpty(url)) {
                        multiTakeController.addImportedPage(imageItem, true);
                    } else {
                        DrataTraResultItem item1 = new DrataTraResultItem();
                        item1.text = url;
                        QSRealtimeQRCodeHelper.openSingleQRCodeUrl(item1, null);
                    }
                    callback.onReceiveValue(true);
                });
            }
        } else {
            callback.onReceiveValue(false);
        }
    }

    /**
     * Resets the controller to its single-shot state and cancels any pending thumbnail correction.
     */
    public void release() {
        if (multiTakeController != null) {
            multiTakeController.resetAndShowOne();
        }
        if (previewDisposable != null && !previewDisposable.isDisposed()) {
            previewDisposable.dispose();
        }
    }

    /**
     * Acts only on the confirm button. It drops all pages, resets and clears the listener,
     * restores the bottom menu, and resets takePicCallback too when b is true; the stack trace is
     * logged to show where the abandon came from. It returns false in every case.
     */
    public static boolean onExitDialogClick(VQAMultiTakePicProcess process, boolean b, ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.ID_BUTTON_CONFIRM) {
            process.multiTakeController.clearPages();
            if (process.multiTakeListener != null) {
                ExcelLog.logDebug("take", "abandon multi take " + Log.getStackTraceString(new Throwable()));
                process.multiTakeListener.onReset();
                process.multiTakeListener.clearAll();
            }
            process.restoreBottomMenu();
            if (b && process.takePicCallback != null) {
                process.takePicCallback.onReset();
            }
        }
        return false;
    }

    /**
     * maxPickCount is added only when more than one image may be picked. If building the JSON
     * fails, the method returns without opening the picker.
     */
    public void openImagePicker(int maxCount, NorsaNixID targetSubTabId, boolean selectAllMode) {
        JSONObject json = new JSONObject();
        try {
            json.put("file_type", "image");
            json.put("maxCount", maxCount);
            json.put("forceMaxCount", selectAllMode);
            if (maxCount > 1) {
                json.put("maxPickCount", maxCount);
            }
        } catch (Exception e) {
            return;
        }
        VqaTakePicHandler handler = new VqaTakePicHandler(this);
        JSApiParams jsApiParams = new JSApiParams();
        jsApiParams.setArgs(json);
        StudyCameraWindowConfig config = environment.getHost();
        String defaultValue = config.getValue(RenneToKeys.DEFAULT_VALUE, "default");
        String qcMode = config.getValue(StudyCameraWindowConfig.QC_MODE, null);
        // The picker is opened by a dispatched message rather than a direct call; its payload
        // carries the JS arguments, the result handler, the default value, the QC mode and the
        // target sub-tab, in that order.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_PICKER, 0, 0,
                new Object[]{jsApiParams, handler, defaultValue, qcMode, targetSubTabId});
    }

    /**
     * Returns true when captured pages exist and the confirm dialog was shown, so the caller waits
     * for it; false means there is nothing to lose.
     */
    public boolean showExitDialog() {
        if (multiTakeController != null && multiTakeController.getCapturedPages().size() > 0) {
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setDialogTitle(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_title));
            dialog.setDialogContent(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_detail));
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm), ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
            // The listener is created with false, so confirming this dialog leaves takePicCallback
            // untouched.
            dialog.setOnClickListener(new VqaDialogClickListener(this, false));
            dialog.setOnDismissListener(new VqaDismissListener(this));
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Stored as well as applied, so a mode set before bind is replayed when the controller is
     * created; it returns this for chaining.
     */
    public VQAMultiTakePicProcess setContinuesMode(TakePicContinuesMode continuesMode) {
        this.continuesMode = continuesMode;
        if (multiTakeController != null) {
            multiTakeController.setContinuesMode(continuesMode);
        }
        return this;
    }

    /**
     * Stored as well as applied, so a limit set before bind is replayed when the controller is
     * created.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (multiTakeController != null) {
            multiTakeController.setMaxCount(maxCount);
        }
    }

    public void setQrCodeEnabled(boolean enabled) {
        this.qrCodeEnabled = enabled;
    }

    /**
     * Submits the pages the same way notifyShoot does, then clears the enabled flag and reports
     * the total page count.
     */
    public static void onThumbnailClick(VQAMultiTakePicProcess process, PaperThumbnailViewModel vModel, View view) {
        process.multiTakeController.submitPages(process.takePicCallback, "shoot");
        vModel.getEnabledState().postValue(false);
        int total = process.getTotalCount(vModel);
        ExtendedViewModelHub environment = process.environment;
        RaldeTecHelper.statImageComplete(environment, total);
        PaperThumbnailViewModel thumbnailVModel = environment.getViewModel(PaperThumbnailViewModel.class);
        if (thumbnailVModel.getPairState() != null) {
            thumbnailVModel.getPairState().getValue();
        }
    }

    /**
     * The badge observer is bound to the lifecycle owner, so it is removed with the owner.
     */
    public void attachToView(Context context, LifecycleOwner owner, AbsFrameTabEffect tabEffect) {
        // Clears any earlier clip view; nothing in this method sets a new one.
        clipViewRef = null;
        PaperThumbnailViewModel vModel = environment.getViewModel(PaperThumbnailViewModel.class);
        CameraControlVModel cameraControlVModel = environment.getViewModel(CameraControlVModel.class);
        TakePicPreviewView previewView = new TakePicPreviewView(context, cameraControlVModel, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The preview view starts hidden; the thumbnail below stays invisible until showPreview
        // first gets an item.
        previewView.setVisibility(View.GONE);
        vModel.getSelectedState().observe(owner, new VqaSelectionObserver(this));
        PaperActionItemView itemView = new PaperActionItemView(context);
        actionItemView = itemView;
        int buttonSize = ResourceUtil.sDefaultSize;
        int width = DimenUtil.dpToPx(66.0F);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.rightMargin = (DimenUtil.dpToPx(12.0F));
        buttonParams.bottomMargin = (DimenUtil.dpToPx(14.0F));
        buttonParams.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
        itemView.setVisibility(View.INVISIBLE);
        if (vModel.getPairState() != null) {
            vModel.getPairState().observe(owner, new PaperBadgeObserver(itemView));
        }
        // The preview animation uses the thumbnail's image view as its target.
        previewView.setThumbnailImageView(itemView.getImageView());
        tabEffect.addView(itemView, buttonParams);
        itemView.setOnClickListener(v -> onThumbnailClick(this, vModel, v));
        // Each posted page, including one from playPreviewAnimation, is routed to showPreview.
        vModel.getPageData().observe(owner, item -> {
            showPreview(this, itemView, vModel, previewView, (CaptureItem) item);
        });
        // The preview view fills the tab's pop layer, so it draws above the camera tab.
        tabEffect.getPopLayer().addView(previewView, params);
    }

    /**
     * Does nothing before bind; otherwise drops all pages and restores the bottom menu.
     */
    public void cancelTake() {
        if (multiTakeController != null) {
            multiTakeController.clearPages();
            restoreBottomMenu();
        }
    }

    /**
     * Clears the thumbnail bitmap after a 200 ms delay posted through ThreadManager. It then marks
     * the preview hidden and restores the title, enter and zoom state that showPreview changed.
     */
    public void restoreBottomMenu() {
        if (actionItemView != null) {
            ThreadManager.postDelayed(2, () -> {
                actionItemView.showBitmap(null);
            }, 200L);
        }
        previewVisibleLiveData.postValue(false);
        BottomMenuVModel bottomMenuVModel = environment.getViewModel(BottomMenuVModel.class);
        bottomMenuVModel.getTitleLiveData().postValue(true);
        bottomMenuVModel.getEnterLiveData().postValue(true);
        bottomMenuVModel.getZoomLiveData().postValue(false);
    }

    /**
     * Creates the controller, replays stored settings and subscribes to the menu and thumbnail
     * events. The subscriptions use the constructor's lifecycle owner, not the owner passed to
     * attachToView.
     */
    public void bind(BaseImageTaskManager multiTakeTask, TaskCallback takePicCallback) {
        if (initialized) {
            return;
        }
        this.multiTakeListener = multiTakeTask;
        initialized = true;
        this.takePicCallback = takePicCallback;
        multiTakeController = new TakePicCaptureController(new VqaProcessListener(this),
                environment.getViewModel(PaperThumbnailViewModel.class),
                environment.getViewModel(BottomMenuVModel.class));
        if (maxCount > 0) {
            setMaxCount(maxCount);
        }
        if (!TextUtils.isEmpty(takePicSource)) {
            String source = this.takePicSource = takePicSource;
            if (multiTakeController != null) {
                multiTakeController.setMessageFormat(source);
            }
        }
        if (continuesMode != null) {
            setContinuesMode(continuesMode);
        }
        BottomMenuVModel bottomMenuVModel = environment.getViewModel(BottomMenuVModel.class);
        // A select event starts a shot and observed info submits the pages; the page-list event
        // imports cached photos.
        bottomMenuVModel.getSelectEvent().observeEvent(lifecycleOwner,
                params -> startShoot(this, (ActionContract.ActionParams2) params));
        PaperThumbnailViewModel vModel = environment.getViewModel(PaperThumbnailViewModel.class);
        vModel.getObservedInfo().observe(lifecycleOwner,
                params -> notifyShoot(this, (ActionContract.ActionParams2) params));
        bottomMenuVModel.getSelectPageEvent().observeEvent(lifecycleOwner, new VqaPageObserver(this));
        bottomMenuVModel.pageListEvent.observeEvent(lifecycleOwner, list -> {
            addCachedPhotos((List<CacheItem.FileCache>) list);
        });
        bottomMenuVModel.thumbnailListEvent.observeEvent(lifecycleOwner, new VqaResultObserver(this));
        // After a delete or a boolean event, the limit toast appears again if the controller is
        // still full.
        bottomMenuVModel.getDeleteEvent().observeEvent(lifecycleOwner, b -> {
            if (multiTakeController.isFull()) {
                showCountToast();
            }
        });
        bottomMenuVModel.getBoolEvent().observeEvent(lifecycleOwner, booleanInfo -> {
            if (multiTakeController.isFull()) {
                showCountToast();
            }
        });
    }

    /**
     * Syncs the session with the images in PaperImageCache. An empty list ends the session; a
     * non-empty one keeps only the matching pages and task pairs. A null list skips both, but the
     * focus time and counter are updated in every case.
     */
    public void updatePreviewState() {
        List<OcrImageInfo> list = PaperImageCache.getInstance().getImages();
        if (list != null) {
            if (list.size() == 0) {
                restoreBottomMenu();
                if (multiTakeController != null) {
                    multiTakeController.clearPages();
                }
                ExcelLog.logDebug("take", "update preview state " + Log.getStackTraceString(new Throwable()));
                if (multiTakeListener != null) {
                    multiTakeListener.onReset();
                }
            } else {
                if (multiTakeController != null) {
                    multiTakeController.removeMatching(list);
                }
                BaseImageTaskManager taskListener = multiTakeListener;
                // instanceof is false for null, so this also skips pruning when there is no
                // listener.
                if (taskListener instanceof BaseImageTaskManager) {
                    BaseImageTaskManager pagedEditTask = (BaseImageTaskManager) taskListener;
                    List data = pagedEditTask.getTaskPairs();
                    if (data != null) {
                        Iterator iterator = data.iterator();
                        while (iterator.hasNext()) {
                            OcrImageInfo imageInfo = (OcrImageInfo) ((Pair) iterator.next()).first;
                            boolean shouldRemove = true;
                            for (OcrImageInfo item : list) {
                                String vqaSubjectName = item.getSubjectName();
                                // A subject name with a mapped key is compared through that key.
                                // For example, a cached name "a" mapped to "b" keeps a pair whose
                                // subject is "b".
                                if (!StringUtils2.isEmpty(PaperImageCache.getInstance().getMappedKey(vqaSubjectName))) {
                                    vqaSubjectName = PaperImageCache.getInstance().getMappedKey(vqaSubjectName);
                                }
                                if (StringUtils2.isEqual(vqaSubjectName, imageInfo.getSubjectName())) {
                                    shouldRemove = false;
                                    break;
                                }
                            }
                            if (shouldRemove) {
                                // Removes the pair through the iterator of the list returned by
                                // getTaskPairs, and removes its image from the image list.
                                iterator.remove();
                                pagedEditTask.getImageList().remove(imageInfo);
                            }
                        }
                    }
                }
            }
            // Clears the cache after processing, so the next call sees null and skips the sync.
            PaperImageCache.getInstance().setImages(null);
        }
        // Records the time on every call; startShoot reports the time elapsed since it as
        // do_af_active.
        lastFocusTime = System.currentTimeMillis();
        if (multiTakeController != null) {
            multiTakeController.updateCounter();
        }
    }

}
