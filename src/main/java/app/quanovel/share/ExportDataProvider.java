/*
 * Static helpers over an ExportDataSource: one resolves the local path of the first exported item
 * through the shared CacheManager, and the other asks ShareExportRecorder whether the current
 * export params and share target still lack an export record.
 */
package app.quanovel.share;

import android.text.TextUtils;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.List;

public final class ExportDataProvider {

    public static String getFirstImagePath(ExportDataSource exportDataSource) {
        List<String> filePaths = exportDataSource.getExportParams().getFirstValues();
        // An empty list gives "", which skips the cache lookup so the method returns null.
        String firstFileId = filePaths.isEmpty() ? "" : filePaths.get(0);
        if (!TextUtils.isEmpty(firstFileId)) {
            CacheItem item = CacheManager.getInstance().getCacher().get(firstFileId);
            // File entries give their file path and smart-image entries their second path; any
            // other or missing cache entry falls through to null.
            if (item instanceof CacheItem.FileCache) {
                return ((CacheItem.FileCache) item).getFilePath();
            } else if (item instanceof CacheItem.SmartImageCache) {
                return ((CacheItem.SmartImageCache) item).getPath2();
            }
        }
        return null;
    }

    public static boolean isDataModified(ExportDataSource exportDataSource, String shareTarget,
                                         IExportManager.ExportResultType type) {
        ShareRecordKey recordKey = ShareRecordKey.of(exportDataSource.getExportParams(), shareTarget);
        boolean isModified;
        // A null type asks whether any record exists for the key; otherwise only that result type
        // is checked.
        if (type == null) {
            isModified = ShareExportRecorder.getInstance().hasRecords(recordKey);
        } else {
            isModified = ShareExportRecorder.getInstance().hasRecord(recordKey, type);
        }
        // Inverted so that true means no matching record was found, which the method reports as
        // modified data.
        isModified = !isModified;

        CamExportLog.logDebug("IQuanoVelDataProvider", "isDataHasModified : " + isModified);
        return isModified;
    }


}
