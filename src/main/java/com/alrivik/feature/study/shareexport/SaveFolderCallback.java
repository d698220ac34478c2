/*
 * Handles the response to saving into a folder. A response code of 0 is a success; any other code,
 * or a null response, is a failure. With openAsset set, a success with data opens the biz id in
 * preview, or the main home page when there is no biz id; a null result or a failure goes to
 * handleExportResult with false. Without openAsset, the file cache is cleared in both cases.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.IdentifyResult;
import com.bririlin.scank.request.Response;
import com.meltabex.homepage.HomePageParams;
import com.uc.sdk.ulog.ULog;

import message.EventDispatcher;
import scanids.ScanMessageIds;

public final class SaveFolderCallback implements ValueCallback2
{
    /**
     * Wall-clock milliseconds taken when saving began; on success they are subtracted from the
     * current time.
     */
    public final long startTime;
    public final AbsShareExportHandler handler;
    public final boolean openAsset;
    public final AbsShareExportHandler.HandleWay handleWay;
    
    public SaveFolderCallback(final AbsShareExportHandler handler, final boolean openAsset, final AbsShareExportHandler.HandleWay handleWay, final long startTime) {
        this.handler = handler;
        this.openAsset = openAsset;
        this.handleWay = handleWay;
        this.startTime = startTime;
    }
    
    @Override
    public final void onReceiveValue(final Object o) {
        final Response response = (Response)o;
        final AbsShareExportHandler handler = this.handler;
        final boolean openAsset = this.openAsset;
        final AbsShareExportHandler.HandleWay handleWay = this.handleWay;
        if (response != null && response.getResponseCode() == 0) {
            // Logs a fixed message under the ShareExportHandler tag; the failure branch logs a
            // different one.
            ULog.i("ShareExportHandler", "\u4fdd\u5b58\u8bc1\u4ef6\u5939\u6210\u529f");
            final IdentifyResult identifyResult = (IdentifyResult)response.getData();
            if (openAsset) {
                if (identifyResult != null) {
                    if (handler.mHandlerConfig.getBizId() != null) {
                        handler.openFileInPreview(handler.mHandlerConfig.getBizId());
                    }
                    else {
                        identifyResult.getFid();
                        handler.isSaveInProgress();
                        // without a biz id, fall back to the main home page
                        final HomePageParams homePageParams = new HomePageParams();
                        homePageParams.pageType = "main";
                        EventDispatcher.getInstance().sendMessage(ScanMessageIds.OPEN_HOME_PAGE, 0, 0, homePageParams);
                    }
                }
                else {
                    // Success without result data is handled like a failed export.
                    handler.handleExportResult(handleWay, false);
                }
            }
            else {
                handler.clearFileCache();
            }
            // Runs for every success, including those that reported a failure or cleared the
            // cache. For example, a startTime of 1000 and a current time of 1450 record 450;
            // failures record no duration.
            handler.mViewModel.getDurationLiveData().update(System.currentTimeMillis() - this.startTime);
        }
        else {
            ULog.i("ShareExportHandler", "\u4fdd\u5b58\u8bc1\u4ef6\u5939\u5931\u8d25");
            if (openAsset) {
                handler.handleExportResult(handleWay, false);
            }
            else {
                handler.clearFileCache();
            }
        }
    }
}
