/*
 * Drives the result screen of the photo restoration flow. It shows the repaired image of the
 * request's first keyed item, waiting on that item's task when it is still running, and routes
 * toolbar clicks to crop, erase and export. A crop re-runs the item through a new single-task
 * pipeline, and an erase result replaces the item's preview and result URLs; both then refresh the
 * window through a ThreadManager post. Pay state is fetched at construction and again on retry to
 * drive the free-count tip. The event listener registered in the constructor is unregistered only
 * in the exit dialog's confirm action.
 */
package com.alrivik.feature.study.main.restoration;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import com.talvovex.publish.EmptyDismissListener;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.commonui.BottomToolBar;
import com.alrivik.feature.study.commonui.RightTipBanner;
import com.alrivik.feature.study.commonui.TitleBar;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.view.ConfirmDialog;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;
import detect.DetectItem;
import detect.DetectResult;
import app.quanovel.share.QuanoVelHandler;
import app.quanovel.share.PhotoShareHandler;
import app.scan3.ScanExtras;
import app.scan3.ScanTaskBuilder;
import app.util5.StringUtils2;
import renneto.RenneToKeys;
import event.EventCenter;
import event.EventListener2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestorationResultPresenter extends CyleRioWindow2 implements BottomToolBar.ToolBarCallback, RightTipBanner.TipBannerCallback, TitleBar.TitleBarCallback {
    /**
     * Registered with EventCenter in the constructor and unregistered only in the action built by
     * onWindowExitEvent.
     */
    private EventListener2 eventListener;
    /**
     * Strong reference to the pending erase callback: the eraser receives only a WeakReference to
     * it, so this field keeps it alive until onRepairResult sets it back to null.
     */
    private ValueCallback2<DetectResult> resultCallback;
    /**
     * True only while this presenter itself has added the secure window flag, so the flag is
     * cleared only in that case.
     */
    private boolean secureFlagApplied;
    /**
     * Extras of the last erase result. When non-null, crop asks for confirmation first, and the
     * value is passed as config to the next eraser run; a crop sets it back to null.
     */
    private ScanExtras lastRepairResult;
    /**
     * Built lazily on the first export click and reused for every later one.
     */
    private QuanoVelHandler webContainer;
    private final RestorationRequest model;
    private final RestorationResultWindow resultWindow;

    public RestorationResultPresenter(@NonNull WindowManager2 windowManager, RestorationResultWindow resultWindow, RestorationRequest model) {
        super(windowManager);
        Logger2.assertNotNull(resultWindow);
        this.resultWindow = resultWindow;
        resultWindow.setPresenter(this);
        this.model = model;
        Logger2.assertNotNull(model.getTaskGroup());
        // A task that exists but is not terminal keeps the loading view up until
        // ProcessDoneCallback fires; a finished or missing task lets the result be shown at once.
        PaperNodeTask repairTask = model.getTaskGroup().findTask(getResultItem());
        if (repairTask != null && !repairTask.isTerminal()) {
            resultWindow.showLoading(ResourceUtil.getString(R.string.RestorationResultWindowPresenter_cb0463cc));
            repairTask.addListener(new ProcessDoneCallback(this));
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public final void run() {
                    RestorationResultPresenter pres = RestorationResultPresenter.this;
                    RestorationRequest.ImageItem2 item = pres.getResultItem();
                    // While the item has no preview yet, nothing is set and loading stays visible.
                    if (item != null && !TextUtils.isEmpty(item.previewUrl)) {
                        if (!TextUtils.isEmpty(item.previewUrl)) {
                            pres.resultWindow.setImageData(item.previewUrl);
                        }
                        pres.resultWindow.hideLoading();
                    }
                }
            });
        }
        this.eventListener = new RestorationEventListener(this);
        EventCenter.getInstance().register(this.eventListener);
        // Pay state is requested once here; onRetry and reloadPayInfo request it again later.
        requestExportPay();
    }

    /**
     * Returns the value of the first non-empty key in the map's iteration order, or null if every
     * key is empty; the assertions expect a non-empty map. The restoration is treated as one
     * picture, so this item stands for the whole result.
     */
    private RestorationRequest.ImageItem2 getResultItem() {
        Map<String, RestorationRequest.ImageItem2> items = this.model.getImageItems();
        Logger2.assertNotNull(items);
        Logger2.assertTrue(!items.isEmpty());
        for (String item : items.keySet()) {
            if (!TextUtils.isEmpty(item)) {
                return items.get(item);
            }
        }
        return null;
    }

    private void openCropEditor() {
        final RestorationRequest.ImageItem2 item = getResultItem();
        // With no cache key, or a blank resolved path, the editor is simply not opened.
        if (item != null && !TextUtils.isEmpty(item.cacheKey)) {
            String path = CacheItem.resolvePath(item.cacheKey);
            if (StringUtils2.isBlank(path)) {
                return;
            }
            CropRequest request = new CropRequest();
            request.setBitmap(ProImageUtils.decodeScaled(path, 1200L));
            request.setTaskId(item.cacheKey);
            request.setMode(item.getRotation());
            request.setQuad(item.getEditRect());
            request.setMaxCount(1);
            // Starting crop quad as four normalized (x,y) corners: (0,0), (1,0), (1,1), (0,1),
            // which is the whole image.
            request.setCropRect(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
            request.setCloseOnFinish(false);
            // The item captured when the editor opened is the one onCropResult updates.
            request.setResultCallback((ok, cropRect, rotation, refPoints, cropRequest) ->
                    RestorationResultPresenter.onCropResult(this, item, ok, cropRect, rotation, refPoints, cropRequest));
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CROP_WINDOW, 0, 0, request);
        }
    }

    private void requestExportPay() {
        // Commodity info is fetched only when the login state is not UNLOGGED and the membership
        // is not valid; in every other case the tip is hidden instead.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED && !CameraMemberHelper.isMemberValid()) {
            new ExportSvipPayManager(true).fetchCommodity("photo_scan", "scan_photo_fix", null,
                    response -> RestorationResultPresenter.onPayResult(this, response));
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public final void run() {
                    RestorationResultPresenter.this.resultWindow.hideTip();
                }
            });
        }
    }

    /**
     * Failed, empty or data-less responses are ignored, leaving model.position and the tip
     * unchanged. freeCount is stored on the model, where the stats report it as free_numb. The tip
     * appears only for a count of 0 or more: for example, -1 updates the model but shows nothing.
     */
    public static void onPayResult(RestorationResultPresenter that, PayResponse response) {
        Commodity commodity;
        if (response == null || response.getCode() != PayResponse.Code.SUCCESS || response.getData() == null || (commodity = (Commodity) response.getData()) == null) {
            return;
        }
        int position = commodity.freeCount;
        that.model.position = position;
        if (position >= 0) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public final void run() {
                    that.resultWindow.showTip(position);
                }
            });
        }
    }

    /**
     * Result of the eraser window. resultCallback is cleared first, whatever the result, dropping
     * the strong reference. The extras are kept even when the item list is empty. Only a non-null
     * first item replaces previewUrl and resultUrl and sets autoClose, which the stats report as
     * erase "0". Past the null checks the image is always refreshed.
     */
    public static void onRepairResult(RestorationResultPresenter that, RestorationRequest.ImageItem2 picItem, DetectResult result) {
        that.resultCallback = null;
        if (result == null || result.getItems() == null) {
            return;
        }
        List<DetectItem> items = result.getItems();
        that.lastRepairResult = result.getExtras();
        if (!items.isEmpty() && items.get(0) != null) {
            picItem.previewUrl = items.get(0).getPath();
            picItem.resultUrl = items.get(0).getResultUrl();
            that.model.autoClose = true;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                RestorationRequest.ImageItem2 item = that.getResultItem();
                if (item != null && !TextUtils.isEmpty(item.previewUrl)) {
                    if (!TextUtils.isEmpty(item.previewUrl)) {
                        that.resultWindow.setImageData(item.previewUrl);
                    }
                    that.resultWindow.hideLoading();
                }
            }
        });
    }

    /**
     * Does nothing unless ok is true and a crop rect came back. Loading is shown and stays up
     * until ProcessResultCallback reports on the rebuilt task.
     */
    public static void onCropResult(RestorationResultPresenter that, RestorationRequest.ImageItem2 picItem, boolean ok, float[] cropRect, int rotation, float[] refPoints, CropRequest cropRequest) {
        if (ok && cropRect != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public final void run() {
                    that.resultWindow.showLoading(ResourceUtil.getString(R.string.RestorationResultWindowPresenter_a57118f7));
                }
            });
            picItem.setCropRect(refPoints);
            picItem.setEditRect(cropRect);
            picItem.setRotation(rotation);
            // The upload and remote URLs are reset to null before the item is queued again with
            // its new crop, rotation and edit rect.
            picItem.uploadUrl = null;
            picItem.remoteUrl = null;
            picItem.remoteResultUrl = null;
            RestorationRequest request = that.model;
            // Casts the task group to RestorationTask. The new task runs alone, in a manager
            // limited to one concurrent task and tagged with the request's task id.
            ProcessChainBuilder builder = ((RestorationTask) request.getTaskGroup()).buildPipeline(picItem);
            PaperNodeTask task = new PaperNodeTask(builder);
            task.withTag("reload");
            task.withBizName("restoration");
            PaperTaskManager.Builder2 managerBuilder = new PaperTaskManager.Builder2();
            managerBuilder.setMaxConcurrency(1);
            managerBuilder.setTag(request.getTaskId());
            PaperTaskManager manager = managerBuilder.build();
            task.addListener(new ProcessResultCallback(that));
            manager.addTask(picItem, task);
            // autoSave set to true makes the stats report crop "0". Clearing lastRepairResult
            // means the next crop click skips the confirm dialog and the next erase starts with a
            // null config.
            request.autoSave = true;
            that.lastRepairResult = null;
        }
    }

    /**
     * Package-level access to the result item, used by RestorationExportSource on each export
     * call.
     */
    static RestorationRequest.ImageItem2 peekResultItem(RestorationResultPresenter param) {
        return param.getResultItem();
    }

    /**
     * Same refresh as after an erase: the preview is set and loading hidden only once previewUrl
     * is non-empty.
     */
    static void updateResultImage(RestorationResultPresenter param) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                RestorationResultPresenter pres = param;
                RestorationRequest.ImageItem2 item = pres.getResultItem();
                if (item != null && !TextUtils.isEmpty(item.previewUrl)) {
                    if (!TextUtils.isEmpty(item.previewUrl)) {
                        pres.resultWindow.setImageData(item.previewUrl);
                    }
                    pres.resultWindow.hideLoading();
                }
            }
        });
    }

    static void onPayRetry(RestorationResultPresenter param) {
        param.requestExportPay();
    }

    /** Instance form of onPayRetry: the export's pay state (free count tip) is requested again. */
    public void onRetry() {
        onPayRetry(this);
    }

    /**
     * The tip banner's close button: the tip is hidden (until the window shows it again).
     */
    public void onCloseClick() {
        this.resultWindow.hideTip();
    }

    /**
     * Opens the VIP purchase panel with the "camera_oldphoto" entry, then logs the click with the
     * model's current counts and flags.
     */
    public void onPayTipClick() {
        Context context = AppContextHolder.getContext();
        CameraMemberHelper.openVipPurchasePanel(context, "camera_oldphoto", null, new EmptyDismissListener());
        RestorationStatHelper.logPayTipClick(this.model);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        super.onWindowStateChange(window, state);
        // Blocks screenshots while the result is visible, unless the developer setting allows them
        if (state == 17 || state == 1 || state == 0) {
            if (!CameraDevSettings.isScreenSnapshotEnabled()) {
                // 8192 is the value of WindowManager.LayoutParams.FLAG_SECURE, applied to the
                // activity held by AppContextHolder.
                this.secureFlagApplied = true;
                ((Activity) AppContextHolder.getContext()).getWindow().addFlags(8192);
            }
        } else if (state == 13 && this.secureFlagApplied) {
            this.secureFlagApplied = false;
            ((Activity) AppContextHolder.getContext()).getWindow().clearFlags(8192);
        }
    }

    @Override
    public void onBackClicked() {
        // Back never closes the window directly; it goes through the exit confirmation dialog.
        onWindowExitEvent(true);
    }

    public void refreshWindow() {
        this.resultWindow.hideTip();
    }

    public void onCompareChanged(boolean isChecked) {
        RestorationRequest.ImageItem2 item = getResultItem();
        // Toggling needs both the original (cacheKey) and the result (previewUrl); if either is
        // missing, the shown image stays as it is.
        if (item == null || TextUtils.isEmpty(item.previewUrl) || TextUtils.isEmpty(item.cacheKey)) {
            return;
        }
        if (isChecked) {
            this.resultWindow.setImageData(item.cacheKey);
            RestorationStatHelper.logOriginalClick(this.model);
        } else {
            this.resultWindow.setImageData(item.previewUrl);
        }
    }

    public void reloadPayInfo() {
        requestExportPay();
    }

    @Override
    public void onFunctionClick(int index) {
        RestorationRequest request = this.model;
        // Index 1 crops, index 2 erases, index 0 exports; any other index does nothing.
        if (index == 1) {
            // With an erase applied, crop is gated behind a confirm dialog. The crop click is
            // logged whether or not the editor opens.
            if (this.lastRepairResult != null) {
                ValueCallback2<Boolean> callback = new ValueCallback2<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean result) {
                        // Only Boolean.TRUE opens the editor; false or null leaves the screen as
                        // it is.
                        if (result == Boolean.TRUE) {
                            RestorationResultPresenter.this.openCropEditor();
                        }
                    }
                };
                Context context = AppContextHolder.getContext();
                ConfirmDialog dlg = new ConfirmDialog(context);
                dlg.setTitle("编辑照片后无法保留涂抹擦除的效果");
                dlg.setMessage("确定编辑照片？");
                dlg.setDialogType(1);
                dlg.setButtonTexts(ResourceUtil.getString(R.string.RestorationResultWindowPresenter_6ba025d0), ResourceUtil.getString(R.string.RestorationResultWindowPresenter_e6e2a814));
                dlg.show();
                dlg.setResultListener(callback);
            } else {
                openCropEditor();
            }
            RestorationStatHelper.logCropClick(request);
            return;
        }
        if (index == 2) {
            final RestorationRequest.ImageItem2 item = getResultItem();
            if (item != null) {
                // Kept in the field because the builder below holds it only through a
                // WeakReference.
                this.resultCallback = new ValueCallback2() {
                    @Override
                    public final void onReceiveValue(Object obj) {
                        RestorationResultPresenter.onRepairResult(RestorationResultPresenter.this, item, (DetectResult) obj);
                    }
                };
                ScanTaskBuilder taskBuilder = new ScanTaskBuilder();
                taskBuilder.setMode("restoration");
                taskBuilder.setHasPreview(true);
                taskBuilder.setDocName(item.previewUrl);
                taskBuilder.setPageTitle("photo_repair");
                taskBuilder.setCameraMode("camera_oldphoto_eraser");
                taskBuilder.setCustomName(item.uploadUrl);
                // The previous erase extras, null before any erase or after a crop, are passed on
                // as the eraser's config.
                taskBuilder.setConfig(this.lastRepairResult);
                taskBuilder.setSummary(request.getTaskId());
                taskBuilder.setHint("photo_repair|face_repair|");
                taskBuilder.setListener(new WeakReference<>(this.resultCallback));
                // Shoot mode and entry are taken from the request's options, falling back to
                // "shoot" and "default".
                taskBuilder.putConfig(RenneToKeys.SHOOT_MODE, request.getOption(RenneToKeys.SHOOT_MODE, "shoot"));
                taskBuilder.putConfig(RenneToKeys.PRESET, "default");
                Config.Option2 option = RenneToKeys.ENTRY;
                taskBuilder.putConfig(option, request.getOption(option, "default"));
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_ERASER_WINDOW, 0, 0, taskBuilder);
            }
            RestorationStatHelper.logEraseClick(request);
            return;
        }
        if (index == 0) {
            // The export handler, data source and share builder are created together once, and the
            // same default file name goes to both the data source and the builder.
            if (this.webContainer == null) {
                this.webContainer = new RestorationExportHandler("restoration", this, this.model);
                String fileName = QuanoVelHandler.getDefaultFileName("restoration");
                RestorationExportSource dataSource = new RestorationExportSource(this, fileName);
                HashMap<String, String> extraStatParams = new HashMap<>();
                extraStatParams.put("entry", request.getOption(RenneToKeys.ENTRY, "default"));
                PhotoShareHandler.PhotoShareHandlerBuilder shareBuilder = new PhotoShareHandler.PhotoShareHandlerBuilder();
                shareBuilder.setStatParams(extraStatParams);
                shareBuilder.setDataSource(dataSource);
                shareBuilder.setLoginEntry(AccountDefine.LoginEntry.OTHERS);
                shareBuilder.setFileName(fileName);
                PhotoShareHandler handler = shareBuilder.build();
                this.webContainer.bindViewModel(handler);
            }
            // Runs on every click, including the first one.
            this.webContainer.checkNetworkAndUpload();
            // getResultItem may return null, in which case the stat helper leaves out the image
            // URLs.
            RestorationStatHelper.logExportClick(request, getResultItem());
        }
    }

    @Override
    public void onWindowExitEvent(boolean isTipShow) {
        Runnable act = new Runnable() {
            @Override
            public void run() {
                EventCenter.getInstance().unregister(RestorationResultPresenter.this.eventListener);
                RestorationResultPresenter.this.mWindowManager.popWindow(isTipShow);
                RestorationStatHelper.logResultBack(RestorationResultPresenter.this.model);
            }
        };
        Context context = AppContextHolder.getContext();
        ProDialog3 dialog3 = new ProDialog3(context, false, false);
        dialog3.setTitle(ResourceUtil.getString(R.string.RestorationResultWindowPresenter_b110d5d1));
        dialog3.setMessage(ResourceUtil.getString(R.string.RestorationResultWindowPresenter_b522e04a));
        dialog3.setDialogType(1);
        dialog3.setButtons(ResourceUtil.getString(R.string.paper_scan_exit_dialog_confirm), ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog3.setOnClickListener(new WindowDialogListener(act));
        dialog3.show();
    }
}
