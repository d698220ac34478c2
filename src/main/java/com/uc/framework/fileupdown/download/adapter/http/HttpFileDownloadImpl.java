/*
 * Adapts the shared QuarkDownloader singleton to IFileDownloadInterface for one refLib; a task
 * belongs to it when its getContentType() equals that refLib. Most operations are handed to the
 * downloader with post(), so calls return before the work runs. Task ids travel as strings in
 * FileDownloadRecord.getDlRefId() and are parsed back to int, with getResponseCode() supplying a
 * task's id and getRetryTimes() its numeric state. The constructor registers the instance as a
 * state listener, and onStateChange turns matching task changes into DownloadEventInfo objects for
 * the current session.
 */
package com.uc.framework.fileupdown.download.adapter.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;

import download.apollo.ZeroSpeedDetailInfo;

import downloadcore.DownloadEventInfo;
import downloadcore.DownloadListener2;
import downloadcore.SpeedRaceListener;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import app.download5.DownloadCancelTask;
import app.download5.DownloadStartTask;

import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpFileDownloadImpl implements IFileDownloadInterface, TaskStateListener {
    private final String refLib;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Boolean> id2EnabledMap = new HashMap<>();
    /**
     * Null until setSession is called and reset to null by clearListener; it must be a
     * FileDownloadSession, because onStateChange casts it before forwarding.
     */
    private DownloadListener2 session;

    public HttpFileDownloadImpl(String refLib) {
        this.refLib = refLib;
        // State changes can reach onStateChange as soon as the object exists; they are dropped
        // until a session is set.
        QuarkDownloader.addStateListener(this);
    }

    public static void resumeAllTasks(HttpFileDownloadImpl impl) {

        String refLib = impl.refLib;
        if (refLib != null) QuarkDownloader.getInstance().post(new DownloadCancelTask(refLib));
    }

    /**
     * Ids are collected first and paused in a second pass, so no pause call happens while the task
     * list is being walked. For example, three tasks of this refLib in states 6, -2 and 3 yield
     * two pauseWithReason calls.
     */
    public static void pauseTasks(HttpFileDownloadImpl impl, String reason) {
        String refLib = impl.refLib;
        if (refLib != null) {
            List<DownloadTask2> tasks = QuarkDownloader.getInstance().getAllTasks();

            ArrayList<Integer> waitPauseIds = new ArrayList<>();
            for (DownloadTask2 task : tasks) {
                boolean matched = task != null && TextUtils.equals(refLib, task.getContentType());
                if (!matched) {
                    continue;
                }
                // 状态 6、3 视为下载中
                int state = task.getRetryTimes();
                boolean isDl = state == 6 || state == 3;

                if (isDl) {
                    waitPauseIds.add(task.getResponseCode());
                }
            }
            for (int id : waitPauseIds) {
                QuarkDownloader.getInstance().pauseWithReason(id, reason);
            }
        }
    }

    /**
     * syncTasks
     *
     * @param refLib    refLib
     * @param stopType  stopType
     * @param statePath 临时路径列表
     * @param stop      stop
     */
    public static void syncTasks(HttpFileDownloadImpl impl, String refLib, boolean stopType, List<String> statePath, boolean stop) {
        List<DownloadEventInfo> delList = new ArrayList<>();
        if (refLib != null) {
            List<DownloadTask2> tasks = QuarkDownloader.getInstance().getAllTasks();
            for (DownloadTask2 task : tasks) {
                if (!refLib.equals(task.getContentType())) {
                    continue;
                }
                DownloadEventInfo dl = new DownloadEventInfo();
                dl.taskId = String.valueOf(task.getResponseCode());
                dl.tempPath = task.getTempPath();
                dl.targetPath = task.getTargetPath();
                dl.downloadedBytes = task.getDownloadedBytes();
                dl.lastModifiedTime = task.getLastModifiedTime();
                // The cast keeps only the low 32 bits, so totals above 2,147,483,647 bytes wrap;
                // for example, 3,000,000,000 becomes -1,294,967,296. The same cast is used in
                // onStateChange.
                dl.totalBytes = (int) task.getTotalBytes();
                int state = task.getRetryTimes();
                boolean isDownloading = state == 6 || state == 3;
                dl.running = isDownloading;
                delList.add(dl);
            }
        }
        if (!CollectionUtils.isEmpty(delList)) {
            for (DownloadEventInfo dl : delList) {
                // stopType selects the tasks to act on. When it is true, tasks whose temp path is
                // in statePath are skipped. When it is false, only those tasks are handled. With
                // statePath = [a], stopType true touches every task except a, and stopType false
                // touches only a.
                if (stopType && statePath.contains(dl.tempPath) || !stopType && !statePath.contains(dl.tempPath)) {
                    continue;
                }
                final String taskId = dl.taskId;
                // For a task seen as running (state 6 or 3), a DownloadStartTask is posted before
                // the pause runnable below.
                if (dl.running) {
                    QuarkDownloader.getInstance().post(new DownloadStartTask(taskId));
                }
                QuarkDownloader.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A parse failure or any downloader exception is swallowed, so a bad id
                        // just leaves that task untouched.
                        try {
                            if (TextUtils.isEmpty(taskId)) {
                                return;
                            }
                            int id = Integer.parseInt(taskId);
                            if (QuarkDownloader.getInstance().getTask(id) != null) {
                                QuarkDownloader.getInstance().pause(id, stop);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    static String getRefLib(HttpFileDownloadImpl impl) {
        return impl.refLib;
    }

    /**
     * When disabling, pauses every task of this refLib, then removes all of them in one call after
     * the loop; enabling leaves the tasks untouched.
     */
    static void applyEnabled(HttpFileDownloadImpl impl, boolean enabled) {
        if (impl.refLib == null || enabled) {
            return;
        }
        QuarkDownloader.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask2> tasks = QuarkDownloader.getInstance().getAllTasks();
                ArrayList<Integer> waitPauseIds = new ArrayList<>();
                for (DownloadTask2 task : tasks) {
                    // refLib is final, so the null check made before posting still holds when this
                    // runs; calling equals on it means a task with a null content type simply does
                    // not match.
                    boolean matched = getRefLib(impl).equals(task.getContentType());
                    if (matched) {
                        waitPauseIds.add(task.getResponseCode());
                    }
                }
                if (waitPauseIds.size() > 0) {
                    for (Integer id : waitPauseIds) {
                        QuarkDownloader.getInstance().pause(id, false);
                    }

                    QuarkDownloader.getInstance().remove(waitPauseIds);
                }
            }

        });
    }

    /**
     * An empty or non-numeric refId, or an id the downloader no longer knows, leads to no pause
     * call; exceptions are swallowed.
     */
    static void pauseTask(HttpFileDownloadImpl impl, final String refId, final boolean stop) {
        QuarkDownloader.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(refId)) {
                        return;
                    }
                    int id = Integer.parseInt(refId);
                    if (QuarkDownloader.getInstance().getTask(id) != null) {
                        QuarkDownloader.getInstance().pause(id, stop);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    static void deleteTask(HttpFileDownloadImpl impl, final String refId) {
        QuarkDownloader.getInstance().post(new DownloadStartTask(refId));
    }

    @Override
    public void setEnabled(final boolean enabled) {
        QuarkDownloader.getInstance().post(new Runnable() {
            @Override
            public void run() {
                applyEnabled(HttpFileDownloadImpl.this, enabled);
            }
        });
    }

    @Override
    public void pauseRecord(final FileDownloadRecord fileRecord, final boolean stop) {
        QuarkDownloader.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (fileRecord != null) {
                    pauseTask(HttpFileDownloadImpl.this, fileRecord.getDlRefId(), stop);
                }
            }
        });
    }

    @Override
    public void setListener(SpeedRaceListener listener) {

    }

    @Override
    public DownloadStatus getStatus(FileDownloadRecord fileRecord) {
        if (fileRecord == null || TextUtils.isEmpty(fileRecord.getDlRefId())) {
            return DownloadStatus.NOT_FOUND;
        }
        try {
            int id = Integer.parseInt(fileRecord.getDlRefId());
            DownloadTask2 task = QuarkDownloader.getInstance().getTask(id);
            if (task != null) {
                if (task.getRetryTimes() == 1 || task.getRetryTimes() == 2 || task.getRetryTimes() == 5)
                    return DownloadStatus.WAITING;
                int state = task.getRetryTimes();
                boolean isDl = state == 6 || state == 3;
                if (isDl) {
                    return DownloadStatus.RUNNING;
                } else if (task.getRetryTimes() == -2) {
                    return DownloadStatus.PAUSED;
                } else if (task.getRetryTimes() == -1) {
                    return DownloadStatus.FAILED;
                } else if (task.getRetryTimes() == -3) {
                    return DownloadStatus.COMPLETE;
                } else if (task.getRetryTimes() == 0) {
                }
            }
        } catch (Exception e) {
        }
        return DownloadStatus.NOT_FOUND;
    }

    @Override
    public void startAll() {
        QuarkDownloader.getInstance().post(() -> resumeAllTasks(HttpFileDownloadImpl.this));
    }

    @Override
    public void clearListener() {
        session = null;
    }

    @Override
    public void setSession(DownloadListener2 session) {
        this.session = session;
    }

    @Override
    public void updateProgress(FileDownloadRecord fileRecord, long currSize) {

    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public ZeroSpeedDetailInfo getTaskInfo(FileDownloadRecord fileRecord) {
        return null;
    }

    @Override
    public boolean startTask(FileDownloadRecord fileRecord) {
        QuarkDownloader.getInstance().post(new StartDownloadTask(this, fileRecord));
        return true;
    }

    @Override
    public void pauseTasksByRefLib(String reason, long taskId, String currentUrl) {
        // Pauses every downloading task of this refLib with the given reason, regardless of taskId
        // and currentUrl.
        QuarkDownloader.getInstance().post(() -> pauseTasks(HttpFileDownloadImpl.this, reason));
    }

    @Override
    public void onRecordUpdated(FileDownloadRecord fileRecord) {
        // Currently we don't need to do anything http impl.
    }

    @Override
    public void deleteTask(final FileDownloadRecord fileRecord) {
        QuarkDownloader.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (fileRecord != null) {
                    deleteTask(HttpFileDownloadImpl.this, fileRecord.getDlRefId());
                }
            }
        });
    }

    @Override
    public void onStateChange(DownloadTask2 task, int oldState, long downloadedBytes, long totalBytes) {
        if (task == null) {
            return;
        }
        if (session == null) {
            return;
        }
        String refLib = task.getContentType();
        if (!TextUtils.equals(this.refLib, refLib)) {
            return;
        }
        DownloadEventInfo dl = new DownloadEventInfo();
        dl.tempPath = task.getTempPath();
        dl.taskId = String.valueOf(task.getResponseCode());
        dl.targetPath = task.getTargetPath();
        dl.downloadedBytes = task.getDownloadedBytes();
        dl.lastModifiedTime = task.getLastModifiedTime();
        dl.totalBytes = (int) task.getTotalBytes();
        int status = 0, code = 0;
        String desc = "";
        // running is true only when oldState is 3, which is narrower than the 6-or-3 test used
        // elsewhere in this class.
        dl.running = oldState == 3;
        switch (oldState) {
            case -3:
                status = 3;
                break;
            case -1:
                status = 4;
                if (task.getThrowable() != null && task.getThrowable() instanceof FileDownloadHttpException) {
                    code = ((FileDownloadHttpException) task.getThrowable()).getCode();
                }
                // desc carries the full stack trace of the throwable, or "unknown" when none is
                // set.
                desc = task.getThrowable() != null ? Log.getStackTraceString(task.getThrowable()) : "unknown";
                break;
            case 1:
            case 6:
                status = 1;
                break;
            case 3:
                status = 2;
                break;
            case -2:
                status = 6;
                break;
            default:
                desc = "state=" + task.getRetryTimes();
                break;
        }
        task.getResponseCode();
        task.getTargetPath();
        ((FileDownloadSession) session).onDownloadStatus(status, code, desc, dl);
    }

}
