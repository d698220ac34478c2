/*
 * Each patch-stage callback runs in the same three steps: it first runs the base class handling,
 * then records a statistic through TinkerStats, then forwards the same arguments to the listener
 * set by setListener, if there is one. The statistic is sent whether or not a listener is set.
 * setListener and clearListener are synchronized with each other, while the callbacks read the
 * field without taking that lock.
 */
package app.tinker.stat;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

import app.patch.BasePatchLoadListener;
import app.patch.PatchLoadListener;

/**
 * 升级SDK的Listener，统计patch阶段的事件，并转发给设置的监听者。
 */
public class DelegatingPatchListener extends BasePatchLoadListener {

    /**
     * Holds the single forwarding target; null means callbacks still do base handling and
     * statistics but forward nothing.
     */
    private PatchLoadListener listener = null;

    public DelegatingPatchListener(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener, so only the most recently set one receives callbacks.
     */
    public synchronized void setListener(PatchLoadListener listener) {
        this.listener = listener;
    }

    public synchronized void clearListener() {
        this.listener = null;
    }

    @Override
    public void onPatchResult(File patchFile, int resultCode) {
        super.onPatchResult(patchFile, resultCode);
        TinkerStats.reportPatchCheckFailure(resultCode);
        // The field is read once into a local, so the null check and the call below see the same
        // reference even if clearListener runs in between.
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onPatchResult(patchFile, resultCode);
        }
    }

    @Override
    public void onPatchInfoChecked(File patchFile, SharePatchInfo patchInfo, String extractDir) {
        super.onPatchInfoChecked(patchFile, patchInfo, extractDir);
        // A fixed patch event, 430, is sent each time patch info passes its check, before
        // forwarding.
        TinkerStats.reportPatchEvent(430);
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onPatchInfoChecked(patchFile, patchInfo, extractDir);
        }
    }

    @Override
    public void onPatchFileCopied(File patchFile, String srcDir, String dstDir) {
        super.onPatchFileCopied(patchFile, srcDir, dstDir);
        TinkerStats.reportPatchEvent(438);
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onPatchFileCopied(patchFile, srcDir, dstDir);
        }
    }

    @Override
    public void onPatchExtractFailed(File patchFile, Throwable throwable) {
        super.onPatchExtractFailed(patchFile, throwable);
        // TinkerStats turns this into two reports with id 439: a plain event, then a message event
        // carrying the throwable's stack trace.
        TinkerStats.reportPatchApplyFailure(throwable);
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onPatchExtractFailed(patchFile, throwable);
        }
    }

    @Override
    public void onPatchApplied(File patchFile, File targetFile, String fileName, int fileType) {
        super.onPatchApplied(patchFile, targetFile, fileName, fileType);
        TinkerStats.reportPatchExtractFailure(fileType);
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onPatchApplied(patchFile, targetFile, fileName, fileType);
        }

    }

    @Override
    public void onDexOptFailed(File patchFile, List<File> dexFiles, Throwable throwable) {
        super.onDexOptFailed(patchFile, dexFiles, throwable);
        // The dex failure is classified by its message text into event 435, 436 or a 437 message
        // event with the stack trace.
        TinkerStats.reportPatchDexFailure(throwable);
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onDexOptFailed(patchFile, dexFiles, throwable);
        }
    }

    @Override
    public void onPatchCompleted(File patchFile, boolean success, long costTime) {
        super.onPatchCompleted(patchFile, success, costTime);
        // The outcome is reported as 450 or 451, followed by a duration bucket chosen in
        // TinkerStats.
        TinkerStats.reportPatchApplyCost(costTime, success);
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onPatchCompleted(patchFile, success, costTime);
        }
    }

    @Override
    public void onPatchRestart(Intent safeStartIntent) {
        super.onPatchRestart(safeStartIntent);
        // A restart request is recorded as fixed patch event 420 before the listener sees the
        // intent.
        TinkerStats.reportPatchEvent(420);
        PatchLoadListener listener = this.listener;
        if (listener != null) {
            listener.onPatchRestart(safeStartIntent);
        }
    }
}
