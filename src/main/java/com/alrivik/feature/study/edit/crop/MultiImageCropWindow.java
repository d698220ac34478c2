/*
 * Runs the multi-page crop screen. The constructor labels each page's edit type by comparing its
 * crop quad with its detected quad, shows the starting page and schedules a 30-second timer that
 * lifts the loading overlay. Page changes from the tab view and from deletes all go through
 * onCropStateChanged. It shows the page, reuses or detects its snap lines, and covers the crop
 * view while that page's background task runs, until the page's result future completes.
 * Confirming waits off the main thread for the page futures, up to 30 seconds after the window
 * opened, and then onCropFinished warns, notifies a callback, appends to an existing result or
 * starts a new batch. The shared state is currentPage, the snap-line cache keyed by page id, and
 * loadTimedOut.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.util.concurrent.Futures;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.ImageTaskCallback;
import com.alrivik.feature.study.edit.task.main.PaperImageCache;
import com.alrivik.feature.study.edit.task.process.PreOcrChecker;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.AppContextHolder;
import app.camera.stat2.CropPerfReporter;
import app.support.MainThreadExecutor;
import extrapic.AddExtraPicParams;
import message.EventDispatcher;
import message.MessageIds;
import app.study.imagemodel.OcrImageInfo;
import word.table.WordTask;
import runtime.AppRuntimeState;
import app.stat4.StatEvent;
import app.stat4.SpmUtils;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Adds page tabs, per-page snap-line caching, a loading overlay tied to each page's background
 * task, a delete action and an external-PDF upload on cancel to the white crop window.
 */
public class MultiImageCropWindow extends WhiteImageCropWindow implements CropStateListener {
    /**
     * The page now on screen. Asynchronous callbacks compare their page against it by identity, so
     * results for a page the user has left are not drawn.
     */
    private OcrImageInfo currentPage;
    protected PaperCropBatchProcessor resultHelper;
    private ArrowPageTabSelectView tabSelectView;
    private CameraLoadingView loadingView2;
    /**
     * Snap lines keyed by page id. Returning to a page reuses its stored lines instead of running
     * detection again.
     */
    private HashMap<String, CropPointPairs> cropResults = new HashMap<>();
    /**
     * Set once the timer fires. After that the overlay is never shown again and confirmCrop stops
     * waiting for page results.
     */
    private boolean loadTimedOut = false;
    private final WindowManager2 windowManager;
    private final BackToMeltaBexHelper backToMeltaBexHelper;
    private Runnable timeoutRunnable = () -> {
        loadTimedOut = true;
        hideLoadingView();
    };
    /**
     * Static, so the first-launch tip is shown at most once per process, across all windows.
     */
    private static boolean hasShownFirstTimeTip;
    /**
     * Set at construction. confirmCrop measures its remaining wait from this moment.
     */
    private long startTime = -1;

