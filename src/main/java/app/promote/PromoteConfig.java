/*
 * Singleton that holds the current promote config and decides when to schedule homepage and cloud
 * drive promotes. The config is read lazily from CMS on the first getter call. Later values reach
 * applyCmsData, which logs a stat event and posts show or hide tasks; they come from the CMS
 * listener or updateData through PromoteOwnerCallback, from refresh while the homepage is in the
 * foreground, and from each repeat homepage show. Scheduling also depends on a static boot time, a
 * static pending-hide flag, and an 800 ms cooldown after the tracked page's promote is dismissed.
 */
package app.promote;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.lowactivity.Logger2;
import app.prefs2.PrefsUtil;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.lowactivity.cms.PromoteActivityCmsData;
import com.ucweb.common.util.thread.ThreadManager;

import java.math.BigDecimal;
import java.util.HashMap;

import promote.PromoteStore;

/**
 * 低活跃推广活动的 CMS 配置管理
 */
public class PromoteConfig implements MultiDataConfigListener<PromoteActivityCmsData> {

  /**
   * Routes each new config back into applyCmsData, with this instance as the config.
   */
  private final ValueCallback<PromoteActivityCmsData> callback = new PromoteOwnerCallback(this);
    /**
     * First entry of the CMS list; it stays null until a non-empty list or a parsable push
     * arrives, and until then the getters fall back to defaults.
     */
    private PromoteActivityCmsData cmsData = null;
    // CMS 配置是否已加载
    private volatile boolean cmsLoaded = false;
    /**
     * Zero until a dismiss is recorded, so the 800 ms cooldown counts as over from the start.
     */
    private long lastDismissTime = 0; // 最近一次关闭推广的时间
    private String trackedPage;
    private static boolean launched = false;
    // 冷启动时间
    private static long bootTime = 0;
    /**
     * Set through setPendingHide and cleared by applyCmsData when it posts the hide task, so each
     * pending hide is acted on once.
     */
    private static volatile boolean pendingHide = false;

    /**
     * The tag argument is ignored, and the single instance passes null.
     */
    PromoteConfig(ConstructorTag tag) {
    }

    /**
     * The holder class is initialized on the first getInstance call, which the JVM does once, so
     * the single instance is created lazily.
     */
    private static class InstanceHolder {
        static PromoteConfig instance = new PromoteConfig(null);
    }

    public static PromoteConfig getInstance() {
        return InstanceHolder.instance;
    }

    // CMS 数据更新后上报，并按配置安排首页与云盘首页的推广
    public static void applyCmsData(PromoteConfig config, PromoteActivityCmsData cmsData) {
        // Nothing happens, not even the stat event, when the data is null or both page switches
        // are off.
        if (cmsData == null) {
            return;
        }
        if (!TextUtils.equals("1", cmsData.functionSwitch) && !TextUtils.equals("1", cmsData.cloudFunctionSwitch)) {
            return;
        }
        boolean parsedFunctionSwitch = TextUtils.equals("1", cmsData.functionSwitch);
        boolean parsedCloudFunctionSwitch = TextUtils.equals("1", cmsData.cloudFunctionSwitch);
        HashMap<String, String> map = new HashMap<>();
        map.put("homepage", parsedFunctionSwitch ? "1" : "0"); // 首页开关
        map.put("cloud_homepage", parsedCloudFunctionSwitch ? "1" : "0"); // 云首页开关
        map.put("ev_ct", "low_activity_promote");
        StatAgent.trackEventWithPriorityAndMap(19999, StatEvent.create("", "low_activity_cms_update", SpmUtils.withPrefixAndTwoParts("0", "0", "0")), map);
        // The hide takes priority: while a hide is pending, the homepage show is not scheduled in
        // this call. The show also needs recPreSwitch on and a show count below recPreTime.
        if (TextUtils.equals("1", cmsData.functionSwitch) && pendingHide && config.isDismissCooldownOver()) {
            pendingHide = false;
            ThreadManager.post(new HomepageHideTask());
        } else if (TextUtils.equals("1", cmsData.functionSwitch) && config.isDismissCooldownOver() && TextUtils.equals("1", cmsData.recPreSwitch)
                && PromoteStore.getInstance().getHomepageShowCount() < cmsData.recPreTime) {
            // bootToRecPreSpace is compared with the milliseconds elapsed since boot: with 5000
            // configured and 2000 elapsed the task waits 3000 ms, and after 6000 elapsed it runs
            // at once. If markBootTime never ran, bootTime is 0 and the delay is 0.
            long bootDelay = System.currentTimeMillis() - bootTime > cmsData.bootToRecPreSpace ? 0
                    : (cmsData.bootToRecPreSpace - (System.currentTimeMillis() - bootTime));
            ThreadManager.postDelayed(new HomepageShowTask(), bootDelay);
        }
        // The cloud drive check is independent of the homepage branch above and does not look at
        // pendingHide.
        if (TextUtils.equals("1", cmsData.cloudFunctionSwitch) && config.isDismissCooldownOver() && TextUtils.equals("1", cmsData.recPreSwitch)
                && PromoteStore.getInstance().getCloudDriveShowCount() < cmsData.recPreTime) {
            long bootDelay = System.currentTimeMillis() - bootTime > cmsData.bootToRecPreSpace ? 0
                    : (cmsData.bootToRecPreSpace - (System.currentTimeMillis() - bootTime));
            ThreadManager.postDelayed(new CloudDriveShowTask(), bootDelay);
        }
    }

