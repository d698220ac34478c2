/*
 * Polls a cloud drive endpoint for the risk status of one file at a time and reports a result to
 * the video presenter. start records the file and listener and schedules a delayed pull. Each pull
 * sends a request whose callback reschedules, retries on error or dispatches, and a matching push
 * message can dispatch directly. Dispatch and stop both reset all state, ending the session. The
 * public start, stop and push entry points do nothing unless cloud_file_risk_block_enable is on.
 */
package app.clouddrive.risk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import cms.PelreTo;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.risk.FileRiskData;
import com.alrivik.feature.video.ShellVideoViewPresenter;
import com.alrivik.feature.video.VideoRiskListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public class RiskPullManager {

    /**
     * File being watched; results for any other fid are ignored. It is null after reset.
     */
    private String fileId;
    /**
     * Owner of the session; stop acts only for this same instance.
     */
    private RiskListener listener;
    /**
     * Pull runnable, created lazily and reused so removeRunnable can cancel the pending pull.
     */
    private Runnable pullTask;
    /**
     * Counted up before each send, so the first request carries pull_times=1.
     */
    private int pullCount;
    /**
     * Error retries used; a successful reply does not clear it, so the cap covers the whole
     * session.
     */
    private int retryCount;
    /**
     * Session start in epoch ms, used for the time_played stat.
     */
    private long startTime;

    /**
     * The config argument is not used.
     */
    RiskPullManager(RiskPullConfig config) {
    }

    public void onPushMessage(String message) {
        if (!PelreTo.getBoolean("cloud_file_risk_block_enable", false)) {
            return;
        }
        FileRiskData data = JSON.parseObject(message, FileRiskData.class);
        // A riskType of -1 counts as no result and leaves polling running.
        if (data == null || !StringUtils2.isSame(this.fileId, data.fid) || data.riskType == -1) {
            return;
        }
        dispatchRiskData(data, "push");
    }

    public void start(String fileId, int startDelayMs, RiskListener listener) {
        if (!PelreTo.getBoolean("cloud_file_risk_block_enable", false)) {
            return;
        }
        // A null listener or empty fileId makes the call a no-op and keeps any existing session.
        if (listener != null && !TextUtils.isEmpty(fileId)) {
            RiskListener oldListener = this.listener;
            // A different listener takes over, so its predecessor's pending pull is cancelled
            // first; the same listener just restarts in place.
            if (oldListener != null && listener != oldListener) {
                reset();
            }
            this.fileId = fileId;
            this.listener = listener;
            this.pullCount = 0;
            this.retryCount = 0;
            this.startTime = System.currentTimeMillis();
            // schedulePull replaces any pending pull, so a repeated start never queues two.
            schedulePull(startDelayMs);
        }
    }

    public void stop(RiskListener listener) {
        if (!PelreTo.getBoolean("cloud_file_risk_block_enable", false)) {
            return;
        }
        // Identity check: a listener that does not own the session cannot stop it.
        if (this.listener == listener) {
            reset();
        }
    }

    private void schedulePull(int initialDelayMs) {
        if (this.pullTask == null) {
            this.pullTask = new Runnable() {
                @Override
                public final void run() {
                    pullRiskStatus(RiskPullManager.this);
                }
            };
        }
        // Removing before posting keeps at most one pending copy of this runnable.
        ThreadManager.removeRunnable(this.pullTask);
        ThreadManager.postDelayed(3, this.pullTask, initialDelayMs);
    }

    /**
     * Sends one GET carrying fid and pull_times plus auth headers; RiskPullCallback decides what
     * follows.
     */
    public static void pullRiskStatus(final RiskPullManager manager) {
        String fid = manager.fileId;
        try {
            int i = manager.pullCount + 1;
            manager.pullCount = i;
            String backupHomePath = CloudDriveUrls.backupHomePath;
            HttpRequest.Builder builder = Http.get(UrlUtils.appendParam(UrlUtils.appendParam(CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost() + "/1/clouddrive/file/risk_type?uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc"), "fid", fid), "pull_times", String.valueOf(i)));
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            builder.contentType("application/json").enqueue(new RiskPullCallback(manager));
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * These static hooks let RiskPullCallback reach the private state and methods.
     */
    static String getFileId(RiskPullManager manager) {
        return manager.fileId;
    }

    static void retryPull(RiskPullManager manager) {
        // With the default cap of 3, errors one to three each reschedule after the retry delay
        // (default 3000 ms), and a fourth error ends polling without a result.
        if (manager.retryCount < PelreTo.getInt("cloud_file_risk_request_retry_max_count", 3)) {
            manager.retryCount++;
            manager.schedulePull(PelreTo.getInt("cloud_file_risk_request_retry_delay", 3000));
        }
    }

    static void notifyRiskData(RiskPullManager manager, FileRiskData data, String retFrom) {
        manager.dispatchRiskData(data, retFrom);
    }

    static void scheduleNextPull(RiskPullManager manager, int delayMs) {
        manager.schedulePull(delayMs);
    }

    /**
     * Reports to the listener's presenter, then always resets, even with no listener.
     */
    private void dispatchRiskData(com.alrivik.feature.clouddrive.risk.FileRiskData data, String retFrom) {
        if (data == null) {
            return;
        }
        RiskListener riskListener = this.listener;
        if (riskListener != null) {
            HashMap statParams = new HashMap();
            statParams.put("ret_from", retFrom);
            statParams.put("req_count", String.valueOf(this.pullCount));
            // Elapsed ms since start, e.g. start at 1000 and dispatch at 6000 gives "5000".
            statParams.put("time_played", String.valueOf(System.currentTimeMillis() - this.startTime));
            List stopRiskTypes = data.stopConsumeRiskTypes;
            // Blocked when the riskType appears in stopConsumeRiskTypes; a missing list means not
            // blocked. The same test is repeated for the presenter below.
            boolean retBlock = stopRiskTypes != null && data.stopConsumeRiskTypes.contains(Integer.valueOf(data.riskType));
            statParams.put("ret_block", retBlock ? "1" : "0");
            List<Integer> stopRiskTypes2 = data.stopConsumeRiskTypes;
            boolean blocked = stopRiskTypes2 != null && stopRiskTypes2.contains(data.riskType);
            // The cast assumes every listener given to start is a VideoRiskListener.
            ShellVideoViewPresenter presenter = ((VideoRiskListener) riskListener).presenter;
            ThreadManager.post(2, () -> ShellVideoViewPresenter.handleRiskResult(presenter, blocked, statParams));
        }
        reset();
    }

    /**
     * pullTask is dropped as well, so the next schedulePull builds a new runnable.
     */
    private void reset() {
        Runnable runnable = this.pullTask;
        if (runnable != null) {
            ThreadManager.removeRunnable(runnable);
        }
        this.fileId = null;
        this.listener = null;
        this.pullTask = null;
        this.pullCount = 0;
        this.retryCount = 0;
        this.startTime = 0L;
    }

    /**
     * Single shared instance, built by InstanceHolder's static initializer on first use.
     */
    public static RiskPullManager getInstance() {
        return InstanceHolder.get();
    }

    public interface RiskListener {
    }

    private static class InstanceHolder {
        private static final RiskPullManager instance = new RiskPullManager(null);

        static RiskPullManager get() {
            return instance;
        }
    }

    /**
     * Needs both flags; the download flag defaults to true, so the first flag is what must be on.
     */
    public static boolean isRiskBlockEnabled() {
        return PelreTo.getBoolean("cloud_file_risk_block_enable", false) && PelreTo.getBoolean("cloud_download_file_risk_block_enable", true);
    }
}