    public MultiImageCropWindow(
        Context context,
        CropSessionContext cropContext,
        WindowManager2 windowManager
    ) {
        super(context, cropContext);
        this.windowManager = windowManager;
        startTime = System.currentTimeMillis();
        resultHelper = new PaperCropBatchProcessor();
        // Futures are registered only when the task has pairs. Without a task, onCropStateChanged
        // returns before it asks the helper for a future.
        if (cropContext.getCropTask() != null && cropContext.getCropTask().getTaskPairs() != null) {
            resultHelper.registerTaskFutures(cropContext.getCropTask().getTaskPairs());
        }
        // Any Throwable thrown while labelling is caught and ignored, so construction still
        // reaches the first page. Labels set before the failure are kept.
        try {
            List<OcrImageInfo> images1 = cropContext.resolveImages();
            // 自动获取边缘标记
            if (images1 != null && images1.size() > 0) {
                for (OcrImageInfo info : images1) {
                    boolean diff = false;
                    float[] quads2 = info.detectRect;
                    float[] quads1 = info.cropRectF;
                    // Pages without a detected quad are skipped and keep whatever label they
                    // already had.
                    if (quads2 == null) {
                        continue;
                    }
                    // A missing crop quad or one with a different length counts as changed.
                    // Otherwise any coordinate that differs by more than 0.001 does. For example,
                    // 0.5000 against 0.5004 is still unchanged and gets "boundary".
                    if (quads1 == null || quads1.length != quads2.length) {
                        diff = true;
                    } else {
                        for (int i = 0; i < quads1.length; i++) {
                            if (Math.abs(quads1[i] - quads2[i]) > 0.001) {
                                diff = true;
                            }
                        }
                    }

                    String quadInfo = "user_defined"; // 用户修改过
                    String quadInfo2 = "fullrange"; // 全屏
                    String quadInfo3 = "boundary"; // 自动
                    // A changed quad is then tested for exact equality with the whole-image square
                    // (0,0),(1,0),(1,1),(0,1). A crop of {0,0,1,0,1,1,0,1} gives "fullrange". Any
                    // other changed quad, including a null one, gives "user_defined".
                    if (diff) {
                        diff = false;
                        float[] fullRange = new float[]{0.0f, 0, 1, 0, 1, 1, 0, 1};
                        // diff is reused here as the full-range flag.
                        if (quads1 != null && quads1.length == 8) {
                            diff = true;
                            for (int i = 0; i < quads1.length; i++) {
                                if (quads1[i] != fullRange[i]) {
                                    diff = false;
                                    break;
                                }
                            }
                        }
                        if (diff) {
                            info.setAnswerText(quadInfo2);
                        } else {
                            info.setAnswerText(quadInfo);
                        }
                    } else {
                        info.setAnswerText(quadInfo3);
                    }
                }
            }

        } catch (Throwable throwable) {
        }
        // Shows the starting page without sending the page-switch statistic.
        onCropStateChanged(cropContext.getPageIndex(), false);
        // The delay is counted from construction, like startTime. The overlay timeout and
        // confirm's wait therefore both end about 30 seconds after the window opened.
        ThreadManager.postDelayed(2,
                timeoutRunnable, 30 * 1000);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        mStatusBarParam.setFullScreen(false);
        mStatusBarParam.setLightMode(true);
        // Used only by cancelCrop, for the external-PDF upload path.
        backToMeltaBexHelper = new BackToMeltaBexHelper(cropContext.getEntry(), "pdf_text");
    }

    /**
     * Copies the page's quads into the shared context and gets the image path from the cache item.
     * File caches and smart-image caches have different getters. It then decodes the bitmap,
     * applies snap lines and reapplies the crop mode.
     */
    private void showPage(OcrImageInfo pageInfo) {
        cropContext.setQuad(pageInfo.cropRectF);
        cropContext.setCropRect(pageInfo.detectRect);
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(pageInfo.getSubjectName());
        // A missing cache item, or one of another type, leaves imagePath null. Only a non-null
        // bitmap is loaded below.
        String imagePath = null;
        if (cacheItem instanceof CacheItem.FileCache) {
            imagePath = ((CacheItem.FileCache) cacheItem).getFilePath();
        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
            imagePath = ((CacheItem.SmartImageCache) cacheItem).getPath2();
        }
        Bitmap bitmap = ProImageUtils.decodeRotated(imagePath, 2000);
        CropPointPairs result = cropResults.get(pageInfo.id);
        // Stored lines are applied at once and no detection is started.
        if (result != null) {
            if (cropController != null) {
                cropController.setLines(result);
            }
        } else {
            // Snap lines arrive through the callback. They are stored even if the user has moved
            // on, but are pushed to the controller only while this page is still shown.
            EdgeSnapDetector.detectSnapLines(bitmap, cropContext.getTaskId(),
                    null,
                    new ValueCallback<CropPointPairs>() {
                        @Override
                        public void onReceiveValue(CropPointPairs cropPointPairs) {
                            cropResults.put(pageInfo.id, cropPointPairs);
                            if (cropController != null && pageInfo == currentPage) {
                                cropController.setLines(cropPointPairs);
                            }
                        }
                    });

        }
        // onCropViewReady runs only after a bitmap was loaded, while initCropMode and the
        // edit-type label run in every case.
        if (bitmap != null) {
            loadBitmap(bitmap, AppContextHolder.getContext());
            onCropViewReady(true);
        }
        initCropMode(cropContext);
        pageInfo.setAnswerText(getEditType());
    }

