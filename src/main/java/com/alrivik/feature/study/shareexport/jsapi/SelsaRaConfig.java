package com.alrivik.feature.study.shareexport.jsapi;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportData;

import java.util.ArrayList;
import java.util.List;

import exportsource.ExportSourceFactory;
import app.quanovel.share.ExportDataProvider;
import app.quanovel.share.ExportDataSource;

/**
 * Supplies export data for the photo share handler from a CameraJsapiQuanoVelHandler. Requests for
 * export params or pending futures both go through prepareExportData, which starts the image load
 * on first use. The increase-task record is built from the handler's business name, file name,
 * picture records and optional client source, always with parent id 0.
 */
class SelsaRaConfig implements ExportDataSource {

    final CameraJsapiQuanoVelHandler owner;

    SelsaRaConfig(CameraJsapiQuanoVelHandler cameraJsapiQuanoVelHandler) {
        this.owner = cameraJsapiQuanoVelHandler;
    }

    @Override
    public boolean hasPendingFutures() {
        // Always true, even after loading has finished; getPendingFutures then returns the already
        // completed future.
        return true;
    }

    @Override
    public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
        CameraJsapiQuanoVelHandler jsapiQuanoVelHandler = this.owner;
        AssetIncreaseTaskRecord increase_task_record = new AssetIncreaseTaskRecord(ExportSourceFactory.create(jsapiQuanoVelHandler.mBizName));
        increase_task_record.setParentId("0");
        increase_task_record.setFileName(CameraJsapiQuanoVelHandler.getFileName(jsapiQuanoVelHandler));
        increase_task_record.setPicList(CameraJsapiQuanoVelHandler.getPictureRecords(jsapiQuanoVelHandler));
        // The client source is set only when the request supplied it or implied it through
        // from_biz.
        if (CameraJsapiQuanoVelHandler.getClientSource(jsapiQuanoVelHandler) != null) {
            increase_task_record.setClientSource(CameraJsapiQuanoVelHandler.getClientSource(jsapiQuanoVelHandler));
        }
        return increase_task_record;
    }

    @Override
    public boolean hasExportResult(String str, IExportManager.ExportResultType state_export_result_type) {
        return ExportDataProvider.isDataModified(this, str, state_export_result_type);
    }

    /** Whether the data changed since it was last exported to exportTo (no share record yet). */
    @Override
    public boolean isDataModified(String exportTo, IExportManager.ExportResultType resultType) {
        return ExportDataProvider.isDataModified(this, exportTo, resultType);
    }

    @Override
    public List getPendingFutures() {
        List<ListenableFuture<CameraJsapiQuanoVelHandler.ImagePairResult>> array_list = null;
        CameraJsapiQuanoVelHandler.prepareExportData(this.owner, null);
        if (CameraJsapiQuanoVelHandler.getLoadingFuture(owner) != null) {
            array_list = new ArrayList<>();
            array_list.add(CameraJsapiQuanoVelHandler.getLoadingFuture(owner));
        }
        return array_list;
    }

    @Override
    public String getCoverPath() {
        return ExportDataProvider.getFirstImagePath(this);
    }

    @NonNull
    @Override
    public ExportData getExportParams() {
        return CameraJsapiQuanoVelHandler.prepareExportData(owner, null);
    }

}
