/*
 * Runnable that parses taskId as an integer, looks the task up through QuarkDownloader.U and
 * starts it unless its retry count is -3.
 */
package app.download5;

import android.text.TextUtils;

import com.uc.quark.QuarkDownloader;

import app.download3.DownloadTask2;

public final class DownloadStartTask implements Runnable {
    public final String taskId;

    public DownloadStartTask(String taskId) {
        this.taskId = taskId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String id = this.taskId;
        // Any exception, including the NumberFormatException from a non-numeric id, is swallowed,
        // so run never throws.
        try {
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id)) {
                int parseInt = Integer.parseInt(id);
                QuarkDownloader quarkDownloader = QuarkDownloader.C();
                DownloadTask2 task = quarkDownloader.U(parseInt);
                // A null lookup result leaves nothing to start.
                if (task != null) {
                    if (task.getRetryTimes() == -3) {
                        return;
                    }
                    task.start();
                }
            }
        } catch (Exception unused) {
        }
    }
}
