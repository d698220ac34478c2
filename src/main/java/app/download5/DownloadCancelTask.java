/*
 * Runnable that walks the tasks in the list quarkDownloader.A() returns and, for each task whose
 * content type equals taskName, passes that task's response code to the downloader's K call.
 */
package app.download5;

import com.uc.quark.QuarkDownloader;

import app.download3.DownloadTask2;

import java.util.ArrayList;

public final class DownloadCancelTask implements Runnable {
    /**
     * Compared with each task's content type, not its id; a null value throws on the first task
     * checked.
     */
    public final String taskName;

    public DownloadCancelTask(String taskName) {
        this.taskName = taskName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QuarkDownloader quarkDownloader = QuarkDownloader.C();
        for (DownloadTask2 downloadTask2 : (ArrayList<DownloadTask2>) (ArrayList) quarkDownloader.A()) {
            if (this.taskName.equals(downloadTask2.getContentType())) {
                downloadTask2.getTargetPath();
                downloadTask2.getRetryTimes();
                // Matching tasks with a retry count of -3 are skipped; every other match is passed
                // on.
                if (downloadTask2.getRetryTimes() != -3) {
                    quarkDownloader.K(downloadTask2.getResponseCode());
                }
            }
        }
    }
}
