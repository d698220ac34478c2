/*
 * Receives a multi-page export response and saves each page as a JPEG in the export directory.
 * Every page save gets its own MultiPageSaveCallback. All of them share one path list, and the one
 * for the last index reports the collected paths to the export callback. An empty or missing page
 * list becomes error 116.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MiniProgramShareCallback, onError calls callback without a null check, so callback must
 * be set.
 */
class MultiImageExportCallback implements ResultCallback<CommonExportResponseData> {

    final String baseName;
    final ExportCallback callback;
    final ShareExportData exportRequest;

    MultiImageExportCallback(String baseName, ExportCallback callback, ShareExportData exportRequest) {
        this.baseName = baseName;
        this.callback = callback;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onError(int errCode, String error) {
        String label = PaperLocalExportManager.describeExportData(exportRequest);
        // For example, label "X " and error "timeout" give "X timeout".
        String detail = label + error;
        callback.onError(errCode, detail);
    }

    @Override
    public void onSuccess(CommonExportResponseData model) {
        CommonExportResponseData camResp = (CommonExportResponseData) model;
        // Each level is checked, so a partial response cannot throw while being read.
        if (camResp == null || camResp.getData() == null || camResp.getData().getMultiData() == null
                || camResp.getData().getMultiData().isEmpty()) {
            onError(116, "no file data");
            return;
        }
        File dir = PaperLocalExportManager.JpegExporter.getExportDirectory();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < camResp.getData().getMultiData().size(); i++) {
            // The page index goes into the file path so that pages saved under one baseName keep
            // separate files.
            String desPath = PaperLocalExportManager.buildExportFilePath(dir.getAbsolutePath(), baseName, "jpg", i);
            //图片保存至相册
            String data = camResp.getData().getMultiData().get(i);
            // paths is the one list every page callback adds to; the callback for the last index
            // turns it into the reported array.
            PaperLocalExportManager.saveFileAndGetPath(data, dir.getAbsolutePath(), desPath, new MultiPageSaveCallback(paths,i,camResp,callback));
        }
    }
}
