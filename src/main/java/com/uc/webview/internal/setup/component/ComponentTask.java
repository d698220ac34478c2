/*
 * Base for a component install job that first tries files already on disk and otherwise schedules
 * a download. startDownload builds the current item from the subclass's URL. If the item's extract
 * directory passes the checker, it reports local success and stops. Otherwise it schedules a
 * ComponentTaskRunnable after a random delay, reporting the planned time and the outcome for the
 * path stored under the component's settings key. The local and remote reports are created lazily
 * from the current item, so they should be requested only after it is set.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.GlobalSettings;
import com.uc.webview.base.io.FileRemover;
import com.uc.webview.base.task.TaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class ComponentTask implements ComponentTaskApi {
    public final String componentName;
    public final ComponentInfo componentInfo;
    public final FileChecker checker;
    public final StatusListener statusListener;
    public FileItem currentItem;
    public StatusReport localReport;
    public StatusReport remoteReport;

    /**
     * Constant true, so the check in isLocalFileValid never runs.
     */
    private static final boolean assertionsOff = true;

    public ComponentTask(String str, ComponentInfo componentInfo, FileChecker fileChecker, StatusRecorder statusListener) {
        this.componentName = str;
        this.componentInfo = componentInfo;
        this.checker = fileChecker;
        this.statusListener = statusListener;
    }

    /**
     * On a passing check, the install directory removal is called with this file as its
     * one-element list and true is returned. On a failing check, the checker code is reported and
     * the candidate is deleted, as a directory or as a single file.
     */
    public final boolean installLocalFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        int code = this.checker.check(file);
        if (ResultCode.isSuccess(code)) {
            FileRemover.deleteDirectory(this.componentName, this.componentInfo.installDir, true, new ArrayList(Arrays.asList(new File[]{file})));
            return true;
        }
        this.statusListener.onStatus(code);
        if (file.isDirectory()) {
            FileRemover.deleteDirectory(this.componentName, file, false, null);
        } else {
            FileRemover.deleteFile(file, this.componentName);
        }
        return false;
    }

    public void startDownload(int i) {
        int i2 = 2;
        int i3 = 1;
        String downloadUrl = getDownloadUrl();
        // Without a URL no new item is created and the task goes straight to scheduling.
        if (!TextUtils.isEmpty(downloadUrl)) {
            this.currentItem = new FileItem(this.componentInfo, downloadUrl);
            if (isLocalFileValid()) {
                StatusListener statusListener = this.statusListener;
                String str = GlobalSettings.get(this.componentInfo.settingsKey, "");
                // Progress flag: 0 for no setting or "disable", 1 if the stored path passes
                // installLocalFile, and 2 if it fails.
                if (TextUtils.isEmpty(str) || "disable".equals(str)) {
                    i2 = 0;
                } else if (installLocalFile(new File(str))) {
                    i2 = 1;
                }
                statusListener.onStatus(-101, new ProgressInfo("LocalValid", i2));
                // Returns early so no download is scheduled.
                this.statusListener.onStatus(-121, getLocalReport());
                return;
            }
        }
        ComponentTaskRunnable componentTaskRunnable = new ComponentTaskRunnable(this);
        // Delay in milliseconds; for example 2500 is shown as 2.5s next to the clock time it
        // fires.
        long delay = RandomDelay.next(DelayConfig.download);
        String format = String.format("Download at %s (delay %.1fs)", new Object[]{SetupUtils.formatTimeOffset(delay), Float.valueOf(((float) delay) / 1000.0f)});
        StatusListener statusListener2 = this.statusListener;
        String str2 = GlobalSettings.get(this.componentInfo.settingsKey, "");
        // Same mapping as above, computed again for the download status.
        if (TextUtils.isEmpty(str2) || "disable".equals(str2)) {
            i3 = 0;
        } else if (!installLocalFile(new File(str2))) {
            i3 = 2;
        }
        statusListener2.onStatus(i, new ProgressInfo(format, i3));
        TaskScheduler.schedule(this.componentName, componentTaskRunnable, new ErrorRunnable(-151, this.statusListener), delay);
    }

    public final boolean isLocalFileValid() {
        if (!assertionsOff) {
            if (this.currentItem == null || TextUtils.isEmpty(this.currentItem.url)) {
                throw new AssertionError();
            }
        }
        // Valid means the extract directory exists and passes the checker. A failing directory is
        // deleted as a side effect.
        return installLocalFile(this.currentItem.extractDir);
    }

    public final StatusReport getLocalReport() {
        if (this.localReport == null) {
            this.localReport = new StatusReport(this.componentInfo, this.currentItem);
        }
        return this.localReport;
    }

    public final StatusReport getRemoteReport() {
        if (this.remoteReport == null) {
            this.remoteReport = new StatusReport(this.componentInfo, this.currentItem);
        }
        return this.remoteReport;
    }

    public boolean isSilent() {
        return this.componentInfo.silent;
    }

    /**
     * Hook called by the extraction client when extraction fails; does nothing by default.
     */
    public void onFailure() {
    }

    /**
     * Hook called by the extraction client when verification fails; does nothing by default.
     */
    public void onCheckFailed() {
    }

    public abstract String getDownloadUrl();
}
