/*
 * Supplies the pose photo to the shared export flow. getExportParams reads the certificate model
 * from the manager's view model and takes the first export param whose imgType is "pose". It
 * returns that param's cache id and uri, with the model's background color name. Modification
 * checks and the cover path go through ExportDataProvider; the asset record comes from the
 * manager.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportData;

import java.util.Iterator;
import java.util.List;

import app.quanovel.share.ExportDataProvider;
import app.quanovel.share.ExportDataSource;

class PoseExportSource implements ExportDataSource {
    final CalveBexEditWindowManager manager;

    PoseExportSource(CalveBexEditWindowManager calveBexEditWindowManager) {
        this.manager = calveBexEditWindowManager;
    }

    @Override // app.quanovel.share.ExportDataSource
    public List getPendingFutures() {
        return null;
    }

    @Override // app.quanovel.share.ExportDataSource
    @NonNull
    public ExportData getExportParams() {
        ExportData exportData = new ExportData();
        // Cast because the live data value is read untyped here; a null model would throw at the
        // next call.
        CertificateModel certificateModel = (CertificateModel) CalveBexEditWindowManager.getEditorVModel(this.manager).getCertificateLiveData().getValue();
        List<ExportParam> exportParams = certificateModel.getExportParams();
        // A null or empty list returns the empty ExportData, still non-null as @NonNull requires.
        if (exportParams != null && !exportParams.isEmpty()) {
            Iterator<ExportParam> it = exportParams.iterator();
            ExportParam exportParam = null;
            while (it.hasNext()) {
                ExportParam param = it.next();
                // First "pose" entry wins; later ones are ignored.
                if (TextUtils.equals(param.imgType, "pose")) {
                    exportParam = param;
                    break;
                }
            }
            if (exportParam != null) {
                // Only the cache id is set; the pair's second element is null.
                exportData.pairs.add(new Pair<>(exportParam.cacheId, null));
                ExportData.ExportFileInfo exportFileInfo = new ExportData.ExportFileInfo();
                // The url field carries the background color name, not an address.
                exportFileInfo.url = certificateModel.getBgColorName();
                // The file path is the export param's uri.
                exportFileInfo.filePath = exportParam.uri;
                exportData.pageInfos.add(exportFileInfo);
            }
        }
        return exportData;
    }

    @Override // app.quanovel.share.ExportDataSource
    public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
        // The manager builds the asset record for this export.
        return CalveBexEditWindowManager.buildAssetRecord(this.manager);
    }

    @Override // app.quanovel.share.ExportDataSource
    public boolean hasExportResult(String filePath, IExportManager.ExportResultType exportType) {
        // Same provider check and arguments as isDataModified.
        return ExportDataProvider.isDataModified(this, filePath, exportType);
    }

    /** Whether the data changed since it was last exported to exportTo (no share record yet). */
    @Override
    public boolean isDataModified(String exportTo, com.alrivik.feature.study.main.export.IExportManager.ExportResultType resultType) {
        return ExportDataProvider.isDataModified(this, exportTo, resultType);
    }

    @Override // app.quanovel.share.ExportDataSource
    public boolean hasPendingFutures() {
        // Returns true regardless of getPendingFutures.
        return true;
    }

    @Override // app.quanovel.share.ExportDataSource
    public String getCoverPath() {
        // Cover is the first image path the provider finds for this source.
        return ExportDataProvider.getFirstImagePath(this);
    }
}
