/*
 * Turns events from a report pipeline into flat string maps and commits each one as a stat event.
 * These events cover database insert and delete, file save, upload, the final report, retries and
 * retry counts. Each public method starts from buildEventMap, adds its own fields, writes numbers
 * with String.valueOf and booleans as "1" or "0", and hands the map to commitEvent. Nothing is
 * sent when no StatModule2 is registered.
 */
package app.stats4;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.http3.ReportInfo;

import app.module2.ModuleRegistry;
import app.module2.StatModule2;

public class DrcStatReporter {

    public static void reportDbInsert(ReportInfo reportInfo, boolean isSuccess, int afterInsertDbAllItemNum) {
        Map<String, String> stat = buildEventMap("db_insert");
        stat.put("rt", reportInfo.getReportName());
        stat.put("i_succ", isSuccess ? "1" : "0");
        // diff_size holds the item count in the database after the insert, as passed in.
        stat.put("diff_size", String.valueOf(afterInsertDbAllItemNum));
        commitEvent("ac_drc", 19999, "drc_stat", null, null, null, stat);
    }

    public static void reportDbDelete(int oneZipItemNum, long maxLogId, int afterDeleteDbAllItemNum, ReportInfo reportInfo, String reportZipPath, int exprieReportZipItems) {
        Map<String, String> stat = buildEventMap("db_delete");
        stat.put("rt", reportInfo.getReportName());
        // i_size is the item count of one zip, d_size the count left after deletion, and d_code
        // the count of expired report zip items.
        stat.put("i_size", String.valueOf(oneZipItemNum));
        stat.put("d_size", String.valueOf(afterDeleteDbAllItemNum));
        stat.put("max_id", String.valueOf(maxLogId));
        // Unlike reportSaveFile, the path goes in as given, so a null path becomes a null map
        // value.
        stat.put("file_path", reportZipPath);
        stat.put("d_code", String.valueOf(exprieReportZipItems));
        commitEvent("ac_drc", 19999, "drc_stat", null, null, null, stat);
    }

    public static void reportSaveFile(ReportInfo mCurrentReportInfo, int uploadStatusRetryRecord, int fileRequestCode, long errorCode, String reqId, String reqErrorData, String mFilePath, final long mFileReaderTs, final long readFileTs, final long saveFileTs, boolean isSuccess, int resultCode, long mFileSize) {
        final Map<String, String> stat = buildEventMap("save_file");
        stat.put("rt", mCurrentReportInfo.getReportName());
        stat.put("u_state", String.valueOf(uploadStatusRetryRecord));
        stat.put("u_req_code", String.valueOf(fileRequestCode));
        stat.put("u_status_code", String.valueOf(errorCode));
        stat.put("u_size", String.valueOf(mFileSize));
        stat.put("u_req_id", reqId);
        // TextUtils.isEmpty treats null as empty, so a null or empty error text becomes "" and
        // err_msg never holds null.
        stat.put("err_msg", TextUtils.isEmpty(reqErrorData) ? "" : reqErrorData);
        String filePath = TextUtils.isEmpty(mFilePath) ? "" : mFilePath;
        stat.put("file_path", filePath);
        // r_c and s_r are differences of the passed timestamps, read minus reader start and save
        // minus read. For example, reader 100, read 160 and save 175 give r_c 60 and s_r 15.
        stat.put("r_c", String.valueOf(readFileTs - mFileReaderTs));
        stat.put("s_r", String.valueOf(saveFileTs - readFileTs));
        stat.put("save_status", isSuccess ? "1" : "0");
        stat.put("save_err", String.valueOf(resultCode));
        commitEvent("ac_drc", 19999, "drc_stat", null, null, null, stat);
    }

    public static void reportUpload(ReportInfo currentReportInfo, boolean isRetry, int normalRetryCount, int statusCode, long errorCode, String reqId, String errorId, long uploadFileSize, long costTs) {
        final Map<String, String> stat = buildEventMap("upload");
        stat.put("rt", currentReportInfo.getReportName());
        // Here u_state carries the normal retry count, whereas reportSaveFile fills the same key
        // with the upload status retry record.
        stat.put("u_state", String.valueOf(normalRetryCount));
        stat.put("u_req_code", String.valueOf(statusCode));
        stat.put("u_status_code", String.valueOf(errorCode));
        stat.put("u_size", String.valueOf(uploadFileSize));
        stat.put("u_req_id", reqId);
        stat.put("err_msg", TextUtils.isEmpty(errorId) ? "" : errorId);
        stat.put("i_retry", isRetry ? "1" : "0");
        stat.put("cost_ts", String.valueOf(costTs));
        commitEvent("ac_drc", 19999, "drc_stat", null, null, null, stat);
    }

    public static void reportResult(ReportInfo currentReportInfo, int statusCode, long zipInfoLength) {
        final Map<String, String> stat = buildEventMap("report");
        stat.put("r_code", String.valueOf(statusCode));
        stat.put("rt", currentReportInfo.getReportName());
        stat.put("r_size", String.valueOf(zipInfoLength));
        commitEvent("ac_drc", 19999, "drc_stat", null, null, null, stat);
    }

    public static void reportRetry(ReportInfo currentReportInfo, String filePath, int uploadStatusRetryRecord, int uploadRetryCount, int fileRetryCount) {
        final Map<String, String> stat = buildEventMap("report_retry");
        stat.put("rt", currentReportInfo.getReportName());
        stat.put("file_path", filePath);
        stat.put("u_state", String.valueOf(uploadStatusRetryRecord));
        stat.put("retry_i", String.valueOf(uploadRetryCount));
        stat.put("retry_t", String.valueOf(fileRetryCount));
        commitEvent("ac_drc", 19999, "drc_stat", null, null, null, stat);
    }

    /**
     * No ReportInfo is passed, so this event has no rt field.
     */
    public static void reportRetryCount(int statusCode, int zipInfoLength) {
        final Map<String, String> stat = buildEventMap("retry_count");
        stat.put("retry_s", String.valueOf(statusCode));
        stat.put("retry_of", String.valueOf(zipInfoLength));
        commitEvent("ac_drc", 19999, "drc_stat", null, null, null, stat);
    }

    /**
     * Each event map starts with ev_ct set to the given kind and ev_ac set to ac_drc, the same
     * action id that every caller passes to commitEvent.
     */
    private static Map<String, String> buildEventMap(String eventKey) {
        final Map<String, String> stat = new HashMap<>();
        stat.put("ev_ct", eventKey);
        stat.put("ev_ac", "ac_drc");
        return stat;
    }

    /**
     * Every caller passes event id 19999 and key drc_stat, with null sub-event, label and page.
     */
    private static void commitEvent(String recvActionId, int recvEventId, String mKey, String recvSubEventId, String recvLabel, String recvPage, Map<String, String> recvEventValueMap) {
        final StatModule2 statModule = ModuleRegistry.getModule(StatModule2.class);
        // With no stat module registered, the event is dropped without any error.
        if (statModule == null) {
            return;
        }
        statModule.commit(recvActionId, recvEventId, mKey, recvSubEventId, recvLabel, recvPage, recvEventValueMap);
    }

}
