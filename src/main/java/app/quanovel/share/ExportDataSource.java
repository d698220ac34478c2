/*
 * Extends the share-export params provider with a cover path, an asset-upload task record and
 * per-destination queries on export results and data changes, keyed by destination and result
 * type.
 */
package app.quanovel.share;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportParamsProvider;

public interface ExportDataSource extends ShareExportParamsProvider {

    String getCoverPath();

    AssetIncreaseTaskRecord getAssetIncreaseTaskRecord();

    boolean hasExportResult(String exportTo, IExportManager.ExportResultType resultType);

    boolean isDataModified(String exportTo, IExportManager.ExportResultType resultType);
}
