package stat;

import com.alrivik.business.stat.StatAgent;
import com.uc.application.pelvedor.faas.FaaSPfStat;

import java.util.HashMap;

/**
 * Commits the timing records of app-layer script requests as "faas_pf" events of the stat layer.
 */
public class AppLayerStats {

    public static void commit(FaaSPfStat stat) {
        if (stat == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (stat.extras != null) {
            params.putAll(stat.extras);
        }
        params.put("faas_name", stat.faasName);
        params.put("source", stat.sourceTag);
        params.put("is_response_cache", String.valueOf(stat.isResponseCache));
        params.put("is_runtime_cache", String.valueOf(stat.isRuntimeCache));
        params.put("is_trigger", String.valueOf(stat.isTrigger));
        params.put("code_type", stat.codeType);
        params.put("total_time", String.valueOf(stat.totalTime));
        params.put("load_script_time", String.valueOf(stat.loadScriptTime));
        putRecord(params, "compile", stat.compileStat);
        putRecord(params, "code_exe", stat.codeExeStat);
        StatAgent.onEvent("faas", "faas_pf", params);
    }

    private static void putRecord(HashMap<String, String> params, String prefix, PerfRecord record) {
        if (record == null) {
            return;
        }
        params.put(prefix + "_queue_time", String.valueOf(record.queueTime));
        params.put(prefix + "_total_time", String.valueOf(record.totalTime));
        params.put(prefix + "_queue_delay", String.valueOf(record.queueDelay));
        params.put(prefix + "_total_delay", String.valueOf(record.totalDelay));
    }
}
