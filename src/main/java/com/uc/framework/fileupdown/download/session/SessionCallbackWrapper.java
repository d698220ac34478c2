/*
 * Guards every outgoing call to a SessionCallback behind an enabled flag and a null check.
 * querySize calls the callback directly. Each notify method wraps its call in a Runnable handed to
 * ThreadManager.r with 2: simple events use anonymous Runnables, and record events use the small
 * task classes in this package, which read the package-private service field. Every
 * RemoteException is swallowed, so callers never learn whether the callback was reached. The flag
 * is checked when a method is called, not when its task later runs.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.SessionCallback;
import com.ucweb.common.util.thread.ThreadManager;

public class SessionCallbackWrapper {
    /**
     * Package-private so the task classes can reach it. If it is null, isAvailable is false and
     * every method returns before touching it.
     */
    final SessionCallback service;
    /**
     * Volatile so that a setEnabled call made on one thread is seen by the checks other threads
     * make. It starts out true.
     */
    private volatile boolean enabled = true;

    public SessionCallbackWrapper(SessionCallback sessionCallback) {
        this.service = sessionCallback;
    }

    /**
     * Synchronous, unlike the notify methods. It returns the callback's length for title, or 0
     * when the wrapper is unavailable or the remote call throws, so a result of 0 cannot tell an
     * empty length from a failure.
     */
    public long querySize(String title) {
        if (!isAvailable()) {
            return 0;
        }
        try {
            return this.service.getContentLength(title);
        } catch (RemoteException e) {
            return 0;
        }
    }

    public boolean isAvailable() {
        return this.enabled && this.service != null;
    }

    /**
     * Sends setTaskEnabled with the title and a fixed false.
     */
    public void notifyTaskName(final String title) {
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new Runnable() {
            public void run() {
                try {
                    SessionCallbackWrapper.this.service.setTaskEnabled(title, false);
                } catch (RemoteException e) {
                }
            }
        });
    }

    public void notifyError(final FileDownloadRecord record, final int reason, final String msg) {
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new Runnable() {
            public void run() {
                try {
                    SessionCallbackWrapper.this.service.reportError(record, reason, msg);
                } catch (RemoteException e) {
                }
            }
        });
    }

    public void notifyCode(final int code) {
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new Runnable() {
            public void run() {
                try {
                    SessionCallbackWrapper.this.service.notifyStatus(code);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * The start event is delivered as the callback's refreshRecord.
     */
    public void notifyStart(final FileDownloadRecord fileDownloadRecord) {
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new Runnable() {
            public void run() {
                try {
                    SessionCallbackWrapper.this.service.refreshRecord(fileDownloadRecord);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * The finish event is delivered as the callback's prepareRecord.
     */
    public void notifyFinish(final FileDownloadRecord fileDownloadRecord) {
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new Runnable() {
            public void run() {
                try {
                    SessionCallbackWrapper.this.service.prepareRecord(fileDownloadRecord);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * Affects only later calls: tasks already handed to ThreadManager still reach the service
     * after this is set to false.
     */
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /**
     * A folder record is handed to the service with the session it belongs to, which starts the
     * folder's own downloader.
     */
    public void notifyFolderDownload(String sessionId, FileDownloadRecord record, boolean fromScan, boolean start) {
        // sessionId is passed to SetFilePathTask as its path argument, so the service receives it
        // through setFilePath.
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new SetFilePathTask(this, record, sessionId));
    }

    public void notifyResolution(FileDownloadRecord record, String resolution, boolean transcoding, boolean fromUser) {
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new FinishRecordTask(this, record));
    }

    public void notifyProgress(FileDownloadRecord record) {
        if (!isAvailable()) {
            return;
        }
        // Sizes are read here, not when the task runs. For example, a record at 40 of 100 bytes is
        // sent as 40/100 even if it has moved on before the task executes.
        ThreadManager.r(2, new UpdateProgressTask(this, record, record.getDownloadedSize(), record.getTotalSize()));
    }

    public void notifyDownloaderProgress(long progress, FileDownloadRecord record) {
        if (!isAvailable()) {
            return;
        }
        // The progress value becomes LoadRecordTask's recordId and is sent as loadRecord's first
        // argument.
        ThreadManager.r(2, new LoadRecordTask(this, progress, record));
    }

    public void notifyConverting(FileDownloadRecord record) {
        if (!isAvailable()) {
            return;
        }
        ThreadManager.r(2, new FinishRecordTask(this, record));
    }

    public void notifyTransFail(FileDownloadRecord record) {
        if (!isAvailable()) {
            return;
        }
        // A transcoding failure is reported to the service as cancelRecord on the record.
        ThreadManager.r(2, new CancelRecordTask(this, record));
    }
}
