/*
 * Adds images to an existing asset file or folder. beginAddAsset runs waitFuturesThenAdd through
 * checkLoginAndRun; that method waits for the provider's pending futures and then reaches
 * addAssetImages, either directly or through AddAssetPrepareRunnable on the main-thread executor.
 * addAssetImages checks the page limit and hands the images to AssetImageOssUploadHelper with an
 * UploadParamsTask. handleExportResult finishes the flow by dismissing loading, popping two
 * windows and opening the folder or the file's save page. The limit-exceeded path and the result
 * path close the asset_add_pic_export edit span and trace with 0 for success or -1 for failure,
 * reading the inherited mCancel and mHandlerConfig.
 */
package com.alrivik.feature.study.shareexport;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.trace.AssetTraceHelper;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import assetsave.AssetSaveRequest;
import export.ExportParams;
import app.provider.AssetRepository2;
import app.camera.ids.CameraMessageIds;
import event.EventCenter;
import app.support.MainThreadExecutor;

/**
 * 添加到扫描王导出Handler
 */
public class AddAssetImageExportHandler extends BaseExportHandler<ExportItemSource, AssetShareExportConfig> {
    /**
     * Resolved once when the class loads, so the tip uses the string resources in effect at that
     * moment.
     */
    protected static final String loadingTip = ResourceUtil.getString(R.string.sk_add_asset_loading_tip);

    /**
     * Used only by handleExportResult, which pops two windows from it after the upload result
     * arrives.
     */
    private final WindowManager2 windowManager;

    public AddAssetImageExportHandler(@NonNull String mBizName, WindowManager2 windowManager) {
        super(mBizName);
        this.windowManager = windowManager;
    }

    protected void waitFuturesThenAdd() {
        // A cancel flagged before this runs stops the flow here, before any edit span is recorded
        // or the loading tip is used.
        if (mCancel.get()) {
            CamExportLog.logInfo("add_asset", "is canceled");
            return;
        }
        List futures = mHandlerConfig.getProvider().getPendingFutures();
        ListenableFuture listListenableFuture = null;
        // Futures.allAsList combines the pending futures into one that completes when all succeed
        // or as soon as any fails; with no futures the combined future stays null and the images
        // are added at once.
        if (futures != null && !futures.isEmpty()) {
            listListenableFuture = Futures.allAsList(futures);
        }

        ExportParams exportParams = mHandlerConfig.getExportInfo();
        // The edit span is recorded only when export params exist; addAssetImages later stops on a
        // null value anyway.
        if (exportParams != null) {
            AssetTraceHelper.recordEditSpan("asset_add_pic_export", exportParams.source, exportParams.getTraceParams());
        }
        exportProviders(loadingTip);
        // A future's listener runs on completion whether it succeeded or failed, so
        // AddAssetPrepareRunnable is queued on the main-thread executor either way; an already
        // finished future skips the listener and adds on the current thread.
        if (listListenableFuture != null && !listListenableFuture.isDone()) {
            listListenableFuture.addListener(new AddAssetPrepareRunnable(this), MainThreadExecutor.getInstance());
        } else {
            CamExportLog.logInfo("add_asset", "prepare futures done");
            addAssetImages();
        }
    }

