/*
 * Supplies export and share data for the remover result, taken from the last RemoveTask in the
 * owner's view model together with the owner's params. getAssetIncreaseTaskRecord and
 * getExportParams build their records from that task's id and image path, plus the cache entries
 * looked up by id. The remaining methods pass this source to ExportDataProvider helpers or return
 * fixed values.
 */
package app.study.remover;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.quanovel.share.ExportDataSource;
import app.quanovel.share.ExportDataProvider;
import renneto.RenneToKeys;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;
import com.google.common.util.concurrent.ListenableFuture;

class RemoveTaskSource implements ExportDataSource {
    /**
     * Controller whose view model and params are reached through its static getViewModel and
     * getParams accessors on every call, so the data reflects the current task list.
     */
    final PaintRemoveController2 owner;
    /**
     * Name stored as the file name of the asset record.
     */
    final String fileName;

    RemoveTaskSource(PaintRemoveController2 paintRemoveController2, String fileName) {
        this.owner = paintRemoveController2;
        this.fileName = fileName;
    }

    @Override
    public boolean hasPendingFutures() {
        return true;
    }

    @Override
    public String getCoverPath() {
        return ExportDataProvider.getFirstImagePath(this);
    }

    @Override
    public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
        // Returns null when there are no tasks; otherwise one picture record, order 1, pairing the
        // last task's result with the original image.
        PaintRemoveController2 paintRemoveController2 = this.owner;
        List<RemoveTask> taskList = PaintRemoveController2.getViewModel(paintRemoveController2).getTaskList();
        if (taskList.isEmpty()) {
            return null;
        }
        RemoveTask removeTask = taskList.get(taskList.size() - 1);
        String taskId = removeTask.taskId;
        String imagePath = removeTask.imagePath;
        // The record type is assets_general_remove with parent id "0".
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord("assets_general_remove");
        assetIncreaseTaskRecord.setParentId("0");
        assetIncreaseTaskRecord.setFileName(this.fileName);
        Config.Option2<Integer> clientSourceKey = RenneToKeys.CLIENT_SOURCE;
        // The client source is set only when the config holds a value for CLIENT_SOURCE.
        Integer clientSource = (Integer) PaintRemoveController2.getParams(this.owner).getConfigValue(clientSourceKey, null);
        if (((Integer) PaintRemoveController2.getParams(this.owner).getConfigValue(clientSourceKey, null)) != null) {
            assetIncreaseTaskRecord.setClientSource(clientSource);
        }
        ArrayList<AssetsPictureRecord> pictureRecords = new ArrayList<>();
        AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
        assetsPictureRecord.setOrder(1);
        // Remote fields take the task's image path and the params' preview path; the local paths
        // come from cache entries found by the params' resolved name and by the task id.
        assetsPictureRecord.setResultUrl(imagePath);
        assetsPictureRecord.setOriginUrl(PaintRemoveController2.getParams(this.owner).getPreviewPath());
        assetsPictureRecord.setOriginPath(PaintingsGroupView.getCacheContent(CacheManager.getInstance().getCacher().findByKey(PaintRemoveController2.getParams(this.owner).resolveName())));
        assetsPictureRecord.setResultPath(PaintingsGroupView.getCacheContent(CacheManager.getInstance().getCacher().findByKey(taskId)));
        pictureRecords.add(assetsPictureRecord);
        assetIncreaseTaskRecord.setPicList(pictureRecords);
        return assetIncreaseTaskRecord;
    }

    @Override
    public boolean hasExportResult(String result, IExportManager.ExportResultType resultType) {
        // Gives the same answer as isDataModified, since both ask
        // ExportDataProvider.isDataModified with the same arguments.
        return ExportDataProvider.isDataModified(this, result, resultType);
    }

    /** Whether the data changed since it was last exported to exportTo (no share record yet). */
    @Override
    public boolean isDataModified(String exportTo, com.alrivik.feature.study.main.export.IExportManager.ExportResultType resultType) {
        return ExportDataProvider.isDataModified(this, exportTo, resultType);
    }

    @Override
    public List getPendingFutures() {
        return null;
    }

    @Override
    @NonNull
    public ShareExportData getExportParams() {
        // With no tasks the empty ShareExportData is returned; otherwise it gets one (taskId,
        // imagePath) pair and one page entry.
        ShareExportData shareExportData = new ShareExportData();
        PaintRemoveController2 paintRemoveController2 = this.owner;
        List<RemoveTask> taskList = PaintRemoveController2.getViewModel(paintRemoveController2).getTaskList();
        if (taskList.size() > 0) {
            RemoveTask removeTask = taskList.get(taskList.size() - 1);
            String taskId = removeTask.taskId;
            String imagePath = removeTask.imagePath;
            shareExportData.pairs.add(new Pair<>(taskId, imagePath));
            ShareExportData.ExportFileInfo exportFileInfo = new ShareExportData.ExportFileInfo();
            // The url comes from the original image's cache entry and the ossKey is the preview
            // path, while filePath and fileName describe the last task's result.
            exportFileInfo.url = PaintingsGroupView.getCacheContent(CacheManager.getInstance().getCacher().findByKey(PaintRemoveController2.getParams(this.owner).resolveName()));
            exportFileInfo.ossKey = PaintRemoveController2.getParams(this.owner).getPreviewPath();
            exportFileInfo.filePath = CacheItem.resolvePath(taskId);
            exportFileInfo.fileName = imagePath;
            shareExportData.pageInfos.add(exportFileInfo);
        }
        return shareExportData;
    }
}
