/*
 * Receives QuarkDownloader's result after ModuleRegistry asks for a task to join the immediate
 * queue. On success it marks the recorded TaskInfo as IMMEDIATELY. Whenever a task is present, it
 * logs the outcome, appends it to the bandwidth overlay and reports a download_state_change signal
 * for the module.
 */
package app.signal;

import android.webkit.ValueCallback;

import com.uc.quark.DownloadChannel;
import com.uc.quark.QuarkDownloader;

import app.bandwidth2.BandwidthMonitorOverlay;
import app.download3.DownloadTask2;
import app.log4.Logger2;

import modules.DownloadModule;

import signals.SignalReporter;

public final class DownloadCallback implements ValueCallback {
    public final DownloadModule.TaskInfo task;
    public final DownloadModule module;
    public final DownloadTask2 downloadTask;

    public DownloadCallback(DownloadModule.TaskInfo task, DownloadModule module, DownloadTask2 downloadTask) {
        this.task = task;
        this.module = module;
        this.downloadTask = downloadTask;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is expected to be an ErrorCode; any other type fails this cast.
        QuarkDownloader.ErrorCode code = (QuarkDownloader.ErrorCode) value;
        DownloadModule.TaskInfo task = this.task;
        if (code != null && code == QuarkDownloader.ErrorCode.ERROR_SUCCESS && task != null) {
            task.changeChannel(DownloadChannel.IMMEDIATELY);
        }
        // From here on the code must be non-null, because its name is logged and reported for
        // every outcome, success or not.
        if (task != null) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append("signallamp.rap ");
            sb1.append(module.getName());
            sb1.append(" put task:");
            sb1.append(downloadTask.getTargetPath());
            sb1.append(" taskId:");
            // getResponseCode is the value that ModuleRegistry stores as the task id.
            sb1.append(downloadTask.getResponseCode());
            sb1.append(" to immediately queue state:");
            sb1.append(code.name());
            Logger2.logFormat(sb1.toString());

            // 在带宽监听日志中打印资源切换到立即队列的结果
            StringBuilder sb2 = new StringBuilder();
            sb2.append("osc:");
            sb2.append(downloadTask.getTargetPath());
            sb2.append(" set imm:");
            sb2.append(code.name());
            BandwidthMonitorOverlay.getInstance().appendResourceLog(sb2.toString());
            SignalReporter.report(module.getName(), "download_state_change", task.getTaskId(), code.name(), null);
        }
    }
}
