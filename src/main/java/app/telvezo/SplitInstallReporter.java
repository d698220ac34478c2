/*
 * Turns qigsaw split install results into stat events, one event per split, all sent with id 19999
 * under page_bundle/split_install. Each callback hands splits that installed to reportInstallOk
 * and splits that failed to reportInstallFailed. It passes async true for the deferred callbacks
 * and false for the start callbacks. Successes carry status "1" with timing, benchmark and an
 * optional install flag; failures carry status "0" with the error code and, when present, the
 * throwable text.
 */
package app.telvezo;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.alrivik.business.stat.StatAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stat4.StatEvent;

import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitInstallReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitInstallError;

public class SplitInstallReporter extends DefaultSplitInstallReporter {
    public SplitInstallReporter(Context appContext) {
        super(appContext);
    }

    /**
     * Builds a fresh map per split, so an empty list sends nothing. install_flag is set only for
     * values 1 and 2; any other value leaves the key out.
     */
    private void reportInstallOk(@NonNull List<SplitBriefInfo> splits, boolean async) {
        for (SplitBriefInfo split : splits) {
            Map<String, String> stats = new HashMap<>();
            stats.put("split", split.splitName);
            stats.put("version", split.version);
            stats.put("builtin", split.builtIn ? "1" : "0");
            stats.put("time_cost", split.getTimeCost() + "");
            stats.put("master_md5", split.masterApkMd5);
            stats.put("benchmark", split.getBenchmark());
            if (split.getInstallFlag() == 2) {
                stats.put("install_flag", "2");
            } else if (split.getInstallFlag() == 1) {
                stats.put("install_flag", "1");
            }
            stats.put("status", "1");
            // Inverted encoding: async (deferred) installs report "0" and start installs report
            // "1".
            stats.put("install_type", async ? "0" : "1");
            StatAgent.onEvent(19999, StatEvent.create("page_bundle", "split_install", "spm_bundle"), stats);
        }
    }

    private void reportInstallFailed(@NonNull List<SplitInstallError> splits, boolean async) {
        for (SplitInstallError split : splits) {
            Map<String, String> stats = new HashMap<>();
            stats.put("split", split.splitName);
            stats.put("version", split.version);
            stats.put("builtin", split.builtIn ? "1" : "0");
            stats.put("master_md5", split.masterApkMd5);
            stats.put("error_code", split.errorCode + "");
            Throwable tr = split.throwable;
            if (tr != null) {
                // cause is the throwable's toString(), its class name plus message, and is left
                // out when there is no throwable.
                stats.put("cause", tr.toString());
            }
            stats.put("status", "0");
            stats.put("install_type", async ? "0" : "1");
            StatAgent.onEvent(19999, StatEvent.create("page_bundle", "split_install", "spm_bundle"), stats);
        }
    }

    @Override
    public void onStartInstallFailed(@NonNull List<SplitBriefInfo> installedSplits, @NonNull SplitInstallError failedSplit, long cost) {
        super.onStartInstallFailed(installedSplits, failedSplit, cost);
        reportInstallOk(installedSplits, false);
        List<SplitInstallError> failedSplits = new ArrayList<>();
        failedSplits.add(failedSplit);
        reportInstallFailed(failedSplits, false);
    }

    @Override
    public void onDeferredInstallFailed(@NonNull List<SplitBriefInfo> installedSplits, @NonNull List<SplitInstallError> failedSplits, long cost) {
        super.onDeferredInstallFailed(installedSplits, failedSplits, cost);
        reportInstallOk(installedSplits, true);
        reportInstallFailed(failedSplits, true);
    }

    @Override
    public void onDeferredInstallOK(@NonNull List<SplitBriefInfo> splits, long cost) {
        splits.toString();
        reportInstallOk(splits, true);
    }

    @Override
    @SuppressLint({"LongLogTag"})
    public void onStartInstallOK(@NonNull List<SplitBriefInfo> splits, long cost) {
        splits.toString();
        reportInstallOk(splits, false);
    }
}
