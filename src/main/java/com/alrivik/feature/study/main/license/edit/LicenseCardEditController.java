/*
 * Runs the license-card edit screen from the open-edit message to export. On an open message it
 * checks the network, builds a view model and a window, and registers for web messages. When the
 * loader's future completes on the main thread, it binds the processed card. Observers on the view
 * model's live values send each edit action (crop, rotate, replace, watermark, rename,
 * black-and-white) to helpers that open the crop or camera flows or rerun the page processing
 * chain, and most of them increase mVersion. On an export message, export() rebuilds the shared
 * export data only when mVersion plus the card mode has changed since the last build, then hands
 * it to either an asset-add handler or a share-export handler. Window state changes switch
 * FLAG_SECURE on or off, and leaving asks for confirmation before the web listener is removed and
 * the window closed.
 */
package com.alrivik.feature.study.main.license.edit;

import app.license.genre.GenreDefaults;
import licensefilter.LicensePageFetcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.camera.stat.CertStats;
import app.lorverex.item.NamedItem;
import app.scan.detect.SmartDetResult;
import app.support.MainThreadExecutor;
import app.camera.request.FilterUploadNode;
import app.camera.request.FilterUploadNode2;
import app.study.oss.OssUploader;
import app.license.process.LicenseRemoteFilterNode;
import app.scan2.ScanPluginMap;
import app.walle.SmartCorrectNode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.export.ExportUrlSet;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.model.LicenseScanStepDefaultHandler;
import com.alrivik.feature.study.main.license.model.LicenseScanTabManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.shareexport.AddAssetImageExportHandler;
import com.alrivik.feature.study.shareexport.AssetShareExportConfig;
import com.alrivik.feature.study.shareexport.ExportItemSource;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportDataSource;
import com.alrivik.feature.study.shareexport.ShareExportDataUtils;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.ConfirmDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ImageSaver;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.context2.AppContextHolder;
import export.ExportParams;
import exportsource.ExportSourceFactory;
import fileutil.FileUtils;
import message.EventDispatcher;
import message.MessageIds;
import rx.schedulers.SchedulerProvider;
import util.StringUtils;
import renneto.RenneToKeys;
import lormenix.CameraTabConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONException;

/**
 * Serves as both the message handler that opens the edit window and that window's callbacks. The
 * per-edit fields are reset on every open message, so export state from an earlier card does not
 * carry over.
 */
public class LicenseCardEditController extends BaseController implements WindowCallbacks {

    /**
     * Edit counter increased by the view model observers. export() joins it with the card mode to
     * form the cache key; for example, mVersion 3 with mode "single" gives "3single".
     */
    private int mVersion = 0;
    /**
     * Key of the last export build that finished adding every page. It is written only at the end
     * of the page-fetch task, so an unfinished build never counts as current.
     */
    private String mLastExportConfig;
    /**
     * Weak reference, so every reader calls get() and must handle a null result once the view
     * model is gone.
     */
    private WeakReference<LicenseCardEditViewModel> mViewModel;
    /**
     * Kept in a field so that the exact instance passed to addListener can be passed to
     * removeListener when the user confirms leaving.
     */
    private StudyWindowController.JsResultCallback mWebEventCallback;

    /**
     * Adds FLAG_SECURE only when the developer snapshot setting is off and the CMS param
     * "cms_license_enable_record" is not "1". With the default "0", the window becomes secure.
     */
    private void disableScreenShot() {
        if (!CameraDevSettings.isScreenSnapshotEnabled()) {
            String bool = CMSService.getInstance().getParamConfig("cms_license_enable_record", "0");
            if (!TextUtils.equals("1", bool)) {
                Activity activity = (Activity) AppContextHolder.getCurrentActivity();
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Clears the flag without any checks, so it also runs when disableScreenShot chose not to set
     * it. Clearing a flag that is not set leaves the window unchanged.
     */
    private void enableScreenShot() {
        Activity activity = (Activity) AppContextHolder.getCurrentActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onMessage(int what, Message msg) {
        // Open-edit path. A message whose obj is not LicenseEditArgs is ignored with no stats and
        // no toast.
        if (what == MessageIds.MSG_OPEN_EDIT) {
            if (!(msg.obj instanceof LicenseEditArgs)) {
                return;
            }
            // The network check runs before any field is reset or window pushed, so on failure the
            // previous edit state stays as it was, and only a failure stat and a toast are
            // produced.
            if(!NetworkUtil.l()){
                LicenseEditPerfStats.reportProcessFailure("Network failed");
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.LicenseCardEditController_5ba17aa9), Toast.LENGTH_SHORT);
                return;
            }

            // Resetting the export cache here makes the first export of the new card always
            // rebuild its data, because export() rebuilds whenever mShareExportData is null.
            mVersion = 0;
            mLastExportConfig = "";
            mShareExportData = null;
            LicenseEditArgs args = (LicenseEditArgs) msg.obj;
            ProcessFutureProvider futureProvider = new ProcessFutureProvider(args.infoLoader);
            LicenseType licenseType = args.licenseType;

            LicenseCardEditViewModel viewModel = new LicenseCardEditViewModel(args, args.paperHelper.getPaperImageType());
            // Puts page-select into (1, true) before the window is built. The failure branch below
            // changes it to (1, false).
            viewModel.getPageSelectLive().setValue(new Pair<>(1, true));
            LicenseCardEditWindow window = new LicenseCardEditWindow(getContext(), args, viewModel);
            // Registered before the window is pushed, so web messages that arrive while the window
            // opens are already handled.
            mWebEventCallback = this::parseWebMsg;
            JsApiCertHandler.addListener(mWebEventCallback);
            window.setWindowCallBacks(this);
            getWindowManager().pushWindow(window, false);
            initObservables(viewModel);
            mViewModel = new WeakReference<>(viewModel);

            // The listener runs on MainThreadExecutor, so the live-data writes below happen on the
            // main thread. It fires only after the future completes, so get() returns at once or
            // throws the failure. Any throwable from get or from binding goes to the catch block.
            futureProvider.getProcessFuture().addListener(() -> {
                try {
                    LicenseCardEditData card = futureProvider.getProcessFuture().get();
                    card.setLicenseType(licenseType);
                    card.addExtras(args.params);
                    viewModel.bindCard(card, true);
                    viewModel.getWatermarkFlagLive().setValue(true);
                    uploadLicenseOriginPic(card);
                    // query_entry from the args is added to the extras before the success and
                    // page-show stats, so both reports carry the entry point.
                    Map<String, String> extas = card.getExtras();
                    extas.put("query_entry", args.queryEntry);
                    LicenseEditPerfStats.reportProcessSuccess(extas);
                    LicenseEditStat.reportEditPageShow(extas);
                } catch (Throwable th) {
                    // On any failure the window stays pushed. Page-select changes to (1, false),
                    // and the same toast as the offline case is shown.
                    viewModel.getPageSelectLive().setValue(new Pair<>(1, false));
                    LicenseEditPerfStats.reportProcessFailure(th.toString());
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.LicenseCardEditController_5ba17aa9), Toast.LENGTH_SHORT);
                }
            }, MainThreadExecutor.getInstance());

            // The member check and the tool-use stat run right after the window is pushed, without
            // waiting for the card future.
            CameraMemberHelper.checkMemberAndRun("camera_licence", window, NorsaNixID.LICENSE_PHOTO);
            RaldeTecStats.recordToolUse(ScanPluginMap.getScanPluginName("license"));
        } else if (what == MessageIds.MSG_EXPORT) {
            export();
        }
    }

