/*
 * Records a download-start stat event, then shows a clickable toast whose action opens the
 * download sub-tab of the transfer list.
 */
package clouddrive;

import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;
import java.util.List;

public final class DownloadStartRunnable implements Runnable {

    public final List items;
    public final String taskId;

    public DownloadStartRunnable(final List items, final String taskId) {
        this.items = items;
        this.taskId = taskId;
    }

    public final void run() {
        // downnum is the item count. For example, three items under task t1 give downnum=3 and
        // taskid=t1.
        HashMap<String, String> params = new HashMap<>();
        params.put("downnum", String.valueOf(this.items.size()));
        params.put("taskid", this.taskId);
        StatEvent event =
            CloudDriveStats.buildStatKey("function_download", "function", "downstart");
        // The stat is sent only when buildStatKey returns an event. The toast is shown either way.
        if (event != null) {
            StatAgent.trackEventWithPriorityAndMap(19999, event, params);
        }

        ToastManager.getInstance()
            .showClickableToast("下载任务已添加", "查看任务", 2000, new DownloadTransferClickListener());
    }
}
