/*
 * Schedules paper-page node tasks on a task manager that is built on the first submit. The
 * manager's CPU and IO pools are sized from device tier, remote config, network type and
 * high-quality shoot captures. Each submit applies the page's capture mode before handing nodes
 * over. Pause state is kept so that a manager built later matches it. Tag, cancel and destroy
 * calls do nothing until the manager exists.
 */
package app.paper.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.TaskTraceExporter;
import com.alrivik.feature.study.edit.task.TaskTraceFileWriter;
import com.alrivik.feature.study.edit.task.TaskTraceStatReporter;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import fps.DevicePerformance;
import app.util5.StringUtils2;
import app.walle.ParamHolder;

import java.util.ArrayList;
import java.util.List;

public class PaperTaskScheduler implements PaperTaskOwner, PaperTaskStore<NodeTaskHandle> {
    /**
     * Static, so it is shared by every scheduler and overwritten whenever any of them builds a
     * manager.
     */
    private static int sTotalThreads;
    private int cpuThreads;
    private int ioThreads;
    @Nullable
    protected PaperTaskManager<ParamHolder> taskManager;
    private final String paperId;
    /**
     * Set by applyCaptureMode but read only while the manager is being built, so it has no effect
     * once the manager exists.
     */
    private boolean highQualityShoot = false;
    /**
     * Remembered so that a manager built after pause or resume starts in the matching state.
     */
    private boolean paused = false;

    public PaperTaskScheduler(String newPaperId) {
        this.paperId = newPaperId;
    }

    private @NonNull PaperTaskManager<ParamHolder> getOrCreateTaskManager() {
        if (this.taskManager != null) {
            return this.taskManager;
        }
        boolean highQuality = this.highQualityShoot;
        // Device tier sets the base counts: tier 3 or lower reads the low-device config keys and
        // falls back to 2 if a lookup throws; high-end devices get 3 CPU and 6 IO threads, and the
        // rest get 2 and 4.
        if (DevicePerformance.getPerformanceLevel() <= 3) {
            try {
                this.cpuThreads = StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cms_max_paper_cpu_thread_low_device", String.valueOf(2)), 0);
            } catch (Throwable th) {
                this.cpuThreads = 2;
            }
            try {
                this.ioThreads = StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cms_max_paper_io_thread_low_device", String.valueOf(2)), 0);
            } catch (Throwable th2) {
                this.ioThreads = 2;
            }
        } else {
            if (SystemUtil.isHighEndDevice()) {
                this.cpuThreads = 3;
                int networkFlag = Network.DEFAULT_VALUE;
                NetworkUtil.isWifiNetwork();
                this.ioThreads = 6;
            } else {
                this.cpuThreads = 2;
                this.ioThreads = 4;
            }
        }
        // Remote override: for example, "3;6;4;4" gives CPU 3, IO 6 on Wi-Fi or 4 otherwise, and a
        // high-quality IO cap of 4; with fewer than four parts the tier values stay and the cap is
        // 4.
        int hqIoCap = 4;
        String paramConfig = CMSService.getInstance().getParamConfig("cd_scan_doc_concurrent_number", null);
        if (!TextUtils.isEmpty(paramConfig)) {
            String[] split = paramConfig.split(";");
            if (split != null && split.length >= 4) {
                this.cpuThreads = StringUtils2.parseIntOrDefault(split[0], 3);
                int parseIntOrDefault = StringUtils2.parseIntOrDefault(split[1], 6);
                int parseIntOrDefault2 = StringUtils2.parseIntOrDefault(split[2], 6);
                hqIoCap = StringUtils2.parseIntOrDefault(split[3], 4);
                int networkFlag = Network.DEFAULT_VALUE;
                this.ioThreads = NetworkUtil.isWifiNetwork() ? parseIntOrDefault : parseIntOrDefault2;
            }
        }
        int configuredIoThreads = this.ioThreads;
        if (highQuality) {
            // So a high-quality shoot on Wi-Fi runs min(4, 6) = 4 IO threads.
            this.ioThreads = Math.min(hqIoCap, configuredIoThreads);
        }
        // The overall limit is the larger pool, for example max(3, 4) = 4.
        sTotalThreads = Math.max(this.cpuThreads, this.ioThreads);
        PaperTaskManager.Builder2 newBuilder = new PaperTaskManager.Builder2<>();
        newBuilder.setMaxConcurrency(sTotalThreads);
        newBuilder.setTag(this.paperId);
        newBuilder.setChannelConcurrency(this.cpuThreads);
        newBuilder.addSubExecutor("request_io", this.ioThreads, new PaperTaskManager.DefaultTaskExecutor());
        newBuilder.addPlugin(new TaskTraceStatReporter());
        newBuilder.addPlugin(ReleaseConfig.isDevRelease() ? new TaskTraceFileWriter() : null);
        newBuilder.addPlugin(ReleaseConfig.isDevRelease() ? new TaskTraceExporter() : null);
        this.taskManager = newBuilder.build();
        this.taskManager.cancelTags();
        // Applies a pause or resume that was requested before the manager existed.
        if (this.paused) {
            this.taskManager.pause();
        } else {
            this.taskManager.resume();
        }
        return this.taskManager;
    }

