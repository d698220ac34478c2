/*
 * Mutable holder for one export result, read by ShareExportReporter when it builds its event.
 */
package app.scan.visualresult;

import com.alrivik.feature.study.main.export.IExportManager;

public class ExportResultInfo {
    public String page;
    public long startTime = 0;
    public String fileName;
    public int errCode = 0;
    public String errMsg;
    public IExportManager.ExportResultType exportType;
}