    /**
     * Handles two web message types and ignores all others. For "close-NativePager" with data
     * "SVIP" or "CAMERA_VIP", it reads exportType and saveCloud from the otherQuery JSON.
     */
    public void parseWebMsg(JsApiCertHandler.CertMessage message) {
        String msgType = message.type;
        if ("close-NativePager".equals(msgType)) {
            String data = message.data;
            if (TextUtils.equals("SVIP", data) || TextUtils.equals("CAMERA_VIP", data)) {
                JSONObject jsonObject = JSON.parseObject(message.otherQuery);
                String exportType = jsonObject.getString("exportType");
                boolean saveCloud = jsonObject.getBoolean("saveCloud");
                LicenseCardEditViewModel viewModel = mViewModel.get();
                if (viewModel != null) {

                    Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair = new Pair<>(
                            "PDF".equals(exportType) ? IExportManager.ExportResultType.PDF :
                                    "PIC".equals(exportType) ? IExportManager.ExportResultType.JPEG :
                                            "PRINT".equals(exportType) ? IExportManager.ExportResultType.PRINT : null,
                            saveCloud ? IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE : IExportManager.ExportType.LOCAL
                    );
                }
            } else if (TextUtils.equals("CLOSE", data)) {
            }
            // Reported for every "close-NativePager" message, whatever its data, including "CLOSE"
            // and unrecognised values.
            CertStats.reportOpenSizeWebCost();
        } else if (TextUtils.equals("request-certificate-base-info", msgType)) {
            // The web page asks for card info, and the answer goes back through
            // postStatParams2Web.
            postStatParams2Web();
        }
    }

    /**
     * Sends the card's extras to the web page, wrapped as
     * {"type":"response-certificate-base-info","data":{...}} on the QKEVT_OnReceiveMessage event.
     * Nothing is sent when the view model is gone or no card is bound yet, and a JSONException is
     * swallowed, so the page then gets no reply.
     */
    private void postStatParams2Web() {
        LicenseCardEditViewModel viewModel = mViewModel.get();
        if (viewModel != null) {
            if (viewModel.getCard() != null) {
                Map<String, String> stat = viewModel.getCard().getExtras();
                // The loading live value is read as the monochrome flag: true gives "black", and
                // false or null gives "colourful".
                boolean isMonoChrome = viewModel.getLoadingLive().getValue() != null ? (Boolean) viewModel.getLoadingLive().getValue() : false;
                String colour = isMonoChrome ? "black" : "colourful";
                stat.put("colour", colour);
                // page_set carries the card mode, the same value export() uses in its cache key.
                stat.put("page_set", viewModel.getCard().getMode());
                String json = ReflectUtil.convertMapToDataStr(stat);
                try {
                    org.json.JSONObject jsonData = new org.json.JSONObject(json);
                    org.json.JSONObject jsonMsg = new org.json.JSONObject();
                    jsonMsg.put("type", "response-certificate-base-info");
                    jsonMsg.put("data", jsonData);
                    JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", jsonMsg);
                } catch (JSONException e) {
                    // no op
                }
            }
        }
    }