    private void applyCaptureMode(PaperPageModelInternal model) {
        // Only high-quality captures of the "shoot" paper with remote crop enabled change the
        // flag, which then takes the HD request setting; other pages leave it as it was.
        if (model.getCaptureMode() == CAPTURE_MODE.HIGH_QUALITY && "shoot".equals(model.getPaperId())) {
            if (ScanPelreTo.isRemoteCropEnabled()) {
                this.highQualityShoot = ScanPelreTo.isHdRequestOptEnabled();
            }
        }
    }

    /**
     * Only the tracker is reset and flushed; tasks are not cancelled and the manager is kept.
     */
    public void destroy() {
        if (this.taskManager != null) {
            this.taskManager.resetTracking();
            this.taskManager.flushTracker();
        }
    }

    public void submitTasks(@NonNull ParamHolder pParamModel, @NonNull List<NodeTaskHandle> list) {
        if (pParamModel instanceof PaperPageModelInternal) {
            // Runs before the manager is built, so a high-quality shoot can cap the IO threads on
            // the first submit.
            applyCaptureMode((PaperPageModelInternal) pParamModel);
        }
        ArrayList<PaperNodeTask> arrayList = new ArrayList<>(list.size());
        for (NodeTaskHandle plNodeHandle : list) {
            // Each handle is cast straight to PaperNodeTask, so list elements must be
            // PaperNodeTask instances, unlike in submitTask, which unwraps a holder.
            arrayList.add(((PaperNodeTask) plNodeHandle));
        }
        getOrCreateTaskManager().addTasks(pParamModel, arrayList);
    }

    public void submitTask(@NonNull ParamHolder pParamModel, @NonNull NodeTaskHandle nodeTaskHandle) {
        if (pParamModel instanceof PaperPageModelInternal) {
            applyCaptureMode((PaperPageModelInternal) pParamModel);
        }
        // Here the handle must be a PaperNodeTaskHolder, and the node it wraps is what gets
        // scheduled.
        getOrCreateTaskManager().addTask(pParamModel, ((PaperNodeTaskHolder) nodeTaskHandle).getNode());
    }

    public void setTag(String sessionTag) {
        // Before the first submit the session tag is dropped, not saved for later.
        if (this.taskManager != null) {
            this.taskManager.getTracker().setSessionId(sessionTag);
        }
    }

    public void pause() {
        if (this.taskManager != null) {
            this.taskManager.pause();
        }
        this.paused = true;
    }

    public void resume() {
        if (this.taskManager != null) {
            this.taskManager.resume();
        }
        this.paused = false;
    }

    /**
     * Cancels the queued tasks of every page; running ones go on and the manager is kept. No-op
     * before the first submit.
     */
    public void clear() {
        if (this.taskManager != null) {
            this.taskManager.cancelQueued();
        }
    }

    public void remove(@NonNull ParamHolder iPageModel) {
        // Cancels only the tasks for this page model; does nothing before the first submit.
        if (this.taskManager != null) {
            this.taskManager.cancelTasksFor(iPageModel);
        }
    }
}
