package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportData;

import java.util.List;

/**
 * The office export Pic2OfficeTask starts once the page urls are complete (urls[0], filled by
 * FilledUrlsCallback when some were blank): the export data's pages go to the office conversion
 * through PaperLocalExportManager.exportTextToOffice (docType 3, layout 2; it moves to docType 5
 * for version 3/4 page html), answered on the callback.
 */
public final class OfficeExportRunnable implements Runnable {
    private final List[] urls;
    private final ShareExportData exportData;
    private final IExportManager.ExportResultType resultType;
    private final ShareExportConstants.OcrVersion ocrVersion;
    private final List items;
    private final ResultCallback resultCallback;

    public OfficeExportRunnable(List[] urls, ShareExportData exportData, IExportManager.ExportResultType resultType,
                                ShareExportConstants.OcrVersion ocrVersion, List items, ResultCallback resultCallback) {
        this.urls = urls;
        this.exportData = exportData;
        this.resultType = resultType;
        this.ocrVersion = ocrVersion;
        this.items = items;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        PaperLocalExportManager.exportTextToOffice(null, resultType, exportData, 3, 2, null, resultCallback);
    }
}