    /**
     * Wires each view-model signal to its action. The mVersion increase in most observers is what
     * makes the next export() rebuild its data instead of reusing the cached pages.
     */
    private void initObservables(LicenseCardEditViewModel viewModel) {
        viewModel.getFlagLive().observe((b) -> {
            mVersion++;
        });
        viewModel.getCropLive().observe((b) -> {
            mVersion++;
        });
        // The page-count live value is handled as a page index and passed to the replace flow; the
        // step live value below is passed to rotate in the same way.
        viewModel.getPageCountLive().observe((step) -> {
            processReplaceAction(viewModel, step);
            mVersion++;
        });
        viewModel.getStepLive().observe((step) -> {
            processRotateAction(viewModel, step);
            mVersion++;
        });
        // Runs the watermark action, reports the click if a card is bound, and then clears the
        // model live value.
        viewModel.getWatermarkLive().observe((text) -> {
            mVersion++;
            processAddWaterMark(viewModel);
            if (viewModel.getCard() != null) {
                Map<String, String> stat = viewModel.getCard().getExtras();
                LicenseEditStat.reportWatermarkClick(stat);
            }
            viewModel.getModelLive().setValue(null);
        });
        // processAddWaterMark's remove branch sets this value to null, so this observer then
        // receives null, passes it to renameCard, and increases mVersion.
        viewModel.getTextLive().observe((text) -> {
            mVersion++;
            viewModel.renameCard(text);
        });
        // Manual crop starts the side-choice logic in processManualClipAction, then clears the
        // model live value, as the watermark observer does.
        viewModel.getCropSignal().observe((text) -> {
            processManualClipAction(viewModel);
            mVersion++;
            viewModel.getModelLive().setValue(null);
        });
        // A tap on a card side reports the click with its index, then goes straight to the
        // single-side crop for that page.
        viewModel.getProgressLive().observe((index) -> {
            if (viewModel.getCard() != null) {
                Map<String, String> stat = viewModel.getCard().getExtras();
                LicenseEditStat.reportEditCardClick(stat, index);
            }
            processOneSideClipAction(viewModel, index);
            mVersion++;
        });
        viewModel.getVisibleLive().observeForever(b -> {
            mVersion++;
        });
        // The stat receives the inverse of the value, the same value postStatParams2Web reads as
        // the monochrome flag.
        viewModel.getLoadingLive().observe((b) -> {
            mVersion++;
            if (viewModel.getCard() != null) {
                Map<String, String> stat = viewModel.getCard().getExtras();
                LicenseEditStat.reportBlackWhiteClick(stat, !b);
            }
        });
        viewModel.getExportResultLive().observe((pair) -> {
        });
    }

    /**
     * Chooses between cropping one page directly and asking which side to crop. Single mode always
     * crops the current page. Otherwise it works out how many pages fill the current slot window
     * and shows a choice only when more than one is possible.
     */
    private void processManualClipAction(LicenseCardEditViewModel viewModel) {
        LicenseCardEditData card = viewModel.getCard();
        if (card == null) {
            return;
        }
        Map<String, String> stat = card.getExtras();
        boolean firstSide = false;
        int maxCount = LicenseImageUtils.getSlotsPerPage(card);
        //单面
        if (TextUtils.equals(card.getMode(), "single")) {
            firstSide = true;
            maxCount = 1;
        } else {
            //双面
            //是否是第一面
            int pageIndex = viewModel.getPageIndex();
            int totalCount = card.getPages().size();
            int maxIndex = totalCount - pageIndex * maxCount;
            int minIndex = maxIndex - maxCount;
            firstSide = minIndex < 0 && maxIndex == 1;
            // A negative minIndex means fewer pages remain than slots, so the choice count is
            // trimmed to the pages left; with 4 pages, pageIndex 1 and 2 slots, minIndex is 0 and
            // maxCount stays 2.
            if (minIndex < 0) {
                maxCount = maxIndex;
            }
        }
        // Only the direct branch tags editside. In the dialog branch the edit stat is reported
        // without it, before any choice is made.
        if (firstSide) {
            processOneSideClipAction(viewModel, viewModel.getPageIndex());
            stat.put("editside", "firstside");
        } else {
            FieldSelectDialog dialog = new FieldSelectDialog(getContext(), viewModel, maxCount);
            dialog.show();
        }
        LicenseEditStat.reportEditClick(stat);
    }

