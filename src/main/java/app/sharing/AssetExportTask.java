/*
 * Supplies the share/export data for a single document item. Its pending future downloads the
 * document to a local file through SaveImageResolver, and that future is cached in uploadFuture
 * between calls. The cover comes from the handler's asset item. The task reports one page, has no
 * upload record, and returns an empty ShareExportData.
 */
package app.sharing;

import android.text.TextUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportDataSource;
import com.alrivik.feature.study.shareexport.ShareExportDataUtils;

import app.lorverex.item.NamedItem;

import java.util.Arrays;
import java.util.List;

class AssetExportTask implements ShareExportDataSource {
    final AssetDocExportHandler presenter;
    final AssetDocItem item;
    /**
     * Cached download future; it is reused until the item has no local path.
     */
    private ListenableFuture<Boolean> uploadFuture;

    AssetExportTask(AssetDocExportHandler assetDocExportHandler, AssetDocItem assetDocItem) {
        this.presenter = assetDocExportHandler;
        this.item = assetDocItem;
    }

    @Override
    public boolean hasPendingFutures() {
        // Always reports pending work, so callers ask getPendingFutures before exporting.
        return true;
    }

    @Override
    public List<ListenableFuture<Boolean>> getPendingFutures() {
        // The file-name LiveData value becomes the prefix of the saved file name; it can be null
        // if nothing has been posted.
        final String format = this.presenter.mViewModel.getFileName().getValue();
        // download again when not started yet or the local copy is missing
        if (uploadFuture == null || TextUtils.isEmpty(this.item.getLocalPath())) {
            uploadFuture = CallbackToFutureAdapter.getFuture(new SaveImageResolver(this.item, format));

        }
        return Arrays.asList(this.uploadFuture);
    }

    @Override
    public ShareExportData getExportParams() {
        return new ShareExportData();
    }

    @Override
    public AssetIncreaseTaskRecord getUploadRecord() {
        // No upload record exists for this source.
        return null;
    }

    @Override
    public int getCount() {
        return ShareExportDataUtils.getPageCount(this);
    }

    @Override
    public boolean hasMultiplePages() {
        return false;
    }

    @Override
    public boolean isDataModified(String scene, IExportManager.ExportResultType iExportManager$ExportResultType) {
        return ShareExportDataUtils.isDataModified(this, scene, iExportManager$ExportResultType);
    }

    @Override
    public void setKeepRecord(boolean z) {
    }

    @Override
    public NamedItem getCoverPath() {
        String coverUrl;
        String coverPath;
        // By default the cover uses the asset item's preview URL and detail path.
        coverUrl = AssetDocExportHandler.getAssetItem(this.presenter).getPreviewUrl();
        coverPath = AssetDocExportHandler.getAssetItem(this.presenter).getDetailPath();
        // fall back to the first sub picture when there is no preview url
        if (TextUtils.isEmpty(coverUrl) && AssetDocExportHandler.getAssetItem(this.presenter).getSubPicList() != null
                && !AssetDocExportHandler.getAssetItem(this.presenter).getSubPicList().isEmpty()) {
            // Only the first sub picture is used; its path comes from converting that single item
            // to an AssetModel. If the preview URL is empty and there are no sub pictures, the
            // empty URL is returned with the detail path.
            AssetItem subItem = (AssetItem) AssetDocExportHandler.getAssetItem(this.presenter).getSubPicList().get(0);
            coverUrl = subItem.getPreviewUrl();
            coverPath = AssetModel.toModels(Arrays.asList(subItem), false).get(0).getPreviewPath();

        }
        return new NamedItem(coverUrl, coverPath);
    }
}
