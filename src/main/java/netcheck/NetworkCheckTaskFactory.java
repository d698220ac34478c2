/*
 * Builds network check tasks by name, giving each task the same start data.
 */
package netcheck;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.netcheck.NetCheckResult;
import com.alrivik.feature.webwindow.netcheck.task.Task;
import com.alrivik.feature.webwindow.netcheck.task.netcheck.UNetCheckTask;

import net.prilatia.TaskFactory;

public class NetworkCheckTaskFactory implements TaskFactory {

    /**
     * Passed to every task this factory creates as its start data.
     */
    private String taskSource;

    public NetworkCheckTaskFactory(String taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public Task createTask(String taskName, String translate) {
        // A null or empty name returns null before the switch runs.
        if (TextUtils.isEmpty(taskName)) {
            return null;
        }
        Task<NetCheckResult> task = null;
        // Three names are recognised: check_network, check_network_operator and check_agent, the
        // last being the VPN and proxy check. Any other name leaves task null.
        switch (taskName) {
            case "check_network":
                task = new CheckNetworkTask(taskName, translate);
                break;
            case "check_network_operator":
                task = new UNetCheckTask(taskName, translate);
                break;
            case "check_agent":
                task = new VpnProxyCheckTask(taskName, translate);
                break;
            default:
                break;
        }
        // Only a created task receives the source; for unknown names null is returned as is.
        if (task != null) {
            task.setStartData(taskSource);
        }
        return task;
    }
}
