/*
 * Decides whether ad-mark sync should run on cold boot or after changes, using thresholds from a
 * remote CMS config with built-in defaults when none arrives. Each should* method measures the
 * minutes since a timestamp kept in PrefsUtil, compares them with the threshold and writes the
 * current time back only when it returns true. The config is fetched once, on the first call to
 * loadConfig. After that, onMultiDataChanged replaces the cached copy. shouldSyncOnChange and
 * shouldSyncByChangeTime share one timestamp, so a true result from either restarts the window for
 * both.
 */
package adfilter.syncconfig;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.newcloudsync.markad.cms.QuaraVexIntervalData;

import app.prefs2.PrefsUtil;
import app.sync.SyncLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class MarkAdSyncConfig implements MultiDataConfigListener<QuaraVexIntervalData> {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        static MarkAdSyncConfig instance = new MarkAdSyncConfig(null);
    }

    public static MarkAdSyncConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Preference keys holding the wall-clock millis of the last allowed cold-boot sync and the
     * last allowed change sync; an absent key reads as 0.
     */
    private static final String ID_MARKAD_COLD_BOOT_TIME = "A2A88A15FDCDBECD";
    private static final String ID_MARKAD_CHANGE_TIME = "D91C9900A3C8182D";

    /**
     * Stays null until a non-empty config arrives, and every reader then falls back to its
     * hard-coded default.
     */
    private QuaraVexIntervalData cachedConfig = null;
    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    /**
     * Only the first call does any work. If the fetch returns nothing, cachedConfig stays null,
     * but the listener is still registered so a later push can fill it.
     */
    private synchronized void loadConfig() {
        if (!this.loadStarted.compareAndSet(false, true)) return;

        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_mark_ad_sync_time_interval_config", QuaraVexIntervalData.class);

        if (multiDataConfig == null || multiDataConfig.getBizDataList() == null || multiDataConfig.getBizDataList().size() <= 0) {
            // 拿不到配置则使用代码内默认的
        } else {
            this.cachedConfig = (QuaraVexIntervalData) multiDataConfig.getBizDataList().get(0);
        }

        CMSService.getInstance().addMultiDataConfigListener("cms_mark_ad_sync_time_interval_config", false, this);
    }

    /**
     * The argument is ignored.
     */
    MarkAdSyncConfig(Object callback) {
    }

    public boolean shouldSyncOnColdBoot() {
        long lastSync = PrefsUtil.getLong(ID_MARKAD_COLD_BOOT_TIME, 0L);
        long curTime = System.currentTimeMillis();
        // With no stored time, lastSync is 0, so the gap is tens of millions of minutes and passes
        // any threshold. A clock set backwards gives a negative gap, which fails.
        int gapTimeInMin = (int) ((curTime - lastSync) / 60000); // 分钟为单位的时间差

        this.loadConfig();
        int coldBootTimeInterval = (this.cachedConfig == null ? 2 : this.cachedConfig.coldBootTimeInterval);
        // Default threshold 2: a last sync 90 s ago gives gap 1, so the result is false and the
        // stored time is left as it was.
        boolean enable = gapTimeInMin >= coldBootTimeInterval;

        this.loadConfig();
        SyncLogger.log("广告标记 -> 冷启动同步时间间隔：" + gapTimeInMin + " 间隔阈值 =" + (this.cachedConfig == null ? 2 : this.cachedConfig.coldBootTimeInterval) + " , enable = " + enable);

        if (enable) {
            PrefsUtil.putLong(ID_MARKAD_COLD_BOOT_TIME, System.currentTimeMillis());
        }

        return enable;
    }

    /** Same as shouldSyncOnChange: whether the changes made so far start a sync by themselves. */
    public boolean shouldAutoSync(int changedCount) {
        return shouldSyncOnChange(changedCount);
    }

    public boolean shouldSyncOnChange(int changedCount) {
        long lastSync = PrefsUtil.getLong(ID_MARKAD_CHANGE_TIME, 0L);
        long curTime = System.currentTimeMillis();
        int gapTimeInMin = (int) ((curTime - lastSync) / 60000); // 分钟为单位的时间差

        this.loadConfig();
        int changeTimeInterval = (this.cachedConfig == null ? 1 : this.cachedConfig.changeTimeInterval);
        int changeCountValue = 2;
        boolean enable = false;
        if (gapTimeInMin >= changeTimeInterval) {
            // 时间间隔满足并且改动数量满足才同步
            this.loadConfig();
            // Both conditions must hold. With a gap of 5 min, the default interval of 1 and 1
            // change against the default count of 2, the result is false.
            changeCountValue = (this.cachedConfig == null ? 2 : this.cachedConfig.changeCount);
            enable = changedCount >= changeCountValue;
        }

        this.loadConfig();
        SyncLogger.log("广告标记 -> 上次同步时间差(分钟) ： " + gapTimeInMin + " modifyCount = " + changedCount + " 间隔阈值 =" + (this.cachedConfig == null ? 1 : this.cachedConfig.changeTimeInterval) + " 变化数量阈值 =" + (this.cachedConfig == null ? 2 : this.cachedConfig.changeCount) + " enable =" + enable);

        if (enable) {
            PrefsUtil.putLong(ID_MARKAD_CHANGE_TIME, System.currentTimeMillis());
        }

        return enable;
    }

    /**
     * 是否在产生修改的时候能触发同步
     */
    public boolean shouldSyncByChangeTime() {
        // Same time test as shouldSyncOnChange but with no change count, and it updates the same
        // shared timestamp.
        long lastSync = PrefsUtil.getLong(ID_MARKAD_CHANGE_TIME, 0L);
        long curTime = System.currentTimeMillis();
        int gapTimeInMin = (int) ((curTime - lastSync) / 60000); // 分钟为单位的时间差

        this.loadConfig();
        int changeTimeInterval = (this.cachedConfig == null ? 1 : this.cachedConfig.changeTimeInterval);
        boolean enable = gapTimeInMin >= changeTimeInterval;

        this.loadConfig();
        SyncLogger.log("广告标记 -> 上次同步时间差(分钟) ： " + gapTimeInMin + " 间隔阈值 =" + (this.cachedConfig == null ? 1 : this.cachedConfig.changeTimeInterval) + " , enable = " + enable);

        if (enable) {
            PrefsUtil.putLong(ID_MARKAD_CHANGE_TIME, System.currentTimeMillis());
        }

        return enable;
    }

    /**
     * 冷启动 n 秒后才同步
     */
    public int getColdBootSyncDelaySec() {
        this.loadConfig();
        // Falls back to a 7-second delay when no config has been received.
        return (this.cachedConfig == null ? 7 : this.cachedConfig.coldBootSyncDelaySec);
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<QuaraVexIntervalData> data, boolean isDefault) {
        // Empty or null pushes are ignored, so the last good config (or the defaults) stays in
        // effect; isDefault is not consulted.
        if (data != null && data.getBizDataList() != null && data.getBizDataList().size() > 0) {
            this.cachedConfig = data.getBizDataList().get(0);
        }
    }
}
