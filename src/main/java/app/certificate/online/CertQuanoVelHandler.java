/*
 * Export and share handler for certificate photos, built on QuanoVelHandler. startExport decides
 * whether an export needs a consume step: an unchanged photo with a recorded consume action
 * reports ready with no files, and a changed one exports at once. Otherwise a pay order is
 * created, and onConsumeResponse exports, exports without verification when configuration allows,
 * or reports error 108. Exports run through runWithFileNameCheck so the file name is settled
 * first, and storage permission is requested before images are written. needExport, exportEnabled
 * and payState are set by these flows and read by canExportAs, isTagViewEnabled and getPayState.
 */
package app.certificate.online;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import app.camera.stat.CertStats;
import app.camera.stat.CertificateStats;
import app.camera.stat.SelfieExportTracer;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.quanovel.share.QuanoVelHandler;
import app.scan.visualresult.VisualResultStats;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.ExportSvipPayRequest;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.taobaoprint.CloudPrintConfig;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.PromptDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertQuanoVelHandler extends QuanoVelHandler {
    /**
     * Set by startExport to the negation of onlyShowAd and returned by canExportAs for every
     * result type.
     */
    private boolean needExport;
    private String folderName;
    /**
     * Right count from the last OK pay-state result; read through getPayState.
     */
    private int payState;

    public CertQuanoVelHandler(CertificateTask task, String bizName,String folderName) {
        super(bizName);

        // The pay manager takes the task's VIP type, and the task's business type as its entrance.
        ExportSvipPayManager exportSvipPayManager = this.mSvipPayManager;
        exportSvipPayManager.setVipType(task.getVipType());
        exportSvipPayManager.setEntrance(task.getBizType());

        boolean cloudPrint = CloudPrintConfig.isCloudPrintEnabled();
        // Result types start as a copy of exportResultTypes, so adding cloud print here leaves the
        // source list unchanged.
        resultTypes = new ArrayList<>(exportResultTypes);
        if (cloudPrint) {
            resultTypes.add(IExportManager.ExportResultType.CERT_CLOUD_PRINT);
        }
        this.folderName=folderName;
        // Upload folder is the default folder name from resources, or "/" plus folderName when one
        // is given, e.g. folderName "visa" gives "/visa"; showErrorDialog uses the same rule.
        String resetFolderName = ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name);
        if(!TextUtils.isEmpty(folderName)){
            resetFolderName="/"+folderName;
        }
        ((ShareExportManager) this.mExportManager).resetUploader( resetFolderName);
    }


    /**
     * Cleared by onJpegExported after a successful export, which turns the tag view off.
     */
    private boolean exportEnabled = true;

    @Override
    protected boolean isTagViewEnabled() {
        return exportEnabled && super.isTagViewEnabled();
    }

    @Override
    public void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair) {
        super.onShareSelected(pair);
    }

    @Override
    protected void initExportManager() {
        // Builds a share manager for JPEG only, with the default cloud folder as source and the
        // business name as file name.
        String companyPath = ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name);
        ShareExportManager.ShareExportBuilder builder = new ShareExportManager.ShareExportBuilder();
        builder.setSourceId(companyPath);
        builder.setFileName(mBizName);
        ArrayList<IExportManager.ExportResultType> resultTypeList = new ArrayList<>();
        resultTypeList.add(IExportManager.ExportResultType.JPEG);
        builder.setResultTypes(resultTypeList);
        this.mExportManager = builder.build();
    }

    @Override
    protected ExportSvipPayManager createSvipPayManager(boolean vipEnabled) {
        // The right check depends only on the remote config value: "1" turns it on, and anything
        // else, including the "0" default, leaves it off.
        CMSService instance = CMSService.getInstance();
        boolean enableCheck = "1".equals(instance.getParamConfig("cd_selfie_enable_right_check", "0"));
        return new CertExportPayManager(enableCheck);
    }

    @Override
    public void onResultConfirm() {
        super.onResultConfirm();
    }

    @Override
    protected boolean canExportAs(IExportManager.ExportResultType exportResultType) {
        // The result type is ignored; any type is allowed only when the last startExport call had
        // onlyShowAd false.
        return needExport;
    }

    @Override
    protected void updateCover() {
        this.mViewModel.getCoverPathData().setValue(this.mHandlerConfig.getExportInfo().getCoverPath());
        // Broadcasts a panel update carrying the view model, this handler and the current result
        // types.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXPORT_PANEL_UPDATE, 0, 0, new Object[]{
                this.mViewModel, this, this.resultTypes
        });
    }

    @Override
    protected void runWithFileNameCheck(Runnable runnable) {
        Logger2.i(runnable);
        // A null confirmation counts as unconfirmed; a confirmed or user-changed name skips naming
        // and runs the export directly.
        if (this.mViewModel.getFileNameConfirmed().getValue() != Boolean.TRUE && !this.mHasChangdFileName) {
            // With neither auto naming nor the tag view enabled there is no name to request, so
            // the export runs at once.
            if (!isAutoNameEnabled() && !isTagViewEnabled()) {
                runnable.run();
                return;
            }

            // requestAutoName receives the runnable; this method does not run it on this path.
            requestAutoName(this.mHandlerConfig.getExportInfo().getAutoNameInfo().getContent(), runnable);
            return;
        }

        VisualResultStats.autoNameState = 0;
        runnable.run();
    }

    @Override
    public void onError(int code, String msg) {
        super.onError(code, msg);
    }

    @Override
    protected void showErrorDialog() {
        PromptDialog promptDialog = new PromptDialog(AppContextHolder.getCurrentActivity());
        promptDialog.setTitleText(ResourceUtil.getString(R.string.CertQuanoVelHandler_e241ce62));
        String certPhotoName = ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name);
        if(!TextUtils.isEmpty(folderName)){
            certPhotoName="/"+folderName;
        }
        promptDialog.setMessageText(String.format(ResourceUtil.getString(R.string.CertQuanoVelHandler_e81e7bae), certPhotoName));
        promptDialog.setConfirmText(ResourceUtil.getString(R.string.CertQuanoVelHandler_432bbd23));
        // The only button just dismisses the dialog.
        promptDialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(BaseProDialog dialog, int buttonId, Object extra) {
                dialog.dismiss();
                return false;
            }
        });

        promptDialog.show();
    }

    public void observeViewModel2() {
        this.mViewModel.getShareTableData().subscribe(new ShareTableObserver());
    }

    /**
     * Same grant and deny handling as onStoragePermissionResult: a grant writes the model's export
     * URIs with its export params, and a denial ends the save trace as failed and reports code 3
     * both to this handler and, posted through ThreadManager, to the callback.
     */
    protected void exportAfterPermission(BaseCertificateProcessor baseCertificateProcessor,
                                         ExportCallback callback, boolean isShareAction,
                                         boolean onlyShowAd, boolean onlyToast) {
        CertStats.reportExportToAlbum(false);
        CertificateModel model = baseCertificateProcessor.certificateParams;
        final List params = model.getExportUris();
        SelfieExportTracer.beginSaveEnd();
        ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean grant) {
                if (grant) {
                    baseCertificateProcessor.exportImages(params, model.getExportParams(),
                            new ExportCallbackWrapper(CertQuanoVelHandler.this, onlyShowAd, onlyToast, isShareAction, callback));
                } else {
                    SelfieExportTracer.endSaveEnd(false);
                    CertQuanoVelHandler.this.onError(3, "storage permission not granted");
                    ThreadManager.post(new AnchorDelayRunnable(callback, 3, "storage permission not granted"));
                }
            }
        };
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(true);
        builder.setDeniedText("Camera_ExportCertPhotoInternal");
        PermissionDialogConfig config = new PermissionDialogConfig(builder);
        PermissionsUtil.requestStoragePermissionForScene(valueCallback, config, StorageScene.CAMERA);
    }

    /**
     * The permission outcome is handled by ExportValueCallback, which receives the task and the
     * album flag.
     */
    public void exportWithPermission(CertificateTask baseCertTask, boolean isAlbum, ExportCallback callback) {
        ValueCallback<Boolean> certPermissionCallback = new ExportValueCallback(this, baseCertTask, isAlbum, callback);
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(true);
        builder.setDeniedText("Camera_ExportCertPhoto");
        PermissionDialogConfig config = new PermissionDialogConfig(builder);
        PermissionsUtil.requestStoragePermissionForScene(certPermissionCallback, config, StorageScene.CAMERA);
    }

    public static void onStoragePermissionResult(CertQuanoVelHandler handler,
            BaseCertificateProcessor baseCertificateProcessor, List params, CertificateModel model,
            boolean onlyShowAd, boolean onlyToAlbum, boolean isShareAction,
            ExportCallback callback, Boolean grant) {
        if (grant) {
            baseCertificateProcessor.exportImages(params, model.getExportParams(),
                    new ExportCallbackWrapper(handler, onlyShowAd, onlyToAlbum, isShareAction, callback));
        } else {
            SelfieExportTracer.endSaveEnd(false);
            handler.onError(3, "storage permission not granted");
            ThreadManager.post(new AnchorDelayRunnable(callback, 3, "storage permission not granted"));
        }
    }

    /**
     * Begins the consume trace and picks one of three paths from isAssetSaved() and whether any
     * consume action is recorded; the stat map starts with dim_0 "-" and dim_2 "false", which
     * onConsumeResponse may overwrite.
     */
    public void startExport(BaseCertificateProcessor baseCertificateProcessor,
                            boolean onlyShowAd, boolean onlyToast, boolean isShareAction,
                            ExportCallback exportCallback) {
        SelfieExportTracer.beginConsume();
        needExport = !onlyShowAd;
        List<String> consumeActions = this.mConsumeActions;
        // A null list counts as no consume, the same as an empty one.
        boolean hasConsume = !(consumeActions == null || consumeActions.isEmpty());
        HashMap<String, String> consumeStat = new HashMap<>();
        consumeStat.put("isDataHasModified", String.valueOf(isAssetSaved()));
        consumeStat.put("hasConsume", String.valueOf(hasConsume));

        consumeStat.put("dim_0", "-");
        consumeStat.put("dim_1", String.valueOf(hasConsume));
        consumeStat.put("dim_2", "false");
        // Nothing to export: the callback gets onFilesReady(null, null), and a share action first
        // updates the view state.
        if (!isAssetSaved() && hasConsume) {
            ULog.i("CertQuanoVel", "图片未改动，且已核销");
            if (isShareAction) {
                this.updateViewState(true);
            }
            if (exportCallback != null) {
                exportCallback.onFilesReady(null, null);
            }
            SelfieExportTracer.endConsume(true, consumeStat);
            return;
        }
        // Already consumed, so the export runs without another pay request.
        if (hasConsume) {
            ULog.i("CertQuanoVel", "已核销，且图片有改动");
            SelfieExportTracer.endConsume(true, consumeStat);
            this.runWithFileNameCheck(new ExportRunnable(this, baseCertificateProcessor, exportCallback, onlyToast, isShareAction));
            return;
        }

        // No consume yet: an order is created for the JPEG export tab, and its response decides
        // the export in onConsumeResponse.
        IExportManager.ExportResultType targetExportResultType = IExportManager.ExportResultType.JPEG;
        Pair<String, String> paySource = ExportSvipPayManager.resolveExportTab(mBizName, targetExportResultType);
        this.mSvipPayManager.precreateOrder(paySource.first, paySource.second,
                given -> onConsumeResponse(this, consumeStat, targetExportResultType, baseCertificateProcessor,
                        exportCallback, onlyToast, isShareAction, given));
    }

    /**
     * Returns null when the model has no export params. Otherwise it uses the name built by the
     * first non-null param whose imgType is "format"; if there is none or that name is empty, it
     * falls back to the resource prefix, an underscore and the formatted current time.
     */
    public String buildExportFileName(CertificateModel model) {
        List<ExportParam> exportParams = model.getExportParams();
        String name = null;
        if (exportParams != null && !exportParams.isEmpty()) {
            SizeInfo sizeInfo = model.getPhotoSize().getSizeInfo();
            for (int i = 0; i < exportParams.size(); i++) {
                ExportParam param = exportParams.get(i);
                if (param != null && "format".equals(param.imgType)) {
                    name = param.buildFileName(sizeInfo);
                    break;
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = ResourceUtil.getString(R.string.sk_export_cert_photo_filename_prefix) + "_" + ExportNameHelper.formatCurrentTime();
            }
        }
        return name;
    }

    /**
     * Asks the pay manager to check export rights for one result type; autoPay follows
     * isAssetSaved() and the recorded consume actions go in as ids. The VIP result passes through
     * onPayStateResult before reaching the caller's callback, and the final cast relies on
     * createSvipPayManager having built a CertExportPayManager.
     */
    public void requestPayRight(IExportManager.ExportResultType resultType, ValueCallback2<ExportSvipPayManager.PayResult2> callback) {
        ExportResultCallback resultCallback = new ExportResultCallback(this);
        ValueCallback2<ExportSvipPayManager.PayResult2> vipCallback = given -> onPayStateResult(this, callback, given);
        ExportSvipPayRequest.ExportSvipPayRequestBuilder builder =
                new ExportSvipPayRequest.ExportSvipPayRequestBuilder(resultCallback, vipCallback);
        builder.setRequestId(this.mBizName);
        builder.setExportResultType(resultType);
        builder.setAutoPay(this.isAssetSaved());
        builder.setIds(this.mConsumeActions);
        ExportSvipPayRequest request = builder.build();
        ((CertExportPayManager) this.mSvipPayManager).checkExport(request);
    }

    public void queryPayRight(IExportManager.ExportResultType resultType, ValueCallback2<Boolean> callback) {
        // Hands the business name and result type to the pay manager's purchase page, with an
        // empty string as the third argument.
        this.mSvipPayManager.openPurchaseUrl(this.mBizName, resultType, "", callback);
    }

    /**
     * Both the view model and refreshExportState see the new state; onJpegExported calls this only
     * when its checked flag is set.
     */
    protected void updateViewState(boolean flag) {
        this.mViewModel.updateExportState(flag);
        this.refreshExportState();
    }

    /**
     * Forwards the pay-state result to the callback in both branches; payState is updated only
     * when the right state is OK and a callback exists, e.g. an OK result with count 3 sets
     * payState to 3.
     */
    public static void onPayStateResult(CertQuanoVelHandler handler, ValueCallback2 callback, 
            ExportSvipPayManager.PayResult2 result) {
        if (result.rightState == ExportSvipPayManager.RightState.OK) {
            if (callback != null) {
                handler.payState = result.count;
                callback.onReceiveValue(result);
            }
        } else {
            callback.onReceiveValue(result);
        }
    }

    /**
     * Empty or null content is ignored. setValue is used on the main thread so observers see the
     * name at once, and postValue elsewhere, as LiveData allows setValue only on the main thread.
     */
    public void postFolderName(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (ThreadManager.isMainThread()) {
                this.mViewModel.getFolderNameData().setValue(content);
            } else {
                this.mViewModel.getFolderNameData().postValue(content);
            }

        }
    }

    /**
     * On success the export is switched off, so isTagViewEnabled returns false from then on, and
     * the exported paths go to the callback as an array; failure reports code 2 with no message.
     */
    public static void onJpegExported(CertQuanoVelHandler handler, boolean success, boolean checked, 
            ExportCallback callback, List export) {
        if (success) {
            handler.exportEnabled = false;
            handler.mViewModel.updateExportState(false);
            if (checked) {
                handler.updateViewState(false);
            }
            ExportCallback onFilesReady = callback;
            onFilesReady.onFilesReady((String[]) export.toArray(new String[0]), null);
        } else {
            ExportCallback onError = callback;
            onError.onError(2, null);
        }
    }
    
    /**
     * Handles the pay order response. Success records the business name followed by the result
     * type as a consume action, so the next startExport takes a consumed path, and exports through
     * ConsumeExportTask. Failure still exports through NoVerifyExportTask when the network is
     * connected and the remote flag is "1", its default; otherwise it ends the trace as failed and
     * reports code 108 with the response message, or null when there is no response.
     */
    public static void onConsumeResponse(CertQuanoVelHandler handler, HashMap hashMap, 
            IExportManager.ExportResultType resultType, BaseCertificateProcessor baseCertificateProcessor, 
            ExportCallback exportCallback, boolean onlyToast, boolean isSaveEnd, PayResponse payResponse) {
        if (payResponse != null && payResponse.getCode() == PayResponse.Code.SUCCESS) {
            ULog.e("CertQuanoVel", "核销成功，导出图片");
            // The response's stats are merged in, dim_0 takes its message and dim_2 the value
            // stored under the "http" key, null if absent.
            hashMap.putAll(payResponse.getStat());
            hashMap.put("dim_0", payResponse.getMessage());
            hashMap.put("dim_2", (String) hashMap.get("http"));
            SelfieExportTracer.endConsume(true, hashMap);
            handler.mConsumeActions.add(handler.mBizName + resultType);
            handler.runWithFileNameCheck(new ConsumeExportTask(handler, baseCertificateProcessor, exportCallback, onlyToast, isSaveEnd));
        } else {
            if (payResponse != null) {
                hashMap.putAll(payResponse.getStat());
                hashMap.put("dim_0", payResponse.getMessage());
                hashMap.put("dim_2", (String) hashMap.get("http"));
            }
            String paramConfig = CMSService.getInstance().getParamConfig("cd_selfie_export_when_fail", "1");
            if (NetworkUtil.isNetworkConnected() && TextUtils.equals("1", paramConfig)) {
                ULog.e("CertQuanoVel", "鉴权异常，允许直接导出图片");
                hashMap.put("export_when_fail", "true");
                SelfieExportTracer.endConsume(true, hashMap);
                handler.runWithFileNameCheck(new NoVerifyExportTask(handler, baseCertificateProcessor, exportCallback, onlyToast, isSaveEnd));
                CertificateStats.vipVerificationFailed();
            } else {
                hashMap.put("export_when_fail", "false");
                SelfieExportTracer.endConsume(false, hashMap);
                String originMsg = payResponse != null ? payResponse.getMessage() : null;
                handler.onError(108, originMsg);
                ThreadManager.post(new AnchorDelayRunnable(exportCallback, 108, originMsg));
            }
        }
    }

    /**
     * Accessor for payState, which keeps its value until the next OK pay result.
     */
    static int getPayState(CertQuanoVelHandler handler) {
        return handler.payState;
    }

    /**
     * Reports the error to the handler and, posted through ThreadManager, to the callback, the
     * same pattern as the permission-denied path.
     */
    static void reportError(CertQuanoVelHandler handler, int reason, String msg, ExportCallback callback) {
        handler.onError(reason, msg);
        ThreadManager.post(new AnchorDelayRunnable(callback, reason, msg));
    }
}
