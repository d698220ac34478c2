/*
 * Handles qigsaw split load results by posting the work through ThreadManager.post, so it runs
 * later rather than inside the callback. For each loaded split it builds a field map with status
 * "1", timing, benchmark and the process name. For each failed split it builds one with status
 * "0", the error code and, when present, the throwable text. Failure handling runs the
 * loaded-split step first, then the failed-split step.
 */
package app.telvezo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitLoadReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadError;

public class SplitLoadReporter extends DefaultSplitLoadReporter {
    public SplitLoadReporter(Context appContext) {
        super(appContext);
    }

    /**
     * Handles loadedSplits through the given reporter's reportLoadOk before the failures. The raw
     * failedSplits list is cast item by item, so any element that is not a SplitLoadError throws
     * ClassCastException.
     */
    public static void reportLoadFailed(SplitLoadReporter reporter, String process, List splits, List failedSplits) {
        reporter.reportLoadOk(process, splits);
        for (Object o : failedSplits) {
            SplitLoadError split = (SplitLoadError) o;
            Map<String, String> stats = new HashMap<>();
            stats.put("split", split.splitName);
            stats.put("version", split.version);
            stats.put("builtin", split.builtIn ? "1" : "0");
            stats.put("master_md5", split.masterApkMd5);
            stats.put("process", process);
            stats.put("error_code", "" + split.errorCode);
            Throwable tr = split.throwable;
            if (tr != null) {
                stats.put("cause", tr.toString());
            }
            stats.put("status", "0");
        }
    }

    private void reportLoadOk(String process, @NonNull List<SplitBriefInfo> splits) {
        for (SplitBriefInfo split : splits) {
            Map<String, String> stats = new HashMap<>();
            stats.put("split", split.splitName);
            stats.put("version", split.version);
            stats.put("builtin", split.builtIn ? "1" : "0");
            stats.put("time_cost", split.getTimeCost() + "");
            stats.put("master_md5", split.masterApkMd5);
            stats.put("process", process);
            stats.put("benchmark", split.getBenchmark());
            stats.put("status", "1");
        }
    }

    @Override
    public void onLoadFailed(String process, @NonNull List<SplitBriefInfo> loadedSplits, @NonNull List<SplitLoadError> failedSplits, long cost) {
        super.onLoadFailed(process, loadedSplits, failedSplits, cost);
        // The default handling runs now; the posted task runs later and reads the same list
        // objects at that time.
        ThreadManager.post(0, () -> reportLoadFailed(this, process, loadedSplits, failedSplits));
    }

    @Override
    public void onLoadOK(String process, @NonNull List<SplitBriefInfo> loadedSplits, long cost) {
        // The default success handling is not invoked here; only the posted step runs.
        ThreadManager.post(0, () -> reportLoadOk(process, loadedSplits));
    }
}
