/*
 * Watches download state for a WeatherDoodleManager. When a download finishes, it logs the URL and
 * task id and hands the file path to the manager's onDownloadFinished on a ThreadManager worker. A
 * failed download is only logged, and other states are ignored.
 */
package app.doodle.weather;

import com.uc.quark.QuarkDownloadTask;
import com.ucweb.common.util.thread.ThreadManager;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import java.io.File;

import brandtracking.BrandTrackingLogger;

public final class DoodleDownloadListener implements TaskStateListener {

    public final WeatherDoodleManager manager;

    public DoodleDownloadListener(WeatherDoodleManager weatherDoodleManager) {
        this.manager = weatherDoodleManager;
    }

    @Override
    public final void onStateChange(DownloadTask2 task, int state, long currentBytes, long totalBytes) {
        WeatherDoodleManager manager = this.manager;
        // -3: download finished, -1: download failed
        if (state == -3) {
            try {
                String downPath = task.getDownloadPath();
                BrandTrackingLogger.log("下载成功 url = " + task.getUrl() + " , taskId = " + task.getTaskId());
                File file = new File(downPath);
                // The path and File are read here and captured, so the worker uses the values seen
                // at the moment of completion. Any exception thrown while they are being prepared
                // is swallowed by the catch below.
                ThreadManager.execute(() -> WeatherDoodleManager.onDownloadFinished(manager, (QuarkDownloadTask) task, downPath, file));
            } catch (Throwable unused) {
            }
        } else if (state == -1) {
            BrandTrackingLogger.log("下载失败 url = " + task.getUrl() + " , taskId = " + task.getTaskId());
        }
    }
}