    protected void addAssetImages() {
        CamExportLog.logInfo("add_asset", "add asset image");
        final ExportParams exportInfo = mHandlerConfig.getExportInfo();
        if (exportInfo == null) {
            CamExportLog.logInfo("add_asset", "invalid info");
            dismissLoading();
            return;
        }
        final List imageList = mHandlerConfig.getProvider().getExportItems();
        // A null or empty item list ends the flow with only the loading dismissed and no trace
        // closed.
        if (imageList == null || imageList.isEmpty()) {
            CamExportLog.logInfo("add_asset", "empty asset image");
            dismissLoading();
            return;
        }
        //判断该文件夹下文件是否超过页数上限
        int fileCount = exportInfo.imageCount;
        // fileCount starts at exportInfo.imageCount and is replaced by the repository's child
        // count for parentId only when that count is above zero; if the lookup throws, imageCount
        // stands. For example, imageCount 10 with 48 stored children gives fileCount 48.
        try {
            int size = AssetRepository2.INSTANCE.getItemsByParent(exportInfo.parentId).size();
            if (size > 0) {
                fileCount = size;
            }
        } catch (Exception ignore) {

        }
        // The limit is exceeded only when the sum is strictly greater: 48 stored plus 2 new
        // against a maximum of 50 passes, while 48 plus 3 is refused with a toast and a -1 trace
        // tagged under dim_5.
        if (fileCount + imageList.size() > exportInfo.maxImageCount) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AddAssetImageExportHandler_d490f2ea), Toast.LENGTH_LONG);
            dismissLoading();
            Map<String, String> tags = new HashMap<>(exportInfo.getTraceParams());
            tags.put("dim_5", "超过文件最大页码上限");
            AssetTraceHelper.endEditSpan("asset_add_pic_export", exportInfo.source, -1, tags);
            AssetTraceHelper.finishEditTrace(exportInfo.source, -1, tags);
            // The two numbers are summed before logging, so 48 and 3 are logged as 51.
            CamExportLog.logInfo("add_asset", "over max image count " + exportInfo.maxImageCount + "/" + (fileCount + imageList.size()));
            return;
        }
        CamExportLog.logInfo("add_asset", "upload asset image");
        // The upload helper receives the same image list both inside UploadParamsTask and through
        // startUpload.
        AssetImageOssUploadHelper helper = new AssetImageOssUploadHelper(new UploadParamsTask(this, exportInfo, imageList));
        helper.startUpload(imageList);
    }

    /**
     * Entry point of the flow; waitFuturesThenAdd is the action that checkLoginAndRun runs with
     * mHandlerConfig.
     */
    public void beginAddAsset() {
        checkLoginAndRun(mHandlerConfig, this::waitFuturesThenAdd, false);
    }

    /**
     * Login callbacks take no action in this handler.
     */
    @Override
    public void onLoginStateChanged(boolean loggedIn) {

    }

    @Override
    public void onBeforeLoginDialog() {

    }

    /**
     * Static, so the handler is passed in; it can still read the handler's private windowManager
     * because the method belongs to the same class.
     */
    public static void handleExportResult(AddAssetImageExportHandler mHandler, ExportParams exportInfo, List imageList, JSONObject extra, Response response) {
        CamExportLog.logInfo("add_asset", "open detail page");
        mHandler.dismissLoading();

        // Two windows are popped, one after the other, before the next page opens.
        mHandler.windowManager.popWindow(false);
        mHandler.windowManager.popWindow(false);
        // Folder mode only sends OPEN_ASSET_FOLDER with no payload; otherwise an AssetSaveRequest
        // is built from exportInfo, set to refresh and close the current page, and opened.
        if (exportInfo.isFolderMode) {
            EventCenter.getInstance().sendMessage(CameraMessageIds.OPEN_ASSET_FOLDER, null);
        } else {
            AssetSaveRequest.Builder builder = new AssetSaveRequest.Builder();
            builder.setParentId(exportInfo.parentId);
            builder.setTitle(exportInfo.fileName);
            builder.setDocType(exportInfo.docType);
            builder.setFrom("add_image");
            builder.setFileId(exportInfo.fid);
            builder.setNeedRefresh(true);
            builder.setCloseCurrent(true);
            builder.setEntry(exportInfo.entry);
            builder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
            AssetSaveRequest.open(builder);
        }

        // Tags carry dim_6 with the number of images sent, e.g. "3" for three images, on success
        // and failure alike.
        Map<String, String> tags = new HashMap<>(exportInfo.getTraceParams());
        tags.put("dim_6", String.valueOf(imageList.size()));
        // A response code of 0 is success; any other code is traced with -1, and code 3100 also
        // shows a short toast first.
        if (response.getResponseCode() == 0) {
            AssetTraceHelper.endEditSpan("asset_add_pic_export", exportInfo.source, 0, tags);
            AssetTraceHelper.finishEditTrace(exportInfo.source, 0, tags);
        } else {
            if (3100 == response.getResponseCode()) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AddAssetImageExportHandler_1aba31e2), Toast.LENGTH_SHORT);
            }
            // The failure message is written into extra and into tags, so the traces that follow
            // include it.
            extra.put("dim_5", response.getMessage());
            tags.put("dim_5", response.getMessage());
            AssetTraceHelper.endEditSpan("asset_add_pic_export", exportInfo.source, -1, tags);
            AssetTraceHelper.finishEditTrace(exportInfo.source, -1, tags);
        }
    }

}
