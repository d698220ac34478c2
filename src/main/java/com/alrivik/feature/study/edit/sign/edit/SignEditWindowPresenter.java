/*
 * Drives the sign editing window: the constructor routes view model results to handlers that add a
 * sign, reload pages or exit. Signs come from the handwriting writer, from a photo result, or from
 * an image sent through the crop page and then a process chain (clip, extract, upload, save)
 * queued with concurrency 1. A page load either opens the share/export handler in a signed
 * context, or exits and hands the data back to the editor callback. bindEditWindow must run before
 * anything touches editWindow, and the paper_edit transition it prepares is what
 * exitWithTransition later reverses.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.sign.write.SignWriteArgs;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ImageClipNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionManager;
import com.alrivik.mtransition.TransitionStateAdapter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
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
import app.context2.Logger2;
import app.camera.request.FilterUploadNode2;
import app.capture.Quad;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.DimenUtil;
import event.EventCenter;
import app.support.MainThreadExecutor;
import exportsource.ExportSourceFactory;
import app.study.imagemodel.OcrImageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignEditWindowPresenter extends CyleRioWindow2 implements SignMessageListener {
    private final SignNameContext signNameContext;
    private final SignEditViewModel viewModel;
    private final CameraSVIPHelper svipHelper;
    private final TakeMoreHelper takeMoreHelper;
    /**
     * Pages from the latest signed load; null until handleLoadResult sees a SignPageList in a
     * signed context, and it may then hold null or an empty list.
     */
    private List<SignPageData> signItems;
    /**
     * Concurrency is capped at 1 for the clip tasks queued by runClipProcess.
     */
    private final PaperTaskManager<OcrImageInfo> paperTaskManager;
    private final SignEditCallback signHelper;
    /**
     * Null until bindEditWindow; requestSignList, the landscape path of applySignWhenReady,
     * exitWithTransition and onDestroy dereference it without a check.
     */
    private ISignEditWindow editWindow;
    /**
     * Created lazily on the first non-empty signed load and reused for every later one.
     */
    private SignShareExportHandler exportWindow;
    /**
     * Strong reference to the writer callback: SignWriteArgs receives only a WeakReference, so
     * without this field the lambda could be garbage-collected before the writer returns.
     * applySignWhenReady clears it.
     */
    private ValueCallback2<SignItem> signCallback;

    public SignEditWindowPresenter(@NonNull SignNameContext signNameContext2, @NonNull SignEditViewFactory viewFactory, @NonNull WindowManager2 windowManager, @NonNull SignEditViewModel viewModel2) {
        super(windowManager);
        this.signNameContext = signNameContext2;
        this.viewModel = viewModel2;
        // The view model gets this window's lifecycle owner, the same owner every observer below
        // is registered with.
        viewModel2.bindLifecycleOwner(this.mWindowLifeCycleOwner);
        TakeMoreHelper newTakeMoreHelper = new TakeMoreHelper(0, 1, false, false);
        newTakeMoreHelper.setTabConfig(new SignTakeMoreEffect(AppContextHolder.getContext()));
        newTakeMoreHelper.setFileFlag(false);
        this.takeMoreHelper = newTakeMoreHelper;
        PaperTaskManager.Builder2<OcrImageInfo> builder = new PaperTaskManager.Builder2<>();
        builder.setMaxConcurrency(1);
        this.paperTaskManager = builder.build();
        CameraSVIPHelper.Builder2 builder2 = new CameraSVIPHelper.Builder2("sign");
        // The SVIP helper follows the view model's enabled LiveData and requires network.
        builder2.setVipLiveData(viewModel2.getEnabled());
        builder2.setRequireNetwork(true);
        this.svipHelper = builder2.build();
        this.signHelper = viewFactory.createEditController(this.mWindowLifeCycleOwner, viewModel2);
        // Each result LiveData goes to one handler: scan to back statistics and the exit flow,
        // crop to the writer, sign to SignImagePickObserver, retake to a new capture, and save to
        // a refresh.
        viewModel2.getScanResult().observe(this.mWindowLifeCycleOwner, params -> reportBackStat(this, params));
        viewModel2.getCropResult().observe(this.mWindowLifeCycleOwner, params -> openSignWriter(this, params));
        viewModel2.getSignResult().observe(this.mWindowLifeCycleOwner, new SignImagePickObserver(this));
        // Each retake builds a new SignTaskCallback rather than reusing one.
        viewModel2.getRetakeResult().observe(this.mWindowLifeCycleOwner, ignored -> {
            SignTaskCallback callback = new SignTaskCallback(this);
            this.takeMoreHelper.startTake(callback, false);
        });
        viewModel2.getSaveResult().observe(this.mWindowLifeCycleOwner, params -> onRefreshSigns(this, params));
    }

    /**
     * In a signed context, only a SignPageList with at least one page opens the export handler,
     * and any other data is ignored there. Otherwise the window exits first and the data then goes
     * to the editor callback, the reverse of onExitDialogClick's order.
     */
    public static void handleLoadResult(SignEditWindowPresenter that, SignEditData signData) {
        if (that.signNameContext.isSigned()) {
            if (signData instanceof SignPageList) {
                List<SignPageData> pages = ((SignPageList) signData).getPages();
                that.signItems = pages;
                if (pages != null && !pages.isEmpty()) {
                    // The name is a localized prefix plus the current time, but it reaches the
                    // config only when the handler is first built, so later loads keep the first
                    // name.
                    String finalFileName = ResourceUtil.getString(R.string.SignEditWindowPresenter_7ae565e2) + ExportNameHelper.formatCurrentTime();
                    if (that.exportWindow == null) {
                        // Export formats in list order: PDF, JPEG, Word form, long JPEG, PC only
                        // when enabled, then print.
                        ArrayList<IExportManager.ExportResultType> exportTypes = new ArrayList<>();
                        exportTypes.add(IExportManager.ExportResultType.PDF);
                        exportTypes.add(IExportManager.ExportResultType.JPEG);
                        exportTypes.add(IExportManager.ExportResultType.WORD_FORM);
                        exportTypes.add(IExportManager.ExportResultType.LONG_JPEG);
                        if (ShareExportConstants.isPcExportEnabled()) {
                            exportTypes.add(IExportManager.ExportResultType.PC);
                        }
                        exportTypes.add(IExportManager.ExportResultType.PRINT);
                        ShareExportConfig.ShareExportConfigBuilder builder = new ShareExportConfig.ShareExportConfigBuilder();
                        builder.setExportName(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image));
                        builder.setFileName(finalFileName);
                        builder.setAutoExport(true);
                        ResourceUtil.getString(R.string.camera_export_login_scan);
                        builder.setResultTypes(exportTypes);
                        builder.setStyleType(ShareExportUtils.isNewShareStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL);
                        ShareExportConfig config = builder.build();
                        ShareExportManager.ShareExportBuilder builder2 = new ShareExportManager.ShareExportBuilder();
                        builder2.setSourceId(ExportSourceFactory.getSourceId("sign_name"));
                        builder2.setFileName("sign_name");
                        builder2.setOwner(that.mWindowLifeCycleOwner);
                        builder2.setResultTypes(exportTypes);
                        ShareExportManager shareExportManager = builder2.build();
                        // SignExportTask supplies the export data under the same generated file
                        // name.
                        SignExportTask signExportTask = new SignExportTask(that, finalFileName);
                        ShareExportRequestConfig.Builder2 builder3 = new ShareExportRequestConfig.Builder2();
                        builder3.setLoginEntry(AccountDefine.LoginEntry.CAMERA_SCAN_DOCUMENT);
                        builder3.setParser(config);
                        builder3.setDataProvider(signExportTask);
                        builder3.setBody(shareExportManager);
                        ShareExportRequestConfig config2 = builder3.build();
                        that.exportWindow = new SignShareExportHandler("sign_name", false);
                        that.exportWindow.setup(config2);
                    }
                    // Shown on every qualifying load, whether or not the handler was just created.
                    that.exportWindow.show();
                }
            }
        } else {
            that.exitWithTransition(false);
            that.returnResult(signData);
        }
    }

    /**
     * Static accessors let helper classes such as SignEditTransitionListener read these fields;
     * they return the live fields themselves.
     */
    static SignNameContext getSignNameContext(SignEditWindowPresenter that) {
        return that.signNameContext;
    }

    static List getSignItems(SignEditWindowPresenter that) {
        return that.signItems;
    }

    static ISignEditWindow getEditWindow(SignEditWindowPresenter that) {
        return that.editWindow;
    }

    static SignEditViewModel getViewModel(SignEditWindowPresenter that) {
        return that.viewModel;
    }

    /**
     * The title is set with setValue, so this must be called on the main thread; decoding and the
     * crop request then run on a ThreadManager worker.
     */
    static void startSignFromImage(SignEditWindowPresenter presenter, String imagePath, String hint) {
        SignEditViewModel model = presenter.viewModel;
        model.getTitle().setValue(ResourceUtil.getString(R.string.SignEditWindowPresenter_302d252a));
        ThreadManager.execute(() -> createSignFromImage(presenter, imagePath, hint));
    }

    /**
     * Same steps as the non-landscape path of applySignWhenReady, but signCallback is not cleared
     * and layout is not awaited; a null item still records the preview entry and statistics.
     */
    static void applySignResult(SignEditWindowPresenter that, SignItem item) {
        SignNameContext context = that.signNameContext;
        context.setPreviewEntry("handwritten");
        SignStatReporter.reportSignPreview(context, that.viewModel);
        if (item != null) {
            that.signHelper.addSignItem(item);
        }
    }

    /**
     * The editor callback is reached through a weak reference, and the editor slot is cleared only
     * after a value was delivered. If the reference or its target is gone, nothing is delivered
     * and the slot stays as it is.
     */
    private void returnResult(SignEditData signData) {
        SignNameContext context = this.signNameContext;
        Reference<?> weakEditor = context.getEditorRef();
        if (weakEditor != null) {
            ValueCallback2<SignEditData> valueCallback = (ValueCallback2<SignEditData>) weakEditor.get();
            if (valueCallback != null) {
                valueCallback.onReceiveValue(signData);
            } else {
                return;
            }
        } else {
            return;
        }
        context.setEditor(context.getEditorClass(), null);
    }

    /**
     * Returns the first non-empty file_path in the data array. It returns null when status is
     * missing or 0, data is absent, no item has a path, or the JSON fails to parse (logged). A
     * path ending in .gif, checked case-insensitively, throws instead, and onPhotoSignResult shows
     * that message as a toast. Example:
     * {"status":1,"data":[{"file_path":""},{"file_path":"/a.JPG"}]} yields "/a.JPG".
     */
    private String parseSignImagePath(String jsonStr) throws IllegalStateException {
        try {
            JSONObject object = new JSONObject(jsonStr);
            if (object.optInt("status", 0) == 0) {
                return null;
            }
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    String result = item.optString("file_path");
                    if (!TextUtils.isEmpty(result)) {
                        if (result.toLowerCase().endsWith(".gif")) {
                            throw new IllegalStateException("暂不支持识别GIF");
                        }
                        return result;
                    }
                }
            }
            return null;
        } catch (JSONException e) {
            Logger2.error("", e);
            return null;
        }
    }

    /**
     * Clears signCallback first, so the next openSignWriter builds a fresh callback. Orientation 2
     * is Configuration.ORIENTATION_LANDSCAPE; in that case the item is handed to an
     * OrientationLayoutListener and nothing is added here.
     */
    public static void applySignWhenReady(SignEditWindowPresenter that, SignItem item) {
        that.signCallback = null;
        Configuration configuration = AppContextHolder.getContext().getResources().getConfiguration();
        if (configuration.orientation == 2) {
            // wait for the landscape layout to settle before adding the sign
            that.editWindow.addOnLayoutChangeListener(new OrientationLayoutListener(that, configuration, item));
            return;
        }
        SignNameContext context = that.signNameContext;
        context.setPreviewEntry("handwritten");
        SignStatReporter.reportSignPreview(context, that.viewModel);
        if (item != null) {
            that.signHelper.addSignItem(item);
        }
    }

    /**
     * Loads pages from the edit window's first visible item and routes the result to
     * handleLoadResult.
     */
    public static void requestSignList(SignEditWindowPresenter that) {
        int firstVisibleItem = that.editWindow.getFirstVisibleItem();
        ValueCallback2<SignEditData> loadCallback = result -> handleLoadResult(that, result);
        that.signHelper.loadPages(firstVisibleItem, loadCallback);
    }

    /**
     * The item size comes from SignItem.computeFitSize with 60dp and 40dp bounds. The callback
     * gets addSignItem's result, or FALSE when the image cannot be decoded.
     */
    public static void addSignFromImage(SignEditWindowPresenter that, String imagePath, ValueCallback2<Boolean> callback) {
        Bitmap bitmap = ProImageUtils.decodeScaled(imagePath, -1L);
        if (bitmap != null) {
            int density = ResourceUtil.sDensityDpi;
            int[] size = SignItem.computeFitSize(bitmap, DimenUtil.dpToPx(60.0f), DimenUtil.dpToPx(40.0f));
            SignItem item = new SignItem(imagePath, bitmap, size[0], size[1]);
            callback.onReceiveValue(that.signHelper.addSignItem(item));
        } else {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }

    /**
     * Returns at once on a null quad, leaving the title null as createSignFromImage last posted
     * it.
     */
    public static void runClipProcess(SignEditWindowPresenter that, String path, boolean ok, float[] quad, int rotation, float[] multiQuads, CropRequest request) {
        if (quad == null) {
            return;
        }
        SignEditViewModel model = that.viewModel;
        // postValue works from any thread, and this title stays until removeBackgroundCallback
        // posts null.
        model.getTitle().postValue(ResourceUtil.getString(R.string.SignEditWindowPresenter_aefe22da));
        // Shows a toast on failure; in both cases the progress title is cleared.
        ValueCallback2<Boolean> removeBackgroundCallback = done -> {
            if (!done) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SignEditWindowPresenter_441cd35b), 1);
            }
            that.viewModel.getTitle().postValue(null);
        };
        SignTextValidator clipResultCallback = new SignTextValidator(that, removeBackgroundCallback);
        CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
        smartImageCache.setPath(path);
        // The image is registered in the cache so later steps can use its cache key, which
        // UpClipNodeCallback copies into the image path.
        CacheManager.getInstance().getCacher().put(smartImageCache);
        // Chain: (Quad, cached image) pair, then clip with the crop rotation, record the cache
        // key, extract handwriting, filter upload, and save.
        ProcessChainBuilder chainStart = ProcessChainBuilder.fromValue(new Pair<>(new Quad(quad), smartImageCache), OcrImageInfo.class);
        ImageClipNode clipNode = new ImageClipNode();
        clipNode.setRotation(rotation);
        ProcessChainBuilder builder = chainStart.then(clipNode).thenFunction("up_clip", new UpClipNodeCallback())
                .thenFunction("convert", new HandwritingExtractStep()).then(new FilterUploadNode2<>()).thenFunction("up_clip", new SignSaveProcessNode());
        OcrImageInfo clipInfo = new OcrImageInfo();
        // clipInfo serves as the task's key in paperTaskManager and as the info given to
        // SignFinishListener; it carries the page name as scan_source_id.
        clipInfo.putParam("scan_source_id", that.signNameContext.getPageName());
        PaperNodeTask task = new PaperNodeTask(builder);
        task.withBizName("sign");
        task.withTag("sign");
        task.withExecutor(MainThreadExecutor.getInstance());
        task.addListener(new SignFinishListener(clipResultCallback, clipInfo));
        that.paperTaskManager.addTask(clipInfo, task);
    }

    /**
     * Both shown callers run this on a ThreadManager worker, hence postValue; it clears the title
     * set before the call and opens the crop page.
     */
    public static void createSignFromImage(SignEditWindowPresenter that, String imagePath, String hint) {
        Bitmap bitmap = ProImageUtils.decodeScaled(imagePath, 1000L);
        SignEditViewModel viewModel2 = that.viewModel;
        viewModel2.getTitle().postValue(null);
        CropRequest request = new CropRequest();
        request.setMaxCount(1);
        // the whole image as the initial crop area
        request.setQuad(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
        request.setCropRect(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
        request.setPageName("sign");
        request.setBitmap(bitmap);
        request.setCloseOnFinish(false);
        SignNameContext context = that.signNameContext;
        request.setSubtitle(context.getTag());
        request.setTitle(context.getConfig(RenneToKeys.SIGN_TITLE, "default"));
        request.setHint(hint);
        request.setFileName("default");
        // Crop completion passes the original image path to runClipProcess, not the decoded
        // bitmap.
        request.setResultCallback((ok, quad, rotation, multiQuads, cropRequest) -> runClipProcess(that, imagePath, ok, quad, rotation, multiQuads, cropRequest));
        request.setExtras(SignStatReporter.buildSignStatParams(context, viewModel2));
        EventDispatcher.getInstance().dispatch(MessageIds.CROP_PAGE, 0, 0, request);
    }

    public static void onRefreshSigns(SignEditWindowPresenter that, ActionContract.ActionParams2 params) {
        that.signHelper.refresh();
    }

    /**
     * Logger2.check flags a writer opened while a callback is still pending; an existing callback
     * is reused, not replaced. The writer receives only a WeakReference, which the signCallback
     * field keeps alive.
     */
    public static void openSignWriter(SignEditWindowPresenter that, ActionContract.ActionParams2 params) {
        Logger2.check(that.signCallback == null);
        if (that.signCallback == null) {
            that.signCallback = item -> applySignWhenReady(that, item);
        }
        SignWriteArgs writeArgs = new SignWriteArgs();
        writeArgs.withResultCallback(new WeakReference<>(that.signCallback));
        writeArgs.withData(that.signNameContext);
        EventDispatcher.getInstance().dispatch(MessageIds.SIGN_WRITE_PAGE, 0, 0, writeArgs);
    }

    /**
     * Statistics are reported before parsing, so they are sent even when no path is found. A parse
     * failure or a GIF leaves path null, and after the toast nothing further happens.
     */
    public static void onPhotoSignResult(SignEditWindowPresenter that, JSApiResult jsApiResult) {
        SignNameContext context = that.signNameContext;
        context.setPreviewEntry("photo_sign");
        SignEditViewModel model = that.viewModel;
        SignStatReporter.reportSignPreview(context, model);
        SignStatReporter.reportScanSignPhotoUpload(context, model);
        String path;
        try {
            path = that.parseSignImagePath(jsApiResult.getResult());
        } catch (IllegalStateException e) {
            ToastManager.getInstance().showToast(e.getMessage(), 1);
            path = null;
        }
        if (path != null) {
            model.getTitle().setValue(ResourceUtil.getString(R.string.SignEditWindowPresenter_302d252a));
            String imagePath = path;
            ThreadManager.execute(() -> createSignFromImage(that, imagePath, "photo"));
        }
    }

    /**
     * Only the confirm button acts: the editor receives null, then the window exits. Always
     * returns false.
     */
    public static boolean onExitDialogClick(SignEditWindowPresenter that, ProDialog4 dialog, int button, Object data) {
        if (button == ProDialog4.BUTTON_CONFIRM) {
            that.returnResult(null);
            that.exitWithTransition(false);
        }
        return false;
    }

    /**
     * Runs the exit flow first, which in sign mode only shows the confirm dialog, then reports the
     * back event.
     */
    public static void reportBackStat(SignEditWindowPresenter that, ActionContract.ActionParams2 params) {
        that.onWindowExitEvent(false);
        HashMap<String, String> signStatParams = new HashMap<>(SignStatReporter.buildSignStatParams(that.signNameContext, that.viewModel));
        StatAgent.onEvent(StatEvent.build("page_visual_preview", "sign_back", SpmUtils.joinWithDots("visual", "preview", "sign", "back"), "visual"),
                signStatParams);
    }

    /**
     * Membership is checked only when the sign count is above 0 and the user is not a valid
     * member. A null count is treated as no signs, and the runnable runs directly. Example: count
     * 2 for a non-member gives an SVIP check with multi_combine "1" if auto-save is on, and
     * SvipCheckCallback wraps the runnable.
     */
    public void completeSign() {
        SignNameContext context = this.signNameContext;
        SignEditViewModel viewModel2 = this.viewModel;
        HashMap<String, String> signStatParams = new HashMap<>(SignStatReporter.buildSignStatParams(context, viewModel2));
        // user_state takes one of three labels according to the login state.
        signStatParams.put("user_state", CameraAccountManager.selectByLoginState("sign_in", "loginless", "tourist"));
        String joinWithDots = SpmUtils.joinWithDots("visual", "preview", "sign", "complete");
        StatAgent.onEvent(StatEvent.build("page_visual_preview", "sign_complete", joinWithDots, "visual"), signStatParams);
        SignEditRunnable runnable = new SignEditRunnable(this);
        LiveData<?> countLiveData = viewModel2.signCount;
        boolean hasSigns = countLiveData.getValue() != null && ((Integer) countLiveData.getValue()).intValue() > 0;
        if (hasSigns && !CameraMemberHelper.isMemberValid()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("multi_combine", context.isAutoSave() ? "1" : "0");
            String pageType = context.getPageType();
            String sourceType = context.getSourceType();
            SvipCheckCallback checkCallback = new SvipCheckCallback(runnable);
            this.svipHelper.checkAndOpenPurchase(pageType, sourceType, params, checkCallback);
        } else {
            runnable.run();
        }
    }

    /**
     * Animates back only when the edit window is on top and is a SignEditWindowB; otherwise it
     * pops at once with the given flag. The animated and fallback paths both end in
     * onTransitionEnd, which pops without immediacy and removes the shared paper_edit transition.
     */
    public void exitWithTransition(boolean immediately) {
        AbsWindow top = this.mWindowManager.getTopWindow();
        ISignEditWindow iSignEditWindow = this.editWindow;
        if (top != iSignEditWindow || !(iSignEditWindow instanceof SignEditWindowB)) {
            this.mWindowManager.popWindow(immediately);
            return;
        }
        TransitionStateAdapter stateListener = new TransitionStateAdapter() {
            @Override
            public void onTransitionEnd(MTransition transition, boolean cancelled) {
                SignEditWindowPresenter.this.mWindowManager.popWindow(false);
                TransitionManager.getInstance().removeTransition("paper_edit");
            }
        };
        if (!(iSignEditWindow instanceof SignEditWindowB)) {
            stateListener.onTransitionEnd(null, false);
            return;
        }
        MTransition transition = TransitionManager.getInstance().getTransition("paper_edit");
        // Without a registered transition the window pops straight away.
        if (transition == null) {
            stateListener.onTransitionEnd(null, false);
            return;
        }
        try {
            this.editWindow.getEditLayer().reset();
            TransitionBuilder from = transition.getFromRoot().findChild("image");
            TransitionBuilder to = transition.getToRoot().findChild("image");
            // Sizes and centers come from the hooks SignEditTransitionListener stored on entry;
            // missing sizes fall back to the destination view size and missing centers to 0.
            int left = from.getEventHooks().getInt("realwidth", to.getWidth());
            int top2 = from.getEventHooks().getInt("realheight", to.getHeight());
            int cx = from.getEventHooks().getInt("centerX", 0);
            int cy = from.getEventHooks().getInt("centerY", 0);
            int itp = to.getEventHooks().getInt("realwidth", to.getWidth());
            int ith = to.getEventHooks().getInt("realheight", to.getHeight());
            int itcx = to.getEventHooks().getInt("centerX", 0);
            int itcy = to.getEventHooks().getInt("centerY", 0);
            from.setScale(0.0f, 0.0f);
            to.setScale(1.0f, 1.0f);
            // Offsets are the differences of the stored centers, and scales are the ratios of the
            // stored sizes. Example: from center (540, 960) and to center (540, 800) give offsets
            // 0 and 160; real widths 1000 and 400 give a ratio of 2.5.
            to.setFromTo(cx - itcx, 0);
            to.setFromTranslation(cy - itcy, 0);
            to.setTranslation(((float) left) / ((float) itp), 1.0f);
            to.setFromScale(((float) top2) / ((float) ith), 1.0f);
            to.attachTo(from);
            transition.setStateListener(stateListener);
            // Any exception stops the animation, and the window is then popped without it.
            transition.setDuration(300L);
            transition.start();
        } catch (Exception e) {
            Logger2.error("", e);
            stateListener.onTransitionEnd(null, false);
        }
    }

    /**
     * Must precede any use of editWindow. The edit layer goes to signHelper. For SignEditWindowB,
     * a registered paper_edit transition gets a SignEditTransitionListener on the new window and
     * is prepared with the same 300 ms duration the exit uses.
     */
    public void bindEditWindow(ISignEditWindow editWindow2) {
        this.editWindow = editWindow2;
        this.signHelper.bindEditLayer(editWindow2.getEditLayer());
        if (this.editWindow instanceof SignEditWindowB) {
            MTransition transition = TransitionManager.getInstance().getTransition("paper_edit");
            if (transition != null) {
                transition.getToRoot().bindReadyListener(this.editWindow, new SignEditTransitionListener(this, transition));
                transition.setDuration(300L);
                transition.prepare();
            }
        }
    }

    @Override
    public void onMessage(int eventType, Message msg) {
    }

    /**
     * Unregisters the SVIP helper from EventCenter, releases the helpers and the view model's sign
     * items, and removes the shared paper_edit transition; it assumes bindEditWindow has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraSVIPHelper helper = this.svipHelper;
        EventCenter.getInstance().unregister(helper);
        this.takeMoreHelper.destroy();
        this.viewModel.resetSignItems();
        this.editWindow.destroy();
        TransitionManager.getInstance().removeTransition("paper_edit");
    }

    /**
     * In sign mode the exit asks for confirmation first. The message and exit label depend on
     * whether the context has pending sources, and clicks go to SignDialogClickListener. Otherwise
     * the editor receives null and the window exits.
     */
    @Override
    public void onWindowExitEvent(boolean isOnInterceptEvent) {
        if (this.viewModel.isSignMode()) {
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setTitle(ResourceUtil.getString(R.string.SignEditWindowPresenter_67b48223));
            SignNameContext context = this.signNameContext;
            dialog.setMessage(ResourceUtil.getString(context.hasPendingSources() ? R.string.SignEditWindowPresenter_6b391c48 : R.string.SignEditWindowPresenter_4154dcb0));
            dialog.setDialogType(1);
            dialog.setButtons(ResourceUtil.getString(context.hasPendingSources() ? R.string.pdf_exit_edit : R.string.pdf_exit_sign), ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
            dialog.setOnClickListener(new SignDialogClickListener(this));
            dialog.show();
            return;
        }
        returnResult(null);
        exitWithTransition(false);
    }
}
