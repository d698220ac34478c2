/*
 * Builds a timing report for one launcher stage, but only when stage statistics are enabled in the
 * LaunchManager config. Stage-level values come from the passed timing object. Per-node values
 * come from the executor's collected timings, and each node's name is looked up by its integer key
 * in the config's task factory.
 */
package app.startup3;

import com.bririlin.launcher.task.NormalTask;
import com.taobao.android.job.core.task.c_2;
import com.alrivik.startup.launcher.impl.StartupTaskFactory;

import io.WelleVex2LayoutCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.LaunchManager;

public class StageReporter {

    public static void reportStageTimings(WelleVex2LayoutCallback<Integer, Void> executor, c_2 timing) {
        if (!LaunchManager.getInstance().getConfig().stageStatEnabled) return;
        // The keys are task ids that getTask resolves below. The cast there needs the factory to
        // be a StartupTaskFactory that returns NormalTask instances, or a ClassCastException is
        // thrown.
        Map<Integer, c_2> timings = executor.collectTimings(new StringBuilder());
        String taskName = executor.getName();
        Map<String, Object> report = new HashMap<>(8);
        {
            report.put("stage_name", taskName);
            {
                report.put("stage_start", timing.a);
                report.put("stage_end", timing.b);
                // The duration is b minus a; for example, a = 100 and b = 250 give 150.
                report.put("stage_duration", timing.b - timing.a);
                report.put("stage_node_count_total", timing.c);
                report.put("stage_node_count_executed", timing.d);
            }
            {
                List<Map<String, Object>> nodes = new ArrayList<>(timings.size());
                for (Map.Entry<Integer, c_2> entry : timings.entrySet()) {
                    Map<String, Object> nodeReport = new HashMap<>(5);
                    nodeReport.put("name", ((NormalTask) ((StartupTaskFactory) LaunchManager.getInstance().getConfig().taskFactory).getTask(entry.getKey())).getName());
                    nodeReport.put("start_time", entry.getValue().a);
                    nodeReport.put("end_time", entry.getValue().b);
                    nodeReport.put("duration", entry.getValue().b - entry.getValue().a);
                    nodeReport.put("is_main_thread", entry.getValue().e);
                    nodes.add(nodeReport);
                }
                report.put("launchers", nodes);
            }
        }
        report.toString();
    }
}
