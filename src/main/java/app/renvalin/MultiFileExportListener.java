/*
 * Handles a server response that lists one download url per output image. It saves each url into
 * the work directory under an indexed jpg path. Every download shares one counter and one result
 * list through its own MultiFileUploadCallback. The export callback therefore fires once, after
 * the last download reports, not once per file. Errors are sent with a description of the share
 * data in front of the message.
 */
package app.renvalin;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.file2.FileUtils3;

class MultiFileExportListener implements ResultCallback {
    final String fileName;
    final ExportCallback callback;
    final ExportResultType resultType;
    final ShareExportData shareInfo;

    MultiFileExportListener(String fileName, ExportCallback callback, ExportResultType resultType,
        ShareExportData shareInfo) {
        this.fileName = fileName;
        this.callback = callback;
        this.resultType = resultType;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onError(int errorType, String resultMsg) {
        // The description of shareInfo comes first and the raw message is appended with no
        // separator.
        StringBuilder sb = new StringBuilder();
        sb.append(PaperLocalExportManager.describeExportData(shareInfo));
        sb.append(resultMsg);
        callback.onError(errorType, sb.toString());
    }

    @Override
    public void onSuccess(Object data) {
        CommonExportResponseData exportResponseData = (CommonExportResponseData) data;
        // The cast of null succeeds, so data is tested after the cast. An empty url list counts as
        // failure, because otherwise no download would start and the callback would never fire.
        if (data == null || exportResponseData.getData() == null
                || exportResponseData.getData().getMultiData() == null
                || exportResponseData.getData().getMultiData().isEmpty()) {
            onError(116, "no file data");
            return;
        }
        // Each per-file callback receives this same list and counter, which is how completion is
        // counted across all downloads.
        List results = new ArrayList<String>();
        AtomicInteger completedCount =  new AtomicInteger();
        for (int i = 0; i < exportResponseData.getData().getMultiData().size(); i++) {
            // The index makes each target path distinct. With three urls, indices 0, 1 and 2 give
            // three separate jpg paths in the work directory.
            String path = PaperLocalExportManager.buildExportFilePath(RenvaLinManager.getWorkDir(),fileName,"jpg",i);
            String url = exportResponseData.getData().getMultiData().get(i);
            MultiFileUploadCallback uploadCallback = new MultiFileUploadCallback(completedCount,
                    results, exportResponseData, callback, resultType);
            String desDir = RenvaLinManager.getWorkDir();
            // Creates the work directory before each save, so the save has a folder to write into.
            FileUtils3.ensureDir(desDir);
            PaperLocalExportManager.saveFileAndGetPath(url, desDir , path, uploadCallback);
        }
    }
}