    public static void markBootTime() {
        bootTime = System.currentTimeMillis();
    }

    public static void markLaunched() {
        launched = true;
    }

    public static boolean isLaunched() {
        return launched;
    }

    public boolean isDismissCooldownOver() {
        // For example, a dismiss at time T blocks scheduling until T + 801 ms, because strictly
        // more than 800 ms must pass.
        return (System.currentTimeMillis() - lastDismissTime) > 800;
    }

    /**
     * 是否可以弹出弹框
     */
    public boolean canShowDialog() {
        loadCmsData();
        // checkSpace is in seconds and dialogSpace is in minutes, and both are converted to
        // milliseconds in int arithmetic, which stays in range only for dialogSpace up to 35791
        // minutes; the defaults are 60 s and 3 minutes.
        int checkSpace = cmsData != null ? cmsData.checkSpace * 1000 : 60 * 1000;
        int dialogSpace = cmsData != null ? cmsData.dialogSpace * 60 * 1000 : 3 * 60 * 1000;
        long lastCheckTime = PrefsUtil.getLong("sp_promote_check_last_time", 0L);
        long lastPopupDialogTime = PrefsUtil.getLong("sp_promote_dialog_last_time", 0L);
        // Both intervals must have passed; the two timestamps are only read here.
        return (System.currentTimeMillis() - lastCheckTime) > checkSpace && (System.currentTimeMillis() - lastPopupDialogTime) > dialogSpace;
    }

    public int getBootToRecPreSpace() {
        loadCmsData();
        if (cmsData == null) {
            return 0;
        }
        return cmsData.bootToRecPreSpace;
    }

    /**
     * 获取 recPreTime 配置
     */
    public int getRecPreTime() {
        loadCmsData();
        if (cmsData == null) {
            return 0;
        }
        return cmsData.recPreTime;
    }

    /**
     * 是否开启智能推荐前置功能
     */
    public boolean isRecPreEnabled() {
        loadCmsData();
        if (cmsData == null) {
            return false;
        }
        return TextUtils.equals("1", cmsData.recPreSwitch);
    }

    /**
     * 是否开启首页推广功能
     */
    public boolean isFunctionEnabled() {
        loadCmsData();
        if (cmsData == null) {
            return false;
        }
        return TextUtils.equals("1", cmsData.functionSwitch);
    }

    public boolean isCloudFunctionEnabled() {
        loadCmsData();
        if (cmsData == null) {
            return false;
        }
        return TextUtils.equals("1", cmsData.cloudFunctionSwitch);
    }

    /**
     * 获取配置的模块名称
     */
    public String getModuleName() {
        loadCmsData();
        if (cmsData == null) {
            return "";
        }
        return cmsData.moduleName;
    }

    public BigDecimal getModuleRecScore() {
        loadCmsData();
        // A configured score of 0 is treated as unset and yields the 0.5 default.
        if (cmsData == null || cmsData.moduleRecScore == 0) {
            return BigDecimal.valueOf(0.5);
        }
        return BigDecimal.valueOf(cmsData.moduleRecScore);
    }

