package download;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.impl.DownloadWorker;
import com.uc.browser.download.downloader.impl.UcDownloadTask;

import java.util.HashMap;

/**
 * A download task callback that passes every event on to the wrapped callback, when there is one;
 * subclasses override only the events they handle.
 */
public class DownloadTaskAdapter implements UcDownloadTask.IDownloadTaskCallback {
    private final UcDownloadTask.IDownloadTaskCallback target;

    public DownloadTaskAdapter(UcDownloadTask.IDownloadTaskCallback target) {
        this.target = target;
    }

    @Override
    public void onDownloadTaskPause(UcDownloadTask task) {
        if (target != null) {
            target.onDownloadTaskPause(task);
        }
    }

    @Override
    public void onDownloadTaskResume(UcDownloadTask task) {
        if (target != null) {
            target.onDownloadTaskResume(task);
        }
    }

    @Override
    public void onDownloadTaskStarted(UcDownloadTask task) {
        if (target != null) {
            target.onDownloadTaskStarted(task);
        }
    }

    @Override
    public void onDownloadTaskFailed(UcDownloadTask task) {
        if (target != null) {
            target.onDownloadTaskFailed(task);
        }
    }

    @Override
    public void onDownloadTaskSuccess(UcDownloadTask task) {
        if (target != null) {
            target.onDownloadTaskSuccess(task);
        }
    }

    @Override
    public void onTargetFileExist(CreateTaskInfo info) {
        if (target != null) {
            target.onTargetFileExist(info);
        }
    }

    @Override
    public void onDownloadTaskRetry(UcDownloadTask task, int retryCount) {
        if (target != null) {
            target.onDownloadTaskRetry(task, retryCount);
        }
    }

    @Override
    public void onDownloadTaskSpeedChanged(UcDownloadTask task, int curSpeed) {
        if (target != null) {
            target.onDownloadTaskSpeedChanged(task, curSpeed);
        }
    }

    @Override
    public void onDownloadTaskUpdateSegmentType(UcDownloadTask task, int segType) {
        if (target != null) {
            target.onDownloadTaskUpdateSegmentType(task, segType);
        }
    }

    @Override
    public void onDownloadTaskRedirect(UcDownloadTask task, String redirectUrl) {
        if (target != null) {
            target.onDownloadTaskRedirect(task, redirectUrl);
        }
    }

    @Override
    public void onDownloadTaskResponse(UcDownloadTask task, boolean support206, int respCode, HashMap<String, String> headers) {
        if (target != null) {
            target.onDownloadTaskResponse(task, support206, respCode, headers);
        }
    }

    /** Retries go ahead unless the wrapped callback intercepts them. */
    @Override
    public boolean onInterceptDownloadWorkerRetry(UcDownloadTask task, DownloadWorker worker, int respCode) {
        return target != null && target.onInterceptDownloadWorkerRetry(task, worker, respCode);
    }
}
