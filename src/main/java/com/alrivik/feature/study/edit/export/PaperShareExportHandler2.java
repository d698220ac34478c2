/*
 * Paper-page share handler that saves export results as assets, delegating login, rights checks
 * and export statistics to a CyleRioExportHelper built around this handler. startAddAsset runs a
 * fixed chain: prepare stats, start the export, request an automatic name, then fill the upload
 * record from assetInfo and add the asset. When the user picks a target asset, onAssetSelected
 * schedules saveAsset, which assembles and submits an AssetSaveRequest and notifies the edit
 * callback. setAssetInfo must be called before either path, because both read assetInfo without a
 * null check.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.edit.EditTypeUtil;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;


import assetsave.AssetSaveRequest;
import exportsource.ExportSourceFactory;
import paper.result.controller.CyleRioFacade;

/**
 * @Description: paper 分享保存
 */
public class PaperShareExportHandler2 extends DefaultShareExportHandler {

    /**
     * Export parameters supplying parent id, source, scene, extras, entry and edit callback for
     * the save; null until setAssetInfo is called.
     */
    private export.ExportParams assetInfo;
    private final CyleRioExportHelper taskDelegate;

    public PaperShareExportHandler2(@NonNull CyleRioContext context, @NonNull CyleRioViewModel viewModel, @NonNull CameraSVIPHelper svipHelper, @NonNull CyleRioFacade facade, @NonNull WindowManager2 windowManager) {
        super(EditTypeUtil.getCategoryKey(context.getTabId()), true);
        this.taskDelegate = new CyleRioExportHelper(context, viewModel, svipHelper, facade, this);
    }

    @Override
    protected boolean isIncognitoMode() {
        // 无痕模式
        return false;
    }

    public void startAddAsset() {
        CamExportLog.logInfo("add_asset", "begin process total");
        // Each later step runs inside the previous step's callback, which fixes the order: login
        // and rights check, export start, auto-naming, then record fill and asset add.
        taskDelegate.prepareExportStats(aVoid->{
            CamExportLog.logInfo("add_asset", "login and check right finish");
            taskDelegate.startExport();
            requestAutoName(mHandlerConfig.getProvider().getExportParams().getSecondValues(), () -> {
                CamExportLog.logInfo("add_asset", "request auto name finish");
                CamExportLog.logInfo("add_asset", "start add asset record id:" + assetInfo.parentId + " source:" + assetInfo.source);
                AssetIncreaseTaskRecord autoAddRecord = mHandlerConfig.getProvider().getUploadRecord();
                autoAddRecord.setParentId(assetInfo.parentId);
                // An empty source keeps whatever upload source the provider's record already
                // carries.
                if (!TextUtils.isEmpty(assetInfo.source)) {
                    autoAddRecord.setUploadSource(assetInfo.source);
                }
                addAssetIfNeeded(autoAddRecord, IExportManager.ExportResultType.SAVE_ASSET, false);
            });
        });
    }

    protected void onPanelShown(boolean isShow) {

    }

    /**
     * Requires cloudAvailable to hold a value, because it is unboxed into the boolean that sets
     * both incognito and private save.
     */
    public static void saveAsset(PaperShareExportHandler2 exportHandler, AssetItem assetItem, String asetFrom) {
        exportHandler.dismissLoading();
        boolean isIncognitoMode = exportHandler.mViewModel.getCloudAvailable().getValue();
        AbsShareExportHandler.HandleWay handleWay = AbsShareExportHandler.HandleWay.JumpAssetPopWindow;
        // handleWay is fixed to JumpAssetPopWindow, so needMarkFolder is always false and the
        // request carries "0".
        boolean needMarkFolder = handleWay == AbsShareExportHandler.HandleWay.JumpAsset ||
                handleWay == AbsShareExportHandler.HandleWay.PanelToAsset;
        // Tag separators are swapped, so "a,b" becomes "a^b"; null or empty gives "".
        String labelIds = TextUtils.isEmpty(exportHandler.mLastModifyTags) ? "" : exportHandler.mLastModifyTags.replaceAll(",", "^");
        // A missing scene falls back to "share".
        String from = exportHandler.assetInfo.scene == null ? "share" : exportHandler.assetInfo.scene;

        AssetSaveRequest.AssetSaveRequestBuilder builder = new AssetSaveRequest.AssetSaveRequestBuilder();
        builder.fid(assetItem.getFid());
        builder.localFid(assetItem.getLocalFid());
        builder.commonIndex(assetItem.getCommonIndex());
        builder.parentId(exportHandler.assetInfo.parentId);
        builder.assetFrom(asetFrom);
        builder.from(from);
        builder.exportSource(ExportSourceFactory.fromBizName(exportHandler.mBizName));
        builder.addExtra("remove_window_group", ShareExportConstants.getShareRemoveWindowGroup());
        builder.incognito(isIncognitoMode);
        builder.privateSave(isIncognitoMode);
        builder.labelIds(labelIds);
        builder.needMarkFolder(needMarkFolder ? "1" : "0");
        builder.extParams(exportHandler.assetInfo.ext);
        builder.autoOpen(false);
        builder.entry(exportHandler.assetInfo.entry);
        builder.memberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));

        AssetSaveRequest.submit(builder);

        // cloudAvailable is reset to false after submitting, so the next save reads false unless
        // it is set again.
        exportHandler.mViewModel.getCloudAvailable().setValue(false);
        if (exportHandler.assetInfo.editCallback != null) {
            exportHandler.assetInfo.editCallback.onReceiveValue(true);
        }
    }

    @Override
    protected void onAssetSelected(AssetItem item, String from) {
        if (item == null) {
            return;
        }
        // The save is posted through ThreadManager.postDelayed with id 2 and a 500 ms delay; a
        // null item skips it entirely.
        long delay = 500;
        ThreadManager.postDelayed(2, () -> saveAsset(this, item, from), delay);
    }

    public void setAssetInfo(export.ExportParams assetInfo) {
        this.assetInfo = assetInfo;
    }

    @Override
    protected HandleWay resolveHandleWay() {
        return HandleWay.JumpAssetPopWindow;
    }

    /**
     * Both a login change and the moment before the login dialog report export stats through the
     * helper, passing either the login flag or the default report.
     */
    @Override
    public void onLoginStateChanged(boolean login) {
        taskDelegate.reportExportStat(login);
    }

    @Override
    public void onBeforeLoginDialog() {
        taskDelegate.reportExportStatDefault();
    }
}
