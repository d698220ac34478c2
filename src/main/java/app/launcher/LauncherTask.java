/*
 * Runs a launcher job flow when the context starts. It takes the task graph named "o-a", registers
 * task 0 and links between integer task IDs, then runs the graph with a callback that passes each
 * task event to the launch monitor. The executor comes from a fixed config, with no backup
 * executor. Every other lifecycle hook is empty, and the object serves as its own lifecycle
 * listener.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.taobao.android.job.core.task.c_2;
import com.alrivik.config.RuntimeSettings;

import app.job.JobTaskConfig;
import app.job.flow.AbsJobFlow;
import app.job.flow.ExecutorConfig;
import app.job.flow.ExecutorConfigFactory;
import app.job.flow.TaskCallback;
import app.launch.LaunchTaskMonitor;
import app.util.cpu.CpuLoadCalculator;

import io.JobExecutor;
import io.TaskGraph;
import io.TaskGraphBuilder;

import lifecycle.LifecycleListener;

public class LauncherTask extends AbsJobFlow implements LifecycleListener {
    /**
     * Computed at class load from the CPU count with an input of 0.0; the same result fills both
     * priority arguments of the executor config.
     */
    private static final int defaultPriority = CpuLoadCalculator.scaleByCpuCount(0.0);

    public LauncherTask(JobTaskConfig config) {
        super(config);
    }

    @Override
    protected JobExecutor<Integer, Void> createExecutor() {
        final int priority = defaultPriority;

        ExecutorConfig taskConfig = ExecutorConfigFactory.create("launcher", priority, priority, 5);
        return new JobExecutor<>(taskConfig);
    }

    @Nullable
    @Override
    protected JobExecutor<Integer, Void> createBackupExecutor() {
        // Returning null means this flow has no fallback executor.
        return null;
    }

    @Override
    public void onContextStarted(Context context) {
        TaskGraph<Integer, Void> launcherPipeline = getTaskGraph("o-a");
        TaskGraphBuilder<Integer, Void> policy = TaskGraphBuilder.from(launcherPipeline);
        policy.addTask(Integer.valueOf(0));
        // The 0–1 link is added in every process.
        policy.addDependency(Integer.valueOf(0), Integer.valueOf(1));
        // The remaining links hang tasks 2, 3, 5, 6, 8–12 and 57 off task 1, and task 33 off task
        // 10. They are skipped in isolated processes and in processes whose names end with the
        // sandboxed-privilege or GPU suffix, so those processes add only the 0–1 link.
        if (!RuntimeSettings.sIsIsolateProcess &&
                !RuntimeSettings.sProcessName.endsWith(":sandboxed_privilege_process0") &&
                !RuntimeSettings.sProcessName.endsWith(":gpu_process")) {
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(2));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(3));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(5));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(6));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(12));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(8));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(9));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(10));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(11));
            policy.addDependency(Integer.valueOf(1), Integer.valueOf(57));
            // The only link not anchored at task 1, so task 33 joins the graph through task 10.
            policy.addDependency(Integer.valueOf(10), Integer.valueOf(33));
        }
        // Each task event is forwarded together with its graph, letting the monitor follow launch
        // progress.
        runTaskGraph(launcherPipeline, new TaskCallback<Integer, Void>() {
            @Override
            public void onTaskEvent(TaskGraph<Integer, Void> pipeline, c_2 task) {
                LaunchTaskMonitor.onTaskEvent(pipeline, task);
            }
        });
    }

    @Override
    public void onContextDetached(Context context) {

    }

    @Override
    public void onContextAttached(Context context) {

    }

    @Override
    public void onContextResumed(Context context) {

    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExit() {

    }

    /**
     * Returning itself makes this flow its own listener, so onContextStarted above is where the
     * graph gets built and run.
     */
    @Override
    public LifecycleListener getLifecycleListener() {
        return this;
    }

}
