/*
 * Builds a report line, deflate-compresses it, optionally encrypts it, and queues it on
 * TaskRunner2 for ReportUploader2.uploadAndPersist. The result code of each call is reported
 * through DrcStatReporter. Loading the class creates the ReportScheduler, which registers the HTTP
 * listener that later starts DrcReporter runs.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import app.devicelog.LogLineBuilder;
import app.http3.ReportInfo;
import app.module2.CryptoModule;
import app.module2.ModuleRegistry;
import app.stats4.DrcStatReporter;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DeflaterOutputStream;

import app.logging2.Logger2;
import com.alrivik.files.util.TaskRunner2;

public class ReportUploader {
    private static ReportScheduler reporter;
    public static final int DEFAULT_RESULT = 0;

    static {
        new AtomicBoolean(false);
        reporter = new ReportScheduler();
    }

    /**
     * Returns -1 when no line is built, 0 when compression yields nothing, -2 when encryption
     * returns null, -3 when the final bytes are empty, and 1 when the data was queued.
     */
    public static int upload(Context context, ReportInfo reportInfo, String prefix, int code, String subPrefix, String rawDataPath, String params, Map<String, String> ext) {
        int result;
        reporter.getClass();
        byte[] data;
        long startTime = System.currentTimeMillis();
        String line = LogLineBuilder.buildReport(context, prefix, String.valueOf(code), subPrefix, rawDataPath, params, ext, null);
        if (TextUtils.isEmpty(line)) {
            result = -1;
        } else {
            byte[] data2 = line.getBytes();
            boolean needCrypto = false;
            if (data2 == null || data2.length == 0) {
                data = null;
            } else {
                try {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // Closing the DeflaterOutputStream finishes the compressed stream; it must
                    // happen before toByteArray or the trailing bytes would be missing.
                    DeflaterOutputStream ds = new DeflaterOutputStream(os);
                    ds.write(data2);
                    ds.close();
                    data = os.toByteArray();
                    try {
                        os.close();
                    } catch (Exception e) {
                        // the compressed bytes are already taken
                    }
                } catch (Exception e) {
                    data = null;
                }
            }
            if (data == null) {
                result = 0;
            } else {
                CryptoModule crypto = ModuleRegistry.getModule(CryptoModule.class);
                // Encryption applies only when a CryptoModule is registered and enabled; otherwise
                // the compressed bytes are sent as they are.
                if (crypto != null && crypto.isEnabled()) {
                    data = crypto.encrypt(data);
                    if (data == null) {
                        result = -2;
                        // Reported here because this path returns early and skips the common
                        // report at the end.
                        DrcStatReporter.reportResult(reportInfo, result, ext == null ? 0L : ext.toString().length());
                        return result;
                    }
                    needCrypto = true;
                }
                if (data.length == 0) {
                    result = -3;
                } else {
                    if (data.length != 0) {
                        // Copied into effectively final locals so the lambda can capture them.
                        byte[] finalData = data;
                        boolean finalCrypto = needCrypto;
                        TaskRunner2.run(() -> ReportUploader2.uploadAndPersist(reportInfo, finalCrypto, true, finalData, startTime));
                    }
                    Logger2.debug(line);
                    // 1 means only that the upload was queued; the upload itself runs later.
                    result = 1;
                }
            }
        }
        // The size metric is the length of ext's string form, or 0 when ext is null.
        DrcStatReporter.reportResult(reportInfo, result, ext == null ? 0L : ext.toString().length());
        return result;
    }
}
