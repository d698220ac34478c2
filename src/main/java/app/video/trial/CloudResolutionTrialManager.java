/*
 * Tracks a trial of cloud video resolution. It loads the trial config from CMS in a posted task,
 * decides whether trial tips may appear, and adds up watched play time against the configured
 * trial length. One instance is shared through a holder class. shouldShowTrialTips and canTrial
 * start the load themselves, so early calls can see no config until the posted task has finished.
 * Watched time only grows when startWatchTimer is followed by pauseWatchTimer or stopWatchTimer.
 */
package app.video.trial;

import android.os.SystemClock;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.cloud.gardadex.GardaDexManager;
import com.alrivik.feature.video.cloud.trial.CloudResolutionTrialData;
import com.alrivik.feature.video.player.resolution.ResolutionUtils;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import collectionutil.CollectionUtils;

public class CloudResolutionTrialManager {

    private CloudResolutionTrialData trialData;

    /**
     * Sum of finished play intervals in milliseconds; a running interval is added only when it is
     * paused or stopped.
     */
    private int watchedMillis;
    /**
     * elapsedRealtime at the start of the running interval, or 0 when no interval is running.
     */
    private long playStartMillis;

    public static CloudResolutionTrialManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is created the first time the holder class is used, and class
     * initialization guarantees it is created only once.
     */
    private static class InstanceHolder {

        private static final CloudResolutionTrialManager INSTANCE = new CloudResolutionTrialManager();

        static CloudResolutionTrialManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    private CloudResolutionTrialManager() {

    }

    public void loadTrialData() {
        // Stops once a config is loaded; until then, each call posts another load task.
        if (trialData != null) {
            return;
        }
        ThreadManager.post(3, () -> {
            CMSMultiData multiData = CMSService.getInstance().getMultiDataConfig("cloud_video_resolution_trail_config", CloudResolutionTrialData.class);
            if (multiData == null || CollectionUtils.isEmpty(multiData.getBizDataList())) {
                return;
            }
            String saveFolder = multiData.getTorleNiaSavePath();
            List<CloudResolutionTrialData> trialDataList = multiData.getBizDataList();
            // Only the first config entry is used; a null first entry leaves trialData unset.
            CloudResolutionTrialData trialData = trialDataList.get(0);
            if (trialData != null) {
                this.trialData = trialData;
                // Turns the end-guide image name into a path under the CMS save folder, so folder
                // /a and name b.png give /a/b.png.
                this.trialData.endGuideImg = saveFolder + File.separator + this.trialData.endGuideImg;
            }
        });
    }

    public CloudResolutionTrialData getTrialData() {
        return trialData;
    }

    public int getTrialDurationMs() {
        // trailDur is in seconds, so 120 gives 120000 ms; with no config, the 300000 ms default
        // applies.
        int trialDurationMs = 300 * 1000; // 默认5分钟
        if (trialData != null) {
            trialDurationMs = trialData.trailDur * 1000;
        }
        return trialDurationMs;
    }

    // 检测是否可以显示试看引导文案
    public boolean shouldShowTrialTips() {
        loadTrialData();
        if (trialData == null) {
            return false;
        }
        // A stored value of 0, meaning the tips were never shown, always passes the day check
        // below.
        long lastAppearTime = SettingFlags.getLongValue("b6807e65c1b56fb6570947ca306575df", 0L);
        // startTipsForbidden counts days: with 3, tips stay hidden until more than 259,200,000 ms
        // have passed since they last appeared.
        long now = System.currentTimeMillis();
        // 距上次展示需超过配置的天数
        if (now - lastAppearTime <= trialData.startTipsForbidden * 24 * 60 * 60 * 1000L) {
            return false;
        }
        // Tips also need smooth resolution switching to be on and a guide item to be available.
        if (!ResolutionUtils.isSmoothSwitchEnabled()) {
            return false;
        }
        if (GardaDexManager.getInstance().nextGuideItem(true) == null) {
            return false;
        }
        return true;
    }

    // 是否还有试看额度: a trial config is loaded and the watched time has not used up the trial
    // duration.
    public boolean canTrial() {
        loadTrialData();
        return trialData != null && watchedMillis < getTrialDurationMs();
    }

    public boolean isEndGuideReached() {
        // endGuideLimit is in seconds and must be strictly exceeded; only finished intervals
        // count, because a running one is added only on pause or stop.
        return trialData != null && watchedMillis > trialData.endGuideLimit * 1000;
    }

    public void pauseWatchTimer() {
        if (playStartMillis > 0) {
            // Adds the running interval to the total and clears the start, so a second pause adds
            // nothing.
            watchedMillis += (int) (SystemClock.elapsedRealtime() - playStartMillis);
            playStartMillis = 0;
        }
    }

    /**
     * Does the same bookkeeping as pauseWatchTimer.
     */
    public void stopWatchTimer() {
        if (playStartMillis > 0) {
            watchedMillis += (int) (SystemClock.elapsedRealtime() - playStartMillis);
            playStartMillis = 0;
        }
    }

    public void startWatchTimer() {
        // Calling start while an interval is already running keeps the earlier start time, so no
        // time is counted twice.
        if (playStartMillis <= 0) {
            playStartMillis = SystemClock.elapsedRealtime();
        }
    }

    public void resetWatchTimer() {
        // Clears both the total and the running interval, so any time in progress is dropped.
        watchedMillis = 0;
        playStartMillis = 0;
    }

}