    /**
     * If this window is on top it exits normally. Otherwise it is removed from the background
     * stack so the window in front is not disturbed.
     */
    public static void exitWindow(MultiImageCropWindow cropWindow) {
        if (cropWindow.windowManager.getCurrentWindow() == cropWindow) {
            cropWindow.getUICallbacks().onWindowExitEvent(false);
        } else {
            cropWindow.getUICallbacks().popBackgroundWindow(cropWindow);
        }
    }

    /**
     * Undoes what onCropStateChanged does when it shows the overlay: the controller is made ready
     * again and the tool items are tagged true. It is called by the timer, for finished pages and
     * when a page's future completes.
     */
    public void hideLoadingView() {
        if (loadingView2 != null) {
            loadingView2.hide();
        }
        cropController.setReady(true);
        allScopeItem.setTag(true);
        autoBorderItem.setTag(true);
        rotateItem.setTag(true);
    }

    /**
     * Runs on the worker thread started by confirmCrop. If the pre-OCR check says the images need
     * correcting, a toast chosen by the original path is shown after 500 ms, and the method
     * returns without handing off any result. Otherwise it takes one of three outcomes.
     */
    protected void onCropFinished(WordTask task) {
        CropRequest cropContext2 = cropContext;
        if (cropContext2 instanceof CropSessionContext) {
            List<OcrImageInfo> images3 = ((CropSessionContext) cropContext2).resolveImages();
            if (PreOcrChecker.needsCorrectionFromCrop(images3)) {
                ThreadManager.postDelayed(2, () -> {
                    if ("word".equals(cropContext.getOriginalPath())) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_844e2ac7), 0);
                    } else if ("pictureword".equals(cropContext.getOriginalPath())) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_469915bd), 0);
                    } else if ("table".equals(cropContext.getOriginalPath())) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_0982beba), 0);
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_1f540031), 0);
                    }
                    dismissLoadingView();
                }, 500);
                return;
            }
        }
        CropPerfReporter.captureCropInfo(cropContext);
        CropPerfReporter.clickCropTime =
            CropPerfReporter.markTimeIfUnset(CropPerfReporter.clickCropTime, "sClickCropFinishTime");
        // A task that is an ImageTaskCallback is told it is ready, and the overlay is dismissed in
        // the same posted runnable.
        if (task instanceof ImageTaskCallback) {
            ThreadManager.post(2, () -> {
                ((ImageTaskCallback) task).onReady();
                dismissLoadingView();
            });
        } else {
            // A callback listener means the pages join an existing result. The appended count goes
            // to the web view's JS helper found by webViewId, and the message is sent even when no
            // helper is found.
            AddExtraPicParams addExtraParams1 = cropContext.getCallbackListener();
            if (addExtraParams1 != null) {
                int addCount = resultHelper.appendCropBatch((CropSessionContext) cropContext);
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXTRA_PIC_APPENDED);
                WebResultJsEventHelper helper = WebResultJsEventHelper.findByWebViewId(addExtraParams1.webViewId);
                if (helper != null) {
                    ThreadManager.execute(() -> {
                        WebResultJsEventHelper.sendAddPicFinish(helper, addCount);
                    });
                }
            } else {
                // With no callback listener and no ImageTaskCallback, a new batch is started from
                // the session.
                resultHelper.startCropBatch((CropSessionContext)cropContext);
            }
        }
    }

    /**
     * Called by the constructor, the tab listener and the delete action. The page index is stored
     * first, so getIndex reflects the new page even when the image list is empty.
     */
    @Override
    public void onCropStateChanged(int index, boolean reportSwitch) {
        CropSessionContext context = (CropSessionContext) cropContext;
        context.setPageIndex(index);
        // Only a switch made by the user is reported. The constructor and the delete action pass
        // false.
        if (reportSwitch) {
            Map<String, String> params = new HashMap<>();
            params.putAll(CropStatistics.buildCommonParams(context));
            StatAgent.onEvent(
                StatEvent.build("page_duguang_edit", "picture_switch",
                    SpmUtils.buildSpm("visual", "duguang_edit", "picture", "switch"), "visual"),
                params
            );

        }
        List<OcrImageInfo> images2 = context.resolveImages();
        if (images2 == null || images2.size() <= 0) {
            return;
        }
        // index must lie within images2. Callers pass either the tab index or an index already
        // adjusted after a delete.
        OcrImageInfo info = images2.get(index);
        currentPage = info;
        showPage(info);
        // With no crop task, or no node task for this page, the overlay is left as it was.
        if (context.getCropTask() == null) {
            return;
        }
        PaperNodeTask task = context.getCropTask().findTask(info);
        if (task == null) {
            return;
        }
        // Finished or cancel-requested pages lift the overlay at once instead of waiting for a
        // future.
        if (task.isTerminal() || task.isCancelRequested()) {
            hideLoadingView();
            return;
        }

        // 该页处理完成后，若仍是当前页则刷新显示
        resultHelper.getResultFuture(info).addListener(() -> {
            // The listener runs on the main thread, and showPage runs again so the page is redrawn
            // from its current info. Each visit to an unfinished page adds another listener, and
            // the identity check makes the earlier ones do nothing.
            if (info == currentPage) {
                hideLoadingView();
                showPage(info);
            }
        }, MainThreadExecutor.getInstance());
        if (task.isTerminal()) {
            return;
        }
        // Once the timer has fired, the user can crop even while page tasks are still running.
        if (loadTimedOut) {
            return;
        }
        // The overlay is created lazily once and then reused for every page.
        if (loadingView2 == null) {
            loadingView2 = new CameraLoadingView(getContext());
            loadingView2.setBottomPadding(DimenUtil.dpToPx(40));
            loadingView2.setClickableState(true);
            cropContainer.addView(loadingView2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The first-launch text is chosen only before the static flag is set, which happens a few
        // lines below.
        String loadingText =
            AppRuntimeState.isFirstLaunch() && !hasShownFirstTimeTip ?
                ResourceUtil.getString(R.string.camera_crop_loading_tip_firsttime) :
                ResourceUtil.getString(R.string.camera_crop_loading_tip);
        loadingView2.setLoadingText(loadingText);
        loadingView2.show();
        // The controller stays not ready, and the tools stay tagged false, until hideLoadingView
        // runs.
        cropController.setReady(false);
        hasShownFirstTimeTip = true;
        loadingView2.setVisibility(View.VISIBLE);
        allScopeItem.setTag(false);
        autoBorderItem.setTag(false);
        rotateItem.setTag(false);
    }

    /**
     * The base class reads the page from the session, so it sees every index change made here.
     */
    @Override
    protected int getIndex() {
        return ((CropSessionContext) cropContext).getPageIndex();
    }

    /**
     * The page count comes from the session images if present, otherwise from the crop task's
     * image list, otherwise it is zero. The tab is hidden only when there is exactly one page.
     */
    @Override
    protected void addPageTabLayout(Context context, LinearLayout rootLayout) {
        CropSessionContext sessionContext = ((CropSessionContext) cropContext);
        int count = 0;
        if (sessionContext.getImages() != null) {
            count = sessionContext.getImages().size();
        } else if (sessionContext.getCropTask() != null) {
            count = sessionContext.getCropTask().getImageList().size();
        }
        tabSelectView = new ArrowPageTabSelectView(context, count, sessionContext.getPageIndex());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(8);
        lp.bottomMargin = DimenUtil.dpToPx(14);
        lp.gravity = Gravity.CENTER;
        tabSelectView.setOnTabChangeListener(this);
        rootLayout.addView(tabSelectView, lp);
        if (count == 1) {
            tabSelectView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean hasPageTab() {
        return true;
    }

    /**
     * Adds a delete label at the right of the top bar. It opens a confirmation dialog, and
     * confirming removes the current page.
     */
    @Override
    protected FrameLayout initTopView(Context context, LinearLayout rootLayout) {
        FrameLayout topView = super.initTopView(context, rootLayout);
        TextView deleteTv = new TextView(context);
        deleteTv.setText(ResourceUtil.getString(R.string.MultiImageCropWindow_5955ac91));
        deleteTv.setTextSize(12);
        deleteTv.setTextColor(0xDD000000);
        FrameLayout.LayoutParams deleteLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        deleteLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        deleteLp.rightMargin = DimenUtil.dpToPx(20);
        topView.addView(deleteTv, deleteLp);
        deleteTv.setOnClickListener(v -> {
            ProDialog3 dialog =
                new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setDialogTitle(ResourceUtil.getString(R.string.camera_multi_delete_dialog_title));
            dialog.setDialogContent(ResourceUtil.getString(R.string.camera_multi_delete_dialog_detail));
            dialog.setDialogType(1);
            dialog.setButtonTexts(
                ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm),
                ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel)
            );
            dialog.setOnClickListener((dialog1, button, extra) -> {
                if (button == ProDialog4.ID_BUTTON_CONFIRM) {
                    CropSessionContext sessionContext = (CropSessionContext) cropContext;
                    int index = sessionContext.getPageIndex();
                    Map<String, String> params = new HashMap<>();
                    params.putAll(CropStatistics.buildCommonParams(sessionContext));
                    StatAgent.onEvent(
                        StatEvent.build("page_duguang_edit", "edit_delete",
                            SpmUtils.buildSpm("visual", "duguang_edit", "edit", "delete"), "visual"),
                        params
                    );

                    // Pages come from the session list if present. Otherwise they come from the
                    // task's list, and then removal must go through the task (isNew), after which
                    // the list is read again.
                    List<OcrImageInfo> images = sessionContext.getImages();
                    boolean isNew = false;
                    if (images == null && sessionContext.getCropTask() != null) {
                        images = sessionContext.getCropTask().getImageList();
                        isNew = true;
                    }
                    if (images != null && images.size() > 0) {
                        // Deleting the only page publishes the emptied list and closes the window.
                        if (images.size() <= 1) {
                            if (isNew) {
                                OcrImageInfo imageInfo = images.get(index);
                                sessionContext.getCropTask().removePage(imageInfo);
                                images = sessionContext.getCropTask().getImageList();
                            } else {
                                images.remove(index);
                            }
                            PaperImageCache.getInstance().setImages(images);
                            getUICallbacks().onWindowExitEvent(false);
                            return false;
                        } else {
                            if (isNew) {
                                OcrImageInfo imageInfo = images.get(index);
                                sessionContext.getCropTask().removePage(imageInfo);
                                images = sessionContext.getCropTask().getImageList();
                            } else {
                                images.remove(index);
                            }
                            // Example: with 3 pages, deleting index 2 leaves size 2, and since the
                            // index equals the size it moves back to 1. Deleting index 0 keeps
                            // index 0, which now shows the former second page.
                            if (images.size() == 1) {
                                tabSelectView.setVisibility(View.GONE);
                                sessionContext.setPageIndex(0);
                            } else if (index == images.size()) {
                                sessionContext.setPageIndex(index - 1);
                            }
                            // The page is shown again first, then the tab view is rebuilt with the
                            // new count and index.
                            onCropStateChanged(sessionContext.getPageIndex(), false);
                            tabSelectView.initViews(getContext(), images.size(), sessionContext.getPageIndex());
                        }
                    }
                    // Publishes the reduced list to the shared image cache.
                    PaperImageCache.getInstance().setImages(images);
                }
                return false;
            });
            dialog.show();
        });
        return topView;
    }

    /**
     * Stores the current edit rect, the rotated crop rect, the edit type and the rotation on the
     * page, so the edits stay with it when the user switches pages.
     */
    @Override
    protected void onToolStateChanged() {
        OcrImageInfo selectPic = currentPage;
        if (selectPic != null) {
            selectPic.setEditRect(getModifiedCropRect());
            selectPic
                .setCropRect(rotateCropPoints(getCurrentRotate(), getModifiedCropRect()));
            selectPic.setAnswerText(getEditType());
            selectPic.setRotation(getCurrentRotate());
            if (selectPic.detected && StringUtils2.equalsIgnoreCaseLength(getEditType(), "user_defined")) {
                // 用户自定义的裁剪框不再视为自动检测结果
                selectPic.detected = false;
            }
        }
    }

    /**
     * From an external PDF, when the helper can proceed, the pages are turned into an upload
     * record instead of taking the normal cancel. Every other case falls through to the base
     * cancel.
     */
    @Override
    protected void cancelCrop() {
        CropSessionContext baseCropSessionContext = (CropSessionContext) super.cropContext;
        boolean isFromExternalPdf = baseCropSessionContext.isFromExternalPdf();
        if (isFromExternalPdf && backToMeltaBexHelper.canProceed()) {
            AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord("assets_scan");
            assetIncreaseTaskRecord.setParentId("0");
            // 标题名长度不能超过 29 个字符
            String f = baseCropSessionContext.getFileName();
            if (!TextUtils.isEmpty(f) && f.length() >= 30) {
                f = f.substring(0, 29);
            }
            assetIncreaseTaskRecord.setFileName(f);
            List<OcrImageInfo> images = baseCropSessionContext.resolveImages();
            // With no pages, a null record is handed to the helper.
            if (images == null || images.isEmpty()) {
                assetIncreaseTaskRecord = null;
            } else {
                ArrayList<AssetsPictureRecord> arr = new ArrayList<>();
                int count = 1;
                // Orders start at 1 and follow the page list. The origin path and the result path
                // both get the same cached content.
                for (OcrImageInfo image : images) {
                    String cacheContentById = PaintingsGroupView.getCacheContentById(image.getSubjectName());
                    AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
                    assetsPictureRecord.setOriginPath(cacheContentById);
                    assetsPictureRecord.setResultPath(cacheContentById);
                    assetsPictureRecord.setOrder(count);
                    arr.add(assetsPictureRecord);
                    count++;
                }
                assetIncreaseTaskRecord.setPicList(arr);
            }
            // exitWindow is passed as the callback, so the close works whether this window is on
            // top or in the background.
            backToMeltaBexHelper.checkLoginAndUpload(assetIncreaseTaskRecord, baseCropSessionContext.getSubEntry(), () -> exitWindow(this));
            return;
        }
        super.cancelCrop();
    }


    /**
     * The base confirm runs first on the calling thread. Waiting for results happens on a worker,
     * so the UI is not blocked.
     */
    @Override
    protected void confirmCrop() {
        super.confirmCrop();
        ThreadManager.execute(() -> {
            WordTask task = ((CropSessionContext) cropContext).getCropTask();
            if (task != null) {
                // After the timeout, the crop finishes at once without waiting for page results.
                if (loadTimedOut) {
                    onCropFinished(task);
                    return;
                }
                List<Pair<OcrImageInfo, PaperNodeTask>> list = task.getTaskPairs();
                List list2 = null;
                if (list != null && list.size() > 0) {
                    list2 = new ArrayList<>();
                    for (Pair<OcrImageInfo, PaperNodeTask> pair : list) {
                        list2.add(resultHelper.getResultFuture(pair.first));
                    }
                }
                if (list2 != null && list2.size() > 0) {
                    // 等待各页处理结果，最长到窗口打开后 30 秒
                    long left = 30 * 1000 - (System.currentTimeMillis() - startTime);
                    if (left > 0) {
                        try {
                            // In Guava, successfulAsList still succeeds when some inputs fail,
                            // using null for those. A timeout or interruption is caught and
                            // finishes the crop anyway, so each path calls onCropFinished once.
                            Futures.successfulAsList(list2).get(left, TimeUnit.MILLISECONDS);
                        } catch (Throwable throwable) {
                            onCropFinished(task);
                            return;
                        }
                    }
                }
            }
            // task may be null here, and onCropFinished then takes its non-callback branch.
            onCropFinished(task);
        });
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // Only this window-state value stops the result page. Other states are left to the base
        // class.
        if (windowState == 18) {
            if (resultHelper != null) {
                resultHelper.stopResultPage();
            }
        }
    }
}
