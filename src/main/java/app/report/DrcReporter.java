/*
 * Uploads stored DRC report records, newest first, one at a time, and removes each record's
 * database row and file once it has been handled. start() schedules resendPending on TaskRunner2,
 * which trims the store to 30 records and then schedules uploadNext. uploadNext reads the newest
 * record's file and hands the bytes to ReportUploader2; the upload callback, onUploadFinished,
 * cleans up and schedules the next uploadNext. The running flag is true while this chain is
 * active, and it keeps start() from launching a second chain. The static enabled flag and a limit
 * of 30 uploads per run decide whether the chain continues.
 */
package app.report;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.http3.ReportInfo;
import app.stats4.DrcStatReporter;

import com.uc.anticheat.drc.DRCReportType;
import com.uc.anticheat.drc.store.DRCRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import drc.db.DrcRecordStats;
import drcutil.DrcConstants;
import app.fileio2.FileUtils2;
import app.logging2.Logger2;
import com.alrivik.files.util.TaskRunner2;

public class DrcReporter {
    private static boolean enabled = true;
    private int retryCount = 0;
    private int startCount = 0;
    private boolean running = false;

    /**
     * Deletes the given rows and reports how many were actually deleted; sceneType records why: 0
     * file missing, 1 file empty or unreadable, 2 after an upload, 3 pruned as overflow.
     */
    private void reportRecords(List<Long> list, long maxId, ReportInfo reportInfo, String reportPath, int sceneType) {
        int deleteRecords = DrcRecordStats.deleteRecords(list);
        DrcStatReporter.reportDbDelete(list.size(), maxId, deleteRecords, reportInfo, reportPath, sceneType);
    }

    /**
     * Runs as the upload callback. The record's row and file are removed whatever result code came
     * back, so each record is attempted only once.
     */
    public static void onUploadFinished(DrcReporter reporter, ReportInfo reportInfo, String reportPath, List records, long recordId, File record, ReportUploader2.UploadResult result) {
        reporter.getClass();
        DrcStatReporter.reportRetry(reportInfo, reportPath, result.resultCode, reporter.retryCount, reporter.startCount);
        reporter.reportRecords(records, recordId, reportInfo, reportPath, 2);
        FileUtils2.delete(record);
        reporter.running = false;
        // retryCount counts uploads finished in the current run; start() resets it, so each start
        // allows up to 30 uploads.
        int i = reporter.retryCount + 1;
        reporter.retryCount = i;
        // Continue with the next stored record, at most 30 per run
        if (enabled && i < 30) {
            reporter.running = true;
            TaskRunner2.run(() -> uploadNext(reporter));
        }
    }

    /**
     * Returns false without doing anything while a run is active; otherwise resets the per-run
     * count, bumps the start count and schedules the pruning pass.
     */
    public boolean start() {
        if (this.running) {
            return false;
        }
        this.retryCount = 0;
        this.startCount++;
        TaskRunner2.run(() -> resendPending(this));
        return true;
    }

    /**
     * enabled is static, so this affects every instance; false stops onUploadFinished from
     * chaining further uploads but does not cancel one already sent.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void resendPending(DrcReporter reporter) {
        reporter.getClass();
        int totalCount = DrcRecordStats.countRecords();
        if (totalCount > 0) {
            // The second value is the overflow that will be dropped, e.g. 35 stored gives (35, 5),
            // 20 stored gives (20, 0).
            DrcStatReporter.reportRetryCount(totalCount, totalCount > 30 ? totalCount - 30 : 0);
        }
        // Keep at most 30 stored records; the oldest ones beyond that are dropped
        if (totalCount > 30) {
            int retryCount = totalCount - 30;
            // The excess count is passed as the row limit with ascending DB_TIME, so with 35
            // records the 5 oldest are fetched.
            List<DRCRecord> records = DrcRecordStats.queryRecords(null, null, null, "DB_TIME ASC", String.valueOf(retryCount));
            if (records.size() > 0) {
                long lastRecordId = 0;
                List<Long> recordIds = new ArrayList<>();
                for (DRCRecord record : records) {
                    recordIds.add(Long.valueOf(record.getRecordId()));
                    String filePath = record.getFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        FileUtils2.delete(new File(filePath));
                    }
                    // Tracks the highest record id among the pruned rows for the delete report.
                    if (lastRecordId < record.getRecordId()) {
                        lastRecordId = record.getRecordId();
                    }
                }
                reporter.reportRecords(recordIds, lastRecordId, DRCReportType.UNKNOW, "", 3);
            }
        }
        reporter.running = true;
        TaskRunner2.run(() -> uploadNext(reporter));
    }

    public static void uploadNext(final DrcReporter reporter) {
        reporter.getClass();
        // Descending DB_TIME with limit 1 picks the single newest record.
        List<DRCRecord> records = DrcRecordStats.queryRecords(null, null, null, "DB_TIME DESC", "1");
        if (records.size() > 0) {
            DRCRecord drcRecord = records.get(0);
            final ReportInfo reportInfo = drcRecord.getReportType();
            final String reportPath = drcRecord.getFilePath();
            final File record = new File(reportPath);
            final List<Long> recordIds = new ArrayList<>();
            final long lastRecordId = drcRecord.getRecordId();
            recordIds.add(Long.valueOf(lastRecordId));
            // With no file there is nothing to send: the row is dropped, and the chain ends here
            // without scheduling another uploadNext.
            if (!record.exists()) {
                reporter.reportRecords(recordIds, lastRecordId, reportInfo, reportPath, 0);
                reporter.running = false;
                return;
            }
            byte[] data2 = null;
            BufferedInputStream is = null;
            try {
                if (record.exists()) {
                    is = new BufferedInputStream(new FileInputStream(record));
                    data2 = DrcConstants.readBytes(is);
                } else {
                    int code = DrcConstants.DEFAULT_CODE;
                }
            } catch (Exception e) {
                Logger2.error("Some errors:" + e.getMessage());
            } finally {
                DrcConstants.closeQuietly(is);
            }
            // A read error leaves data2 null, so read failures and empty files both take this
            // branch.
            if (data2 == null || data2.length == 0) {
                reporter.reportRecords(recordIds, lastRecordId, reportInfo, reportPath, 1);
                FileUtils2.delete(record);
                reporter.running = false;
            } else {
                final ReportInfo reportType = drcRecord.getReportType();
                final boolean crypto = drcRecord.isEncrypt();
                final boolean deflate = drcRecord.isDeflate();
                final byte[] bytes = data2;
                // The callback captures the record's ids and file so onUploadFinished can delete
                // exactly this record.
                ValueCallback<ReportUploader2.UploadResult> callback = result -> onUploadFinished(reporter, reportInfo, reportPath, recordIds, lastRecordId, record, result);
                TaskRunner2.run(() -> ReportUploader2.uploadWithCallback(reportType, crypto, deflate, bytes, callback));
            }
        } else {
            // An empty store ends the chain.
            reporter.running = false;
        }
    }
}
