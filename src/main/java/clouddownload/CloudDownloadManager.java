/*
 * Coordinates pausing and resuming cloud-drive downloads around network changes and resets. The
 * instance methods choose a DownloadServiceConnector callback, and each callback, once the service
 * is ready, runs one of the static helpers through ThreadManager.execute with the
 * FileDownloadManager2 it received. The volatile mInited flag is shared by the helpers and the
 * network handlers: reset clears it, and the handlers do nothing while it is false. Pausing works
 * on queued and downloading records, resuming on suspended ones, and each ends by posting a result
 * through ThreadManager.
 */
package clouddownload;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloader;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.download.folder.FolderDownloaderManager;
import com.ucweb.common.util.thread.ThreadManager;

public class CloudDownloadManager {

    /**
     * Set by the static helpers and cleared by reset. It is volatile because those writes happen
     * in executed tasks while the network handlers read it.
     */
    private volatile boolean mInited;

    public static void postResumeResult(CloudDownloadManager manager, boolean success) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw null;
        }
        ThreadManager.post(2, () -> postResumeResult(manager, success));
    }

    public static void postPauseResult(CloudDownloadManager manager, int networkState) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw null;
        }
        ThreadManager.post(2, () -> postPauseResult(manager, networkState));
    }

    /**
     * Reached from DownloadRetryListener with the network state it captured. That state is passed
     * on so the posted pause result carries it.
     */
    public static void pauseOnNetworkChange(CloudDownloadManager manager, FileDownloadManager2 downloadManager, int networkState) {
        if (!TextUtils.isEmpty(null) && !manager.mInited) {
            try {
                CloudDriveDownloader.getInstance().startSessions();
                manager.mInited = true;
            } catch (Throwable e) {
                e.getMessage();
            }
        }
        manager.pauseFolderTasks(downloadManager, null, networkState);
    }

    /**
     * Reached from DownloadSuspendListener. It restarts a session for each suspended folder
     * record, skipping file records, then sets retain-on-failure and posts a successful resume
     * result. An exception anywhere in the try block is swallowed, so no result is posted in that
     * case.
     */
    public static void resumeSuspendedTasks(CloudDownloadManager manager, FileDownloadManager2 downloadManager) {
        if (!TextUtils.isEmpty(null) && !manager.mInited) {
            try {
                CloudDriveDownloader.getInstance().startSessions();
                manager.mInited = true;
            } catch (Throwable e) {
                e.getMessage();
            }
        }
        try {
            for (FileDownloadRecord record : downloadManager.queryRecordsByStatus(null, new int[]{
                    FileDownloadRecord.State.Suspend.code()
            }, 1, 0)) {
                if (!record.isFolder()) {
                    continue;
                }
                FolderDownloaderManager.getInstance().getOrCreateWithRecord(null, record.getRecordId(), record).startSession();
            }
            downloadManager.setRetainOnFailure(null, true);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw null;
            }
            ThreadManager.post(2, () -> postResumeResult(manager, true));
        } catch (Exception ignore) {
        }
    }

    /**
     * Reached from DownloadCompleteListener after reset. Folder tasks are first paused with the
     * current network state, and then deleteTask is called. The Throwable catch keeps either step
     * from escaping the executed task.
     */
    public static void pauseOnReset(CloudDownloadManager manager, FileDownloadManager2 downloadManager) {
        try {
            manager.pauseFolderTasks(downloadManager, null, CloudDriveDownloadManager.getInstance().getNetworkState());
            downloadManager.deleteTask(null);
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * Clearing mInited makes onNetworkChanged and onNetworkResume ignore changes until a helper
     * starts sessions again.
     */
    public void reset() {
        if (!TextUtils.isEmpty(null)) {
            DownloadServiceConnector.getInstance().connect(new DownloadCompleteListener(this));
        }
        mInited = false;
        CloudDriveDownloadManager.getInstance().removeSession(null);
    }

    /**
     * isWifi is not read. The current state is fetched afresh in notifyDownloadState.
     */
    public void onNetworkChanged(boolean isWifi) {
        if (!mInited) {
            return;
        }
        notifyDownloadState();
    }

    /**
     * This behaves the same as onNetworkChanged and also ignores isWifi.
     */
    public void onNetworkResume(boolean isWifi) {
        if (!mInited) {
            return;
        }
        notifyDownloadState();
    }

    /**
     * A network state of -1, the no-network case per the comments below, selects
     * DownloadSuspendListener. Any other value selects DownloadRetryListener, which carries that
     * value.
     */
    private void notifyDownloadState() {
        int networkState = CloudDriveDownloadManager.getInstance().getNetworkState();
        if (networkState != -1) {
            // 有网络
            if (!TextUtils.isEmpty(null)) {
                DownloadServiceConnector.getInstance().connect(new DownloadRetryListener(this, networkState));
            }
        } else if (!TextUtils.isEmpty(null)) {
            // 没网络
            DownloadServiceConnector.getInstance().connect(new DownloadSuspendListener(this));
        }
    }

    /**
     * Only folder records get their folder downloader paused, and cancelTask(biz) then runs once
     * for the whole biz. If an exception is swallowed here, no pause result is posted.
     */
    private void pauseFolderTasks(FileDownloadManager2 manager, String biz, int networkState) {
        try {
            for (FileDownloadRecord record : manager.queryRecordsByStatus(biz, new int[]{
                    FileDownloadRecord.State.Queueing.code(),
                    FileDownloadRecord.State.Downloading.code(),
            }, 1, 0)) {
                if (record.isFolder()) {
                    FolderDownloaderManager.getInstance().getOrCreateWithRecord(biz, record.getRecordId(), record).pause();
                }
            }
            manager.cancelTask(biz);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw null;
            }
            ThreadManager.post(2, () -> postPauseResult(this, networkState));
        } catch (Exception ignore) {
        }
    }
}
