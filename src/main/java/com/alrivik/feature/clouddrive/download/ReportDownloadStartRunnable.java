/*
 * Reports the start of a download batch to the stats agent, with the batch size as a parameter,
 * and then shows a clickable toast whose action opens the download transfer page.
 */
package com.alrivik.feature.clouddrive.download;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;
import java.util.List;

import app.stat4.StatEvent;

public final class ReportDownloadStartRunnable implements Runnable {
    public final List records;
    public ReportDownloadStartRunnable(List records) {
        this.records = records;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap();
        // The count is sent as text; for example, three records give "3".
        params.put("downnum", String.valueOf(records.size()));
        StatEvent event = CloudDriveStats.buildStatKey("function_download", "function", "downstart");
        // If buildStatKey returns null, the stat is skipped but the toast is still shown.
        if (event != null) {
            StatAgent.onEvent(19999, event, params);
        }
        ToastManager.getInstance().showClickableToast("下载任务已添加", "查看任务", 2000, new OpenDownloadPageListener());
    }
}
