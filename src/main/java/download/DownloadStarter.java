/*
 * Serves each request dispatch as a file download. The first dispatch on an instance initializes
 * the downloader with the app context. Every dispatch then builds a task from the request and
 * starts it, and TaskCallback passes the outcome back to the caller.
 */
package download;

import app.request.RequestCallback;
import app.request.RequestDispatcher;
import app.request.RequestInfo2;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.browser.download.downloader.impl.RetryHandler;
import com.uc.browser.download.downloader.impl.UcDownloadTask;
import context.AppContextHolder;

import downloadenv.DownloaderEnvironment;

public class DownloadStarter implements RequestDispatcher {

    private volatile boolean initialized = false;

    public DownloadStarter() {}

    @Override
    public void dispatch(final RequestInfo2 request, final RequestCallback callback) {
        // The lock makes the check and the set one step, so two concurrent first dispatches cannot
        // both run init.
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                DownloaderEnvironment env = new DownloaderEnvironment();
                UcDownloader.init(AppContextHolder.getInstance().getContext(), env);
            }
        }

        TaskCallback downloadTaskCallback = new TaskCallback(request, callback);
        // The request body is used as the file name and the method as the save path; the lines
        // below assign the same values again.
        CreateTaskInfo createTaskInfo =
            new CreateTaskInfo(request.getUrl(), request.getBody(), request.getMethod());

        // Download parameters
        createTaskInfo.url = request.getUrl();
        createTaskInfo.fileName = request.getBody();
        createTaskInfo.savePath = request.getMethod();
        createTaskInfo.taskListener = new RetryHandler();
        RetryHandler retryHandler = createTaskInfo.taskListener;
        // Caps retries at 3 on the task's RetryHandler.
        retryHandler.setMaxRetryCount(3);

        new UcDownloadTask(createTaskInfo, downloadTaskCallback).start();
    }
}
