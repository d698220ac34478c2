package certprint;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.certificate.taobaoprint.CloudPrintManagerImpl;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;

import java.util.List;

import app.export2.ExportOptions;
import printing.PrintCallback;
import printing.PrintResult2;
import printing.ResourceInfo;

/**
 * Export type CERT_CLOUD_PRINT: sends the first exported certificate photo to cloud printing
 * (CloudPrintManagerImpl). While the job runs the handler gets a PrintResult with state 0 (it shows
 * its waiting view); state 1 when the job has ended (the view is dismissed). Print result code 0 is
 * a success, any other code is passed on as the export error.
 */
public class CertCloudPrintExporter extends PaperLocalExportManager.BaseExporter {
    private final CloudPrintManagerImpl printManager = new CloudPrintManagerImpl();

    public CertCloudPrintExporter(PaperLocalExportManager.ExportInput input) {
        super(IExportManager.ExportResultType.CERT_CLOUD_PRINT, false, input);
    }

    @Override
    public void runExport(ShareExportData data, final ExportCallback callback, ExportOptions options) {
        List<String> list = data.getFirstValues();
        // As the other exporters: no image is error 108 before anything starts.
        if (list == null || list.isEmpty()) {
            if (callback != null) {
                callback.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty");
            }
            return;
        }
        ResourceInfo source = new ResourceInfo();
        source.cacheId = list.get(0);
        // The certificate photo is a selfie, as for the cloud print entry of the file details page.
        source.statParams.put("entry", "default");
        source.statParams.put("tab_type", "selfie");
        source.statParams.put("sub_type", "selfie");
        if (callback != null) {
            callback.onExportResult(IExportManager.ExportResultType.CERT_CLOUD_PRINT, new CertPrintHelper.PrintResult(0));
        }
        printManager.startPrint(source, new PrintCallback() {
            @Override
            public void onResult(PrintResult2 result) {
                if (callback == null) {
                    return;
                }
                callback.onExportResult(IExportManager.ExportResultType.CERT_CLOUD_PRINT, new CertPrintHelper.PrintResult(1));
                if (result != null && result.getCode() == 0) {
                    ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                    params.isSuccess = true;
                    callback.onFilesReady(null, params);
                } else {
                    callback.onError(result != null ? result.getCode() : -1, result != null ? result.getMessage() : "");
                }
            }

            @Override
            public void onBindFinish() {
            }
        });
    }

    @Override
    public boolean handleResult(String[] files, ExportCallback.ExportParams params) {
        return false;
    }
}