    /**
     * Synchronized so that concurrent first calls read CMS once; an empty list still marks the
     * config as loaded, which leaves later updates to the listener registered here.
     */
    public synchronized void loadCmsData() {
        if (cmsLoaded) {
            return;
        }
        CMSData<PromoteActivityCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_promote_activity_config", PromoteActivityCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
            this.cmsData = cmsData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_promote_activity_config", true, this);
        cmsLoaded = true;
    }

    public void setTrackedPage(String page) {
        trackedPage = page;
    }

    /**
     * Only a dismiss of the page set by setTrackedPage starts the cooldown, and TextUtils.equals
     * also matches when both values are null.
     */
    public void recordDismiss(String page) {
        if (TextUtils.equals(trackedPage, page)) {
            lastDismissTime = System.currentTimeMillis();
            Logger2.logDebug("setPromoteLastDismissTime:" + lastDismissTime);
        }
    }

    @Override
    public void onMultiDataChanged(String bizName, CMSMultiData<PromoteActivityCmsData> cmsMultiData, boolean cacheChanged) {
        // A null or empty list keeps the previous config and schedules nothing.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            this.cmsData = cmsMultiData.getBizDataList().get(0);
            callback.onReceiveValue(cmsData);
        }
    }

    public void setPendingHide(boolean hide) {
        pendingHide = hide;
    }

    // 首页是否在前台
    private volatile boolean foreground = false;

    /**
     * Set to true by onHomepageShownAgain; refresh only reschedules while it is true.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Re-reads the CMS config (called off the main thread after the homepage is left). The new data
     * is only stored; promotes are scheduled again when the homepage is in the foreground.
     */
    public void refresh() {
        CMSData<PromoteActivityCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_promote_activity_config", PromoteActivityCmsData.class);
        if (data != null && data.getBizDataList() != null && data.getBizDataList().size() > 0) {
            this.cmsData = data.getBizDataList().get(0);
            if (foreground) {
                callback.onReceiveValue(cmsData);
            }
        }
    }

    /**
     * Promote config pushed as a JSON string (NotificationIds.PROMOTE_DATA); handled like a CMS
     * update. An empty or unparsable string keeps the current data.
     */
    public void updateData(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        PromoteActivityCmsData data = null;
        try {
            data = com.alibaba.fastjson.JSON.parseObject(json, PromoteActivityCmsData.class);
        } catch (Exception e) {
            Logger2.logDebug("updateData parse failed:" + e.getMessage());
        }
        if (data != null) {
            this.cmsData = data;
            callback.onReceiveValue(cmsData);
        }
    }

    /** The homepage is shown again (not the first boost): promotes are scheduled again from the current config. */
    public static void onHomepageShownAgain() {
        PromoteConfig config = getInstance();
        config.setForeground(true);
        // Loads the CMS config on first use so that the read and the registration happen before
        // scheduling; with no data, nothing is scheduled.
        config.loadCmsData();
        if (config.cmsData != null) {
            applyCmsData(config, config.cmsData);
        }
    }

    // Names LowActivityController reads the same values under.

    /** The first homepage show of this process: records the cold boot time and marks the app launched. */
    public static void onFirstBoost() {
        // The bootTime set here is the base for the boot delay in applyCmsData.
        markBootTime();
        markLaunched();
    }

    /** Same as {@link #isFunctionEnabled()}: the homepage promote switch. */
    public boolean isHomepagePromoteEnabled() {
        return isFunctionEnabled();
    }

    /** Same as {@link #isCloudFunctionEnabled()}: the cloud drive homepage promote switch. */
    public boolean isCloudDrivePromoteEnabled() {
        return isCloudFunctionEnabled();
    }

    /**
     * Same as {@link #isRecPreEnabled()}: a promote is scheduled only with the page switch and this
     * switch on (see applyCmsData).
     */
    public boolean isFunctionOn() {
        return isRecPreEnabled();
    }

    /**
     * Delay in ms before a promote check starts watching the page again: the CMS checkSpace (in
     * seconds, as canShowDialog reads it), 60 s without CMS data.
     */
    public long getCheckDelay() {
        loadCmsData();
        // Uses long arithmetic, unlike canShowDialog, so large checkSpace values do not overflow.
        return cmsData != null ? cmsData.checkSpace * 1000L : 60 * 1000L;
    }

    /** Same as {@link #getRecPreTime()}: the show count at which a page gets no more promotes. */
    public int getMaxShowCount() {
        return getRecPreTime();
    }
}
