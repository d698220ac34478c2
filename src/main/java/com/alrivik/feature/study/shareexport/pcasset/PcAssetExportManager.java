/*
 * Exports a document as a PC asset. It waits for the asset upload state held in targetInfo, or
 * reuses it if the upload has already ended. Then it posts the asset's file id to a server
 * endpoint and, on success, opens a guide web page. runExport calls startAddAsset, which either
 * finishes at once from the current state or registers an UploadStateObserver and a progress
 * callback; these later report back through the static helpers. On failure, notifyAddFinish shows
 * a retry dialog, and a confirmed retry returns via ConfirmCallback into onRetryConfirmed, which
 * runs startAddAsset again. The caller receives ExportResult objects, and SendPCAssetTechStats
 * collects tech statistics for the run.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.camera.request.CameraRequestKt;

import app.export2.ExportOptions;
import message.EventDispatcher;
import message.MessageIds;

import java.util.UUID;

public class PcAssetExportManager extends PaperLocalExportManager.BaseExporter {
    /**
     * Passed to the base class and used as the result type on every onExportResult call made from
     * this package.
     */
    private static final IExportManager.ExportResultType resultType2;
    /**
     * Shared by this manager and its callback classes, which reach it through getTaskStats.
     */
    private final SendPCAssetTechStats taskStats;

    static {
        resultType2 = IExportManager.ExportResultType.PC_ASSET;
    }

    /**
     * Holds the observer instance registered on the asset state LiveData. UploadStateObserver
     * removes itself once SUCCESS or FAIL arrives.
     */
    private Observer<ShareExportViewModel.AssetUploadState> assetStateObserver;


    public PcAssetExportManager(PaperLocalExportManager.ExportInput exportInput) {
        super(resultType2, false, exportInput);
        taskStats = new SendPCAssetTechStats();
    }

    /**
     * Payload for ExportCallback.onExportResult. Type 0 signals that waiting for the upload has
     * begun, type 1 carries sizeProgress as (uploaded, total), and type 2 carries confirmCallback
     * for the retry decision.
     */
    public static class ExportResult {
        public int type;
        public Pair<Integer, Integer> sizeProgress;
        public ValueCallback<Boolean> confirmCallback;

        public ExportResult(int type, IExportManager.ExportResultType resultType) {
            this.type = type;
        }
    }

    /**
     * Only a value identical to Boolean.TRUE starts a retry; FALSE or null ends the export with
     * error 124. A retry logs the click statistic on another thread, increments the retry count
     * and runs startAddAsset again.
     */
    public static void onRetryConfirmed(PcAssetExportManager manager, ExportCallback exportCallback, Boolean confirmed) {
        if (confirmed == Boolean.TRUE) {
            ThreadManager.execute(new RetryClickStatRunnable());
            manager.taskStats.incrementRetryCount();
            manager.startAddAsset(exportCallback);
        } else {
            exportCallback.onError(124, "retry error");
        }
    }

    /**
     * These static accessors let the package's callback classes reach the manager's private state
     * and methods.
     */
    static SendPCAssetTechStats getTaskStats(PcAssetExportManager manager) {
        return manager.taskStats;
    }

    static String getFileId(PcAssetExportManager manager) {
        return manager.getAssetFid();
    }

    static void finishAddAsset(PcAssetExportManager manager, boolean success, String fid, ExportCallback exportCallback) {
        manager.notifyAddFinish(success, fid, exportCallback);
    }

    static void watchUpload(PcAssetExportManager manager, ExportCallback exportCallback, AssetIncreaseTaskRecord record) {
        record.setProgressData(new UploadProgressCallback(manager, exportCallback, record));
    }

    static IExportManager.ExportResultType getResultType() {
        return resultType2;
    }

    /**
     * When the upload-state item already has a file id, the add counts as done and that id is
     * posted. Otherwise the asset state LiveData decides the outcome: SUCCESS posts the fid found
     * by getAssetFid, and FAIL goes to the retry dialog. WAIT_START or UPLOADING starts waiting,
     * and any other value, null included, ends with error 122.
     */
    private void startAddAsset(ExportCallback exportCallback) {
        taskStats.reset();
        AssetItem getUploadState = this.targetInfo.getUploadState().getValue();
        if (getUploadState == null || TextUtils.isEmpty(getUploadState.getFid())) {
            if (this.targetInfo.getAssetStateLiveData().getValue() == ShareExportViewModel.AssetUploadState.SUCCESS) {
                this.taskStats.recordAssetResult(true, "has_success", getUploadState);
                notifyAddFinish(true, getAssetFid(), exportCallback);
                return;
            } else if (this.targetInfo.getAssetStateLiveData().getValue() == ShareExportViewModel.AssetUploadState.FAIL) {
                this.taskStats.recordAssetResult(false, "has_fail", getUploadState);
                notifyAddFinish(false, null, exportCallback);
                return;
            } else if (this.targetInfo.getAssetStateLiveData().getValue() != ShareExportViewModel.AssetUploadState.WAIT_START && this.targetInfo.getAssetStateLiveData().getValue() != ShareExportViewModel.AssetUploadState.UPLOADING) {
                this.taskStats.recordAssetResult(false, "invalid_state", getUploadState);
                exportCallback.onError(122, "invalid adding state");
                return;
            }
            // Upload still pending or running: wait for it to finish
            this.taskStats.reset();
            // The record may be absent. In that case no progress is reported here, and
            // UploadStateObserver attaches a progress callback later if an UPLOADING change
            // arrives.
            AssetIncreaseTaskRecord closeLiveDataValue = this.targetInfo.getCloseLiveData().getValue();
            ULog.e("SendPCAsset", "start waiting for asset completion : " + closeLiveDataValue);
            if (closeLiveDataValue != null) {
                closeLiveDataValue.setProgressData(new UploadProgressCallback(this, exportCallback, closeLiveDataValue));
            }
            // observeForever delivers the current value at once. Sending type 0 first keeps it
            // ahead of any progress or final result that delivery triggers.
            exportCallback.onExportResult(resultType2, new ExportResult(0, resultType2));
            assetStateObserver = new UploadStateObserver(this, exportCallback);
            this.targetInfo.getAssetStateLiveData().observeForever(assetStateObserver);
            return;
        }
        ULog.e("SendPCAsset", "invalid asset_item in asset_state : " + getUploadState);
        this.taskStats.recordAssetResult(true, "has_add", getUploadState);
        notifyAddFinish(true, getUploadState.getFid(), exportCallback);
    }

    /**
     * Prefers the fid on the upload-state item and falls back to the record's file id. When
     * neither is non-empty it returns null, which notifyAddFinish treats as a failed add.
     */
    private String getAssetFid() {
        AssetItem getAddingAsset = this.targetInfo.getUploadState().getValue();
        AssetIncreaseTaskRecord getLiveData = this.targetInfo.getCloseLiveData().getValue();
        String sendFid = null;
        if (getAddingAsset != null && !TextUtils.isEmpty(getAddingAsset.getFid())) {
            sendFid = getAddingAsset.getFid();
        } else if (getLiveData != null && !TextUtils.isEmpty(getLiveData.getFileId())) {
            sendFid = getLiveData.getFileId();
            Logger2.e("getLastSaveItem should not be null");
        } else {
            Logger2.e("getAddingAsset should not be null");
        }
        return sendFid;
    }

    /**
     * A failed add, or a missing or empty id, shows the retry dialog instead of posting. Otherwise
     * the file id is posted with a random request id, and the response becomes either onFilesReady
     * or error 125.
     */
    private void notifyAddFinish(boolean addSucceeded, String assetFileId, ExportCallback exportCallback) {
        ULog.e("SendPCAsset", "on add asset finish  : " + addSucceeded + " " + assetFileId);
        if (!addSucceeded || TextUtils.isEmpty(assetFileId)) {
            // Adding failed: offer a retry dialog
            ThreadManager.execute(new RetryShowStatRunnable());
            final ProDialog3 proDialog3 = new ProDialog3(AppContextHolder.getContext(), false, false);
            proDialog3.setTitleText(ResourceUtil.getString(R.string.PCAssetExportHandler_40c7fc3a));
            proDialog3.setContentText(ResourceUtil.getString(R.string.PCAssetExportHandler_a770d5d9));
            proDialog3.setContentGravity(3);
            proDialog3.setDialogType(6);
            proDialog3.setButtonTexts(ResourceUtil.getString(R.string.PCAssetExportHandler_f2be05a2), ResourceUtil.getString(R.string.PCAssetExportHandler_52c7f9ce));
            proDialog3.show();
            // The lambda cannot assign a local variable, so the flag lives in a one-element array
            // that DismissCancelListener reads later.
            final boolean[] retryConfirmed = {false};
            proDialog3.setOnClickListener((dialog, buttonId, extra) -> {
                // Only the right button confirms. For any other button the listener returns false
                // and leaves the flag unset, so a later dismiss reports a cancellation.
                if (buttonId != ProDialog4.BUTTON_RIGHT) {
                    return false;
                }
                // The retry is not started here. The caller gets a type 2 result and answers
                // through confirmCallback, which leads to onRetryConfirmed.
                ExportResult exportResult = new ExportResult(2, resultType2);
                exportResult.confirmCallback = new ConfirmCallback(this, exportCallback);
                exportCallback.onExportResult(resultType2, exportResult);
                proDialog3.dismiss();
                retryConfirmed[0] = true;
                return true;
            });
            proDialog3.setOnDismissListener(new DismissCancelListener(retryConfirmed, exportCallback));
            return;
        }
        ResultCallback requestCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                SendPCAssetResponse sendPCAssetResponse = (SendPCAssetResponse) obj;
                // A null response, or data false, counts as a failed post. Its message, or
                // "unknown" when the response is null, goes to the notify stats.
                if (sendPCAssetResponse == null || !sendPCAssetResponse.data) {
                    taskStats.recordNotifyResult(false, sendPCAssetResponse != null ? sendPCAssetResponse.getMsg() : "unknown");
                    exportCallback.onError(125, "post fail");
                    return;
                }
                taskStats.recordNotifyResult(true, null);
                // If the guide page opens, the caller is told not to show its own dialog.
                boolean openGuide = openGuidePage(PcAssetExportManager.this);
                ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
                exportParams.isShowDialog = !openGuide;
                exportCallback.onFilesReady(null, exportParams);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                taskStats.recordNotifyResult(false, errorCode + " " + errorMsg);
                exportCallback.onError(125, errorCode + ":" + errorMsg);
            }
        };
        String uuid = UUID.randomUUID().toString();
        // The request id is the UUID with its four hyphens removed, leaving 32 hex characters.
        String requestId = uuid.replace("-", "");
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("fileId", assetFileId);
            requestBody.put("type", 1);
            // srcDesc is the device brand followed by a fixed suffix.
            requestBody.put("srcDesc", Build.BRAND + " 手机");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The reply is parsed as SendPCAssetResponse and delivered to requestCallback.
        CameraRequestKt.requestInternal("/api/fQMg5WqYhfKBLbfG/ebu7QLBn5iQgsZS1", requestBody, SendPCAssetResponse.class, requestCallback, requestId, true, false, 25000, null, true);
    }

    /**
     * Builds the guide page address from a remote config value, falling back to a built-in address
     * when that value is empty. It adds the entry biz name as camera_entry and dispatches an
     * open-web-window message. Returns true only when the resulting URL is valid.
     */
    static boolean openGuidePage(PcAssetExportManager pcAssetExportManager) {
        String entryBizName = null;
        PaperLocalExportManager.ExportInput exportInput = pcAssetExportManager.exportInput;
        if (exportInput != null) {
            entryBizName = exportInput.bizName;
        }
        String baseUrl = CMSService.getInstance().getParamConfig("camera_export_asset_pc_guide_url", null);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://vt.app.example/blm/scank-homepage-691/send-pc?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&sep=1&webCompass=true";
        }
        // Developer setting switches the guide page to the pre host
        if (CameraDevSettings.isPubEnv()) {
            baseUrl = baseUrl.replace("https://vt.app.example", "https://pre-vt.app.example");
        }
        // entryBizName is null when there is no exportInput or it has no bizName.
        String guideUrl = URLUtil.addParam(baseUrl, "camera_entry", entryBizName, true);
        if (URLUtil.isValidUrl(guideUrl)) {
            // The first "#entry#" is replaced with bizName, or with an empty string when there is
            // none.
            String pageUrl = guideUrl.replaceFirst("#entry#", entryBizName != null ? entryBizName : "");
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = pageUrl;
            webWindowParams.sourceType = WebWindowParams.SOURCE_PC_ASSET_EXPORT;
            webWindowParams.progressStyle = 1;
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
            return true;
        }
        return false;
    }

    @Override
    public void runExport(ShareExportData shareExportData, ExportCallback exportCallback, ExportOptions options) {
        // targetInfo comes from the base class. Without it there is no asset state to follow, so
        // the export fails with 122.
        if (this.targetInfo == null) {
            ULog.e("SendPCAsset", "invalid asset state");
            exportCallback.onError(122, "not support add asset");
        } else {
            startAddAsset(exportCallback);
        }
    }

    @Override
    public boolean handleResult(String[] strArr, ExportCallback.ExportParams exportParams) {
        return false;
    }
}