    /**
     * Opens the crop editor for the page stored under index in the pages SparseArray. It returns
     * silently when there is no card, the pages are null or empty, or no page has that key. The
     * result callback either reprocesses the page or only returns to the crop view.
     */
    private void processOneSideClipAction(LicenseCardEditViewModel viewModel, int index) {
        LicenseCardEditData card = viewModel.getCard();
        if (card == null) {
            return;
        }
        SparseArray<LicenseCardEditData.LicensePageInfo> pages = card.getPages();
        LicenseCardEditData.LicensePageInfo pageInfo = pages != null && pages.size() > 0 ? pages.get(index) : null;
        if (pageInfo == null) {
            return;
        }
        // Decoded with the 2000L limit before the request is built. The same bitmap is later given
        // to DetectResultProvider in the local processing branch.
        Bitmap bitmap = ProImageUtils.decodeScaled(pageInfo.originalPath, 2000L);
        CropRequest request = new CropRequest();
        request.setBitmap(bitmap);
        // The page's current corners serve as both the initial crop rect and the quad, so the
        // editor opens on the previous crop.
        request.setCropRect(pageInfo.corners);
        request.setMaxCount(1);
        request.setMode(pageInfo.paperType);
        NorsaNixID tabID = NorsaNixID.LICENSE_PHOTO;
        request.setFromPage(tabID.getTab());
        request.setSubtitle(tabID.getSubTab());
        request.setAutoDetect(true);
        request.setHint(pageInfo.thumbnailPath);
        request.setPageName("license_edit");
        Map<String, String> stat = card.getExtras();
        String entry = stat.get("entry");
        request.setTitle(entry);
        request.setFileName("default");
        request.setQuad(pageInfo.corners);
        request.setResultCallback((result, quad, imageType, matrix, mode) -> {
            // A false result or a null quad goes to the else branch, which only sends
            // MSG_SHOW_CROP. A confirmed crop stores the new quad and image type and increases
            // cropType by one for each accepted crop.
            if (result && quad != null) {
                LicenseEditStat.reportImageCapture(card.getExtras(), index);
                pageInfo.corners = quad;
                pageInfo.paperType = imageType;
                pageInfo.cropType = pageInfo.cropType + 1;
                boolean unchanged_corners = false;
                // unchanged_corners becomes true only when a detect result with four corners and a
                // 12-entry warp matrix exist and all 8 quad values match the detected corners
                // within 0.0001. If the values first differ at index 3, the loop breaks there and
                // the flag stays false.
                if (pageInfo.getDetectResult() != null && pageInfo.getDetectResult().toFourCorners() != null && pageInfo.warpMatrix != null && pageInfo.warpMatrix.length == 12) {
                    float[] fourCorners = pageInfo.getDetectResult().toFourCorners();
                    if (quad.length == 8 && fourCorners.length == 8) {
                        int i = 0;
                        while (i < 8) {
                            if (Math.abs(quad[i] - fourCorners[i]) < 0.0001f) {
                                if (i == 7) {
                                    unchanged_corners = true;
                                }
                                i++;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Runs when the processing task reports its boolean. MSG_SHOW_CROP and the scan
                // stat are sent in both cases; true reruns the view model's processing, and false
                // shows an error toast.
                ValueCallback<Boolean> candidateCallback = new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_CROP, 0, 0, null);
                        LicenseEditStat.reportScanImage(card.getLicenseType().getName(), card.getId(), pageInfo);
                        if (value) {
                            ThreadManager.r(2, viewModel::runProcess);
                        } else {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.LicenseCardEditController_e540421b), Toast.LENGTH_SHORT);
                        }
                    }
                };
                // When the user left the detected corners as they were, the stored detect mode and
                // warp matrix are reused; otherwise the provider gets null and the correct node
                // below runs in mode 0.
                SmartDetResult detectResultProvider = unchanged_corners ? new SmartDetResult(pageInfo.getDetectResult().getMode(), pageInfo.warpMatrix) : null;
                ProcessChainBuilder chainBuilder;
                // The remote branch needs both the remote-filter switch and a filter config for
                // the page's selectedType. It drops the stored primary and secondary paths for
                // every filter id before the chain computes new ones.
                if (GenreDefaults.isRemoteFilterEnabled() && LicenseFilterConfig.getFilterConfig(pageInfo.selectedType) != null) {
                    for (int id : LicenseFilterConfig.getFilterIds()) {
                        pageInfo.setPath(id, null);
                        pageInfo.setSecondaryPath(id, null);
                    }
                    pageInfo.paperType = imageType;
                    // Auto-rotate and auto-crop are off because the user has already set both: the
                    // rotation is taken from imageType and the crop from the new corners.
                    LicenseRemoteFilterNode.RemoteRequestOptions opt = new LicenseRemoteFilterNode.RemoteRequestOptions();
                    opt.autoRotate = false;
                    opt.rotateAngle = imageType;
                    opt.autoCrop = false;
                    opt.cropQuad = pageInfo.corners;

                    // Remote chain: the filter nodes for the selected type, then the upload node,
                    // then a cache-id reset for that type.
                    chainBuilder = ProcessChainBuilder.fromValue(pageInfo, LicenseCardEditData.LicensePageInfo.class)
                            .thenFactory(new LicenseProcessNodeFactory(LicenseFilterConfig.getFilterConfig(pageInfo.selectedType), opt))
                            .then(new FilterUploadNode2<>())
                            .then(new ResetCacheIdNode(pageInfo.selectedType))
                    ;
                } else {
                    // Local chain: rotation using the detect provider, the bitmap and the crop
                    // matrix, then smart correction scaled by the page's scale, then the license
                    // processing chain for the page.
                    chainBuilder = ProcessChainBuilder.fromValue(pageInfo, LicenseCardEditData.LicensePageInfo.class)
                            .thenFunction("license_rotate_bitmap", new DetectResultProvider(detectResultProvider, imageType, bitmap, matrix));
                    SmartCorrectNode correctNode = new SmartCorrectNode<LicenseCardEditData.LicensePageInfo>();
                    correctNode.setWidthRatio(pageInfo.scale);
                    correctNode.setMode(detectResultProvider == null ? 0 : imageType);
                    chainBuilder = chainBuilder.then(correctNode)
                            .thenChainFactory(new LicenseProcessFactory(pageInfo))
                    ;
                }
                // Each crop builds a new PaperTaskManager and registers the task under this
                // pageInfo; the listener adapts the task result to candidateCallback.
                PaperNodeTask task = new PaperNodeTask(chainBuilder);
                task.withTag("license_reload");
                task.withBizName("license");
                PaperTaskManager taskManager = new PaperTaskManager.Builder<LicenseCardEditData.LicensePageInfo>().build();
                task.addListener(new BooleanValueCallbackListener(candidateCallback));
                taskManager.addTask(pageInfo, task);
            } else {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_CROP, 0, 0, null);
            }
        });
        // The request is dispatched only after the callback is attached, so the crop editor always
        // has a result handler.
        request.setSilent(false);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CROP_EDIT, 0, 0, request);
    }

    /**
     * Does nothing without a card. A blank source URL opens the watermark input dialog; any other
     * value reports a cancel and sets the text live value to null, which the text observer then
     * passes to renameCard.
     */
    private void processAddWaterMark(LicenseCardEditViewModel viewModel) {
        LicenseCardEditData card = viewModel.getCard();
        if (card != null) {
            if (StringUtils.isBlank(card.getSourceUrl())) {
                Map<String, String> stat = card.getExtras();
                LicenseEditStat.reportWatermarkInput(stat);
                WatermarkEditDialog dialog = new WatermarkEditDialog(getContext(), viewModel);
                dialog.show();
            } else {
                Map<String, String> stat = card.getExtras();
                LicenseEditStat.reportWatermarkCancel(stat);
                viewModel.getTextLive().setValue(null);
            }
        }
    }

    /**
     * Opens the camera in REPLACE mode to retake the page at index. The callback ignores a null
     * future; otherwise it marks page-select (1, true) and runs LicenseCardEditApplyTask on the
     * main thread once the future completes.
     */
    private void processReplaceAction(LicenseCardEditViewModel viewModel, int index) {
        LicenseCardEditData card = viewModel.getCard();
        if (card == null) {
            return;
        }
        LicenseType licenseType = card.getLicenseType();
        LicenseScanStepDefaultHandler.ResultCallback callback = new LicenseScanStepDefaultHandler.ResultCallback() {
            @Override
            public void onResult(ListenableFuture<LicenseCardEditData> future) {
                if (future == null) {
                    return;
                }
                viewModel.getPageSelectLive().setValue(new Pair<>(1, true));
                LicenseCardEditApplyTask task = new LicenseCardEditApplyTask(LicenseCardEditController.this, viewModel, future, index);
                future.addListener(task, MainThreadExecutor.getInstance());
            }
        };

        NorsaNixID norsaNixID = NorsaNixID.LICENSE_PHOTO;
        StudyCameraWindowConfig.Builder builder = new StudyCameraWindowConfig.Builder();
        builder.putValue(RenneToKeys.KEY_SCENE, "default");
        builder.putValue(RenneToKeys.KEY_TAB, new Pair<>(norsaNixID.getTab(), norsaNixID.getSubTab()));
        builder.putValue(StudyCameraWindowConfig.QC_MODE, "normal");
        builder.putValue(RenneToKeys.KEY_LICENSE_TYPE, licenseType.getName());
        CameraTabManager2.Builder2 tabBuilder = new CameraTabManager2.Builder2();
        tabBuilder.setTabs(CameraTabConfig.createSingleTab(norsaNixID.getTab(), norsaNixID.getUniqueTabId()));
        builder.setTabConfig(tabBuilder.build());
        // The license camera window is built fresh instead of reused, with a single license-photo
        // tab and the "default" scene.
        StudyWindowFlags.Builder flagBuilder = new StudyWindowFlags.Builder();
        //证照拍照相机不复用
        flagBuilder.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, false);
        StudyWindowFlags flags = flagBuilder.build();

        StudyCameraWindowConfig config = builder.build();
        StudyWindowController.OpenCameraParams params = new StudyWindowController.OpenCameraParams(config, flags);
        // Extras read by the camera side: one shot at most, the step index to replace, the result
        // callback, REPLACE mode and the license type.
        params.putExtra("key_max_num", 1);
        params.putExtra("key_step_index", index);
        params.putExtra("key_listener", callback);
        params.putExtra("key_mode", LicenseScanTabManager.Mode.REPLACE);
        params.putExtra("key_license_type", licenseType);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CAMERA, 0, 0, params);
    }

    /**
     * Rotates the page stored under index in place, then reruns the whole card processing through
     * the view model. A missing card or page returns without any rotation.
     */
    private void processRotateAction(LicenseCardEditViewModel viewModel, int index) {
        LicenseCardEditData card = viewModel.getCard();
        if (card == null) {
            return;
        }
        SparseArray<LicenseCardEditData.LicensePageInfo> pages = card.getPages();
        LicenseCardEditData.LicensePageInfo pageInfo = pages != null && pages.size() > 0 ? pages.get(index) : null;
        if (pageInfo == null) {
            return;
        }
        LicenseImageRotator.rotateCurrentPage(pageInfo);
        ThreadManager.r(2, viewModel::runProcess);
    }

    private void setLicenseCardItem(LicenseCardEditViewModel viewModel, int index) {
        LicenseCardEditData card = viewModel.getCard();
        if (card == null) {
            return;
        }
        SparseArray<LicenseCardEditData.LicensePageInfo> pages = card.getPages();
        LicenseCardEditData.LicensePageInfo pageInfo = pages != null && pages.size() > 0 ? pages.get(index) : null;
    }

    @SuppressLint("CheckResult")
    /** Static form of uploadLicenseOriginPic, used by LicenseCardEditApplyTask for a replaced page. */
    static void uploadOriginPicFor(LicenseCardEditController controller, LicenseCardEditData card) {
        controller.uploadLicenseOriginPic(card);
    }

    /**
     * Uploads each page's original image when the CMS param "is_auto_upload_license_net_disk" is
     * "1" (the default is "0", which is off). Each original is decoded, saved again as a JPEG in a
     * temp file, and its path is mapped to its page so upload results can be matched back.
     */
    private void uploadLicenseOriginPic(LicenseCardEditData card){
        String isAutoUpload = CMSService.getInstance().getParamConfig("is_auto_upload_license_net_disk", "0");
        boolean enabled = TextUtils.equals("1", isAutoUpload);
        if (card == null || card.getPages() == null ||  !enabled){
            return;
        }
        ThreadManager.g(() -> {
            List<String> originalPathList = new ArrayList<>();
            Map<String, LicenseCardEditData.LicensePageInfo> map = new HashMap<>();
            // Reads pages by keys 0 through size−1 of the SparseArray, and skips pages with an
            // empty original path or a failed save.
            for (int i=0; i<card.getPages().size(); i++){
                LicenseCardEditData.LicensePageInfo pageInfo = card.getPages().get(i);
                String originalPath = pageInfo.originalPath;
                if (!TextUtils.isEmpty(originalPath)){
                    Bitmap image = ProImageUtils.decodeScaled(originalPath, 2000L);
                    File file = ImageSaver
                            .saveJpeg(
                                    image,
                                    TempImageSaver.forBusiness("license_photo").newTempFilePath(),
                                    1.0f
                            );
                    if (file != null) {
                        originalPathList.add(file.getAbsolutePath());
                        map.put(file.getAbsolutePath(), pageInfo);
                    }
                }
            }
            // When no temp file was written, no upload call is made.
            if (originalPathList.isEmpty()){
                return;
            }
            OssUploader.loadAllPaths(originalPathList)
                    .observeOn(SchedulerProvider.ofExecutor(ThreadManager.m()))
                    .subscribe(
                            pairs -> {
                                if (pairs == null) {
                                    return;
                                }
                                for (int i=0; i< pairs.size(); i++){
                                    // The code uses each pair's second as the local temp path,
                                    // which it deletes and uses as the map key, and stores the
                                    // first in the page's processedPath before reporting the scan
                                    // stat.
                                    Pair<String, String> pair = (Pair<String, String>) pairs.get(i);
                                    //删除本地临时文件
                                    FileUtils.deleteFile(pair.second);
                                    LicenseCardEditData.LicensePageInfo pageInfo = map.get(pair.second);
                                    if (pageInfo != null){
                                        pageInfo.processedPath = pair.first;
                                        LicenseEditStat.reportScanImage(card.getLicenseType().getName(), card.getId(), pageInfo);
                                    }
                                }
                            },
                            throwable -> {
                                StudyLog.logError("LicenseCardEditController","图片上传OSS失败" + throwable.getMessage());
                            });
        });
    }

    /**
     * This window has no context menu or notification handling, so these callbacks are left empty.
     */
    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onNotification(int what, Message msg) {

    }

    /**
     * Shows a confirmation dialog. Only the positive button removes the web listener and closes
     * the window with the given immediacy; any other button leaves the window open. The back stat
     * is reported as soon as the dialog is shown, before the user chooses.
     */
    @Override
    public void onWindowExitEvent(boolean immediately) {
        ConfirmDialog dialog = new ConfirmDialog(AppContextHolder.getCurrentActivity(), false, false);
        dialog.setTitle(ResourceUtil.getString(R.string.LicenseCardEditController_a84bb6a8));
        dialog.setMessage(ResourceUtil.getString(R.string.LicenseCardEditController_0d5f7db9));
        dialog.setDialogType(1);
        dialog.setButtons(ResourceUtil.getString(R.string.LicenseCardEditController_c3493f8e),
                ResourceUtil.getString(R.string.LicenseCardEditController_a1dd354c));
        dialog.show();
        dialog.setOnClickListener((proDialog, which, object) -> {
            if (which == ProDialog4.BUTTON_POSITIVE) {
                if (mWebEventCallback != null) {
                    JsApiCertHandler.removeListener(mWebEventCallback);
                }
                getWindowManager().closeWindow(immediately);
            }
            return false;
        });
        LicenseCardEditViewModel viewModel = mViewModel.get();
        if (viewModel != null) {
            if (viewModel.getCard() != null) {
                Map<String, String> stat = viewModel.getCard().getExtras();
                LicenseEditStat.reportEditPageBack(stat);
            }
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        // The first group of state codes switches secure mode on and the second switches it off;
        // any state not listed leaves the flag as it is.
        if (state == 17 || state == 1 || state == 0) {
            onActive();
        } else if (state == 3 || state == 16 || state == 4 || state == 13) {
            onInActive();
        }
    }

    private void onActive() {
        disableScreenShot();
    }

    private void onInActive() {
        enableScreenShot();
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    /**
     * The instanceof test fails only for a null window. Back on key-up goes to the exit
     * confirmation and is consumed; every other key event is passed on.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        if (absWindow instanceof AbsWindow && KeyEvent.KEYCODE_BACK == keyCode
                && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View view) {
        // Ignores the view argument and returns the view behind the current top window of the
        // environment's window manager.
        return ((WindowEnvironment) this.getEnv()).getWindowManager().getViewBehind(((WindowEnvironment) this.getEnv()).getWindowManager().getTopWindow());
    }

    /**
     * Cached export pages for the current card. Set to null on each open, replaced with an empty
     * object when export() starts a rebuild, and filled by the fetch task.
     */
    private ShareExportData mShareExportData;

    /**
     * Cache key example: mVersion 2 with mode "double" gives "2double". When cached data exists
     * and the key matches the last finished build, future stays null and the handlers reuse
     * mShareExportData as it is.
     */
    private void export() {
        LicenseCardEditViewModel viewModel = mViewModel.get();
        if (viewModel == null) {
            return;
        }
        String config = viewModel.getCard().getMode();
        String uniqueConfig = mVersion + config;
        LicenseCardEditData card = viewModel.getCard();
        ListenableFuture<Boolean> future = null;
        if (mShareExportData == null || !TextUtils.equals(uniqueConfig, mLastExportConfig)) {
            // The new empty object is assigned at once, so the handlers are given the same
            // instance the background task fills.
            mShareExportData = new ShareExportData();
            future = CallbackToFutureAdapter.getFuture(completer -> {
                ThreadManager.g(() -> {
                    LicensePageFetcher data = LicensePageFetcher.getInstance();
                    List<CacheItem.SmartImageCache> cacheItems = data.fetchPages(card);
                    for (CacheItem.SmartImageCache image : cacheItems) {
                        ShareExportData data2 = mShareExportData;
                        // Each page key is added with a null second, because getFirstValues later
                        // reads back only these keys. The resolved path is used as both url and
                        // filePath of the page info.
                        data2.pairs.add(new Pair<>(image.getKey(), null));
                        String url = CacheItem.resolvePath(image.getKey());
                        ShareExportData.ExportFileInfo fileInfo = new ShareExportData.ExportFileInfo();
                        fileInfo.url = url;
                        fileInfo.filePath = url;
                        mShareExportData.pageInfos.add(fileInfo);
                    }
                    // The key is recorded only after every page is added, just before the future
                    // completes with true.
                    mLastExportConfig = uniqueConfig;
                    completer.set(true);
                });
                return "";
            });
        }
        // A non-null assetsConfig from the view model's controller sends the export to the
        // asset-add flow instead of the share panel.
        if (viewModel.getController().assetsConfig == null) {
            doShareExport(future, viewModel);
        } else {
            doAssetAddImage(future, viewModel.getController().assetsConfig);
        }
    }

    /**
     * Adds the card's pages to an asset using the export params, with source set to
     * "assets_license".
     */
    private void doAssetAddImage(@Nullable ListenableFuture<Boolean> future, @NonNull ExportParams params) {
        ExportItemSource exportItemSource = new ExportItemSource() {
            @Override
            public boolean hasPendingFutures() {
                return true;
            }

            @Override
            public List<ListenableFuture<Boolean>> getPendingFutures() {
                // Null means no build is pending and the cached pages are used; otherwise the
                // single fetch future is returned for the handler to wait on.
                if (future == null) {
                    return null;
                }
                List<ListenableFuture<Boolean>> futures = new ArrayList<>();
                futures.add(future);
                return futures;
            }

            @Override
            public List<ExportUrlSet> getExportItems() {
                List<ExportUrlSet> items = new ArrayList<>();
                // Reads mShareExportData when called, not when the source is created. Each
                // resolved path fills both URL positions of ExportUrlSet.
                List<String> pagePaths = mShareExportData.getFirstValues();
                for (String pagePath : pagePaths) {
                    String url = CacheItem.resolvePath(pagePath);
                    items.add(new ExportUrlSet(null, url, null, url));
                }
                return items;
            }
        };
        if (params != null) {
            params.source = "assets_license";
        }
        ExportLoadingConfig.ExportLoadingConfigBuilder loadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
        loadingConfigBuilder.setFinishText(ResourceUtil.getString(R.string.LicenseCardEditController_55ab0148));
        loadingConfigBuilder.setProgressText(ResourceUtil.getString(R.string.LicenseCardEditController_6276d75f));
        ExportLoadingConfig loadingConfig = loadingConfigBuilder.build();
        AssetShareExportConfig.Builder2 configBuilder = new AssetShareExportConfig.Builder2();
        configBuilder.setLoginEntry(AccountDefine.LoginEntry.SCAN_EXPORT);
        configBuilder.setProvider(exportItemSource);
        configBuilder.setExportInfo(params);
        configBuilder.setLoadingConfig(loadingConfig);
        AssetShareExportConfig config = configBuilder.build();
        AddAssetImageExportHandler handler = new AddAssetImageExportHandler("credentials_scan", this.getWindowManager());
        handler.bindHandlerConfig(config);
        handler.beginAddAsset();
    }

    /**
     * Opens the share-export panel with the PDF, JPEG and long-JPEG result types, then PC when
     * enabled, then PRINT. The name live value is set first, so the file name read by the builder
     * below is the generated one.
     */
    private void doShareExport(@Nullable ListenableFuture<Boolean> future, @NonNull LicenseCardEditViewModel viewModel) {
        List<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
        resultTypes.add(IExportManager.ExportResultType.PDF);
        resultTypes.add(IExportManager.ExportResultType.JPEG);
        resultTypes.add(IExportManager.ExportResultType.LONG_JPEG);
        if (ShareExportConstants.isPcExportEnabled()) {
            resultTypes.add(IExportManager.ExportResultType.PC);
        }
        resultTypes.add(IExportManager.ExportResultType.PRINT);
        if (viewModel.getCard() != null) {
            viewModel.getNameLive().setValue(generateFileName(viewModel.getCard().getLicenseType()));
        }
        ShareExportConfig.ShareExportConfigBuilder exportConfigBuilder = new ShareExportConfig.ShareExportConfigBuilder();
        exportConfigBuilder.setExportName(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image));
        exportConfigBuilder.setFileName(viewModel.getNameLive().getValue());
        exportConfigBuilder.setStyleType(IExportManager.ExportStyleType.NORMAL);
        exportConfigBuilder.setAutoExport(true);
        String exportTipText = ResourceUtil.getString(R.string.camera_export_login_scan);
        exportConfigBuilder.setResultTypes(resultTypes);
        ShareExportConfig exportConfig = exportConfigBuilder.build();
        ShareExportDataSource dataSource = new ShareExportDataSource() {
            @Override
            public boolean hasPendingFutures() {
                return true;
            }

            @Override
            public List<ListenableFuture<Boolean>> getPendingFutures() {
                if (future == null) {
                    return null;
                }
                List<ListenableFuture<Boolean>> futures = new ArrayList<>();
                futures.add(future);
                return futures;
            }

            @Override
            public boolean hasMultiplePages() {
                return false;
            }

            @Override
            public int getCount() {
                return ShareExportDataUtils.getPageCount(this);
            }

            // Builds the upload record under parent id "0". Pictures are numbered from 1 in page
            // order and use the same resolved path as origin and result, with a random UUID .jpg
            // name; three pages get orders 1, 2 and 3.
            @Override
            public AssetIncreaseTaskRecord getUploadRecord() {
                String name = viewModel.getNameLive().getValue();
                String bizId = ExportSourceFactory.getTaskSourceId("credentials_scan");
                String pid = "0";
                AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord(bizId);
                record.setParentId(pid);
                record.setFileName(name);
                List<AssetsPictureRecord> pictureRecords = new ArrayList<>();
                List<String> pagePaths = mShareExportData.getFirstValues();
                int order = 1;
                for (String pagePath : pagePaths) {
                    AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
                    String url = CacheItem.resolvePath(pagePath);
                    pictureRecord.setOriginPath(url);
                    pictureRecord.setResultPath(url);
                    pictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                    pictureRecord.setOrder(order++);
                    pictureRecords.add(pictureRecord);
                }
                record.setPicList(pictureRecords);
                // Reads the view model again through the weak reference to add the licenceKey
                // extension; it is left out once the view model is gone.
                if (mViewModel.get() != null) {
                    LicenseCardEditViewModel viewModel = mViewModel.get();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("licenceKey", viewModel.getCard().getLicenseType().getName());
                    record.addExtJson(jsonObject);
                }
                return record;
            }

            @Override
            public void setKeepRecord(boolean keep) {
            }

            @NonNull
            @Override
            public ShareExportData getExportParams() {
                return mShareExportData;
            }

            @Override
            public NamedItem getCoverPath() {
                return ShareExportDataUtils.buildCoverInfo(this);
            }

            @Override
            public boolean isDataModified(String path, IExportManager.ExportResultType type) {
                return ShareExportDataUtils.isDataModified(this, path, type);
            }
        };
        ExportLoadingConfig.ExportLoadingConfigBuilder loadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
        loadingConfigBuilder.setFinishText(ResourceUtil.getString(R.string.LicenseCardEditController_8247f0e8));
        loadingConfigBuilder.setProgressText(ResourceUtil.getString(R.string.LicenseCardEditController_dff6eec6));
        ExportLoadingConfig loadingConfig = loadingConfigBuilder.build();
        ShareExportManager.ShareExportBuilder shareExportBuilder = new ShareExportManager.ShareExportBuilder();
        shareExportBuilder.setSourceId(ExportSourceFactory.getSourceId("credentials_scan"));
        shareExportBuilder.setFileName("credentials_scan");
        shareExportBuilder.setResultTypes(resultTypes);
        ShareExportManager shareExportManager = shareExportBuilder.build();
        ShareExportRequestConfig.Builder2 requestConfigBuilder = new ShareExportRequestConfig.Builder2();
        requestConfigBuilder.setLoginEntry(AccountDefine.LoginEntry.SCAN_EXPORT);
        requestConfigBuilder.setParser(exportConfig);
        requestConfigBuilder.setDataProvider(dataSource);
        requestConfigBuilder.setLoadingConfig(loadingConfig);
        requestConfigBuilder.setBody(shareExportManager);
        ShareExportRequestConfig requestConfig = requestConfigBuilder.build();
        LicenseCardShareExportHandler handler = new LicenseCardShareExportHandler("credentials_scan", true, viewModel);
        handler.setHandlerConfig(requestConfig);
        Boolean finish = (Boolean) handler.getViewModel().getShareFinished().getValue();
        // The panel starts hidden when the controller's enabled flag is true or sharing has
        // already finished; a null or false finished value with enabled false shows it.
        boolean visible = viewModel.getController().enabled || finish == Boolean.TRUE ? false : true;
        handler.getViewModel().getVisibleLive().setValue(visible);
        handler.startExport();
    }

    private String generateFileName(LicenseType licenseType) {
        // The file name is a fixed string prefix followed by the license type's UI title.
        String title = ResourceUtil.getString(R.string.LicenseCardEditController_e59b2481) + licenseType.getUiData().getTitle();
        return title;
    }

    /**
     * Arguments for the open-edit message: onMessage passes infoLoader to the process future, sets
     * licenseType on the card, merges params into its extras and adds queryEntry to the stats.
     */
    public static class LicenseEditArgs {
        public LicenseType licenseType;
        public LicenseImageInput infoLoader;
        /**
         * The default filter config is built from GenreDefaults; onMessage passes its paper image
         * type to the view model.
         */
        public LicenseFilterConfig paperHelper = new LicenseFilterConfig(GenreDefaults.createDefaultConfig());
        public Map<String, String> params;
        public String queryEntry;
        public boolean enabled = false;
        @Nullable
        public ExportParams assetsConfig;
    }

}
