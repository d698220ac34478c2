/*
 * Handles the save result of one page in a multi-page image export. A saved path is added to the
 * list shared by all pages and passed to the system broadcast helper. Only the callback for the
 * last page index reports, handing every collected path to the export callback with the gallery
 * dialog option.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import java.util.List;

import app.context2.AppContextHolder;

public final class MultiPageSaveCallback implements android.webkit.ValueCallback {
    /**
     * The same list is passed to every page's callback, so entries build up across pages.
     */
    public final List paths;
    public final int index;
    public final CommonExportResponseData responseData;
    public final ExportCallback callback;

    public MultiPageSaveCallback(List list, int i, CommonExportResponseData commonExportResponseData, ExportCallback exportCallback) {
        this.paths = list;
        this.index = i;
        this.responseData = commonExportResponseData;
        this.callback = exportCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        List paths = this.paths;
        int i = this.index;
        ExportCallback exportCallback = this.callback;
        String saveFilePath = (String) obj;
        try {
            // An empty save path is skipped, so the reported array can have fewer entries than
            // there are pages.
            if (!TextUtils.isEmpty(saveFilePath)) {
                paths.add(saveFilePath);
                ScreenMetrics.instance.sendBroadcast(AppContextHolder.getAppContext(), saveFilePath);
            }
        } catch (Exception unused) {
        }
        List multiData = this.responseData.getData().getMultiData();
        // For example, with 3 pages, indices 0 and 1 return here and index 2 reports.
        if (i < multiData.size() - 1) {
            return;
        }
        try {
            String[] strArr = (String[]) paths.toArray(new String[paths.size()]);
            ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
            exportParams.isShowDialog = false;
            exportParams.openDialog = ExportCallback.OpenDialog.GALLERY;
            exportCallback.onFilesReady(strArr, exportParams);
        } catch (Exception unused2) {
            // If building the result throws, the callback gets null paths and null params.
            exportCallback.onFilesReady(null, null);
        }
    }
}
