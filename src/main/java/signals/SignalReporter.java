package signals;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat of the bandwidth signal modules: which module, what happened (a signal, a download moved
 * to the immediate queue ...), the download task id and the result.
 */
public final class SignalReporter {

    private SignalReporter() {
    }

    public static void report(String module, String action, int taskId, String result, Map<String, String> extras) {
        HashMap<String, String> params = new HashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("module", module);
        params.put("action", action);
        params.put("task_id", String.valueOf(taskId));
        params.put("result", result);
        StatAgent.sendImportantStat("bandwidth", "signal_module", params);
    }
}
