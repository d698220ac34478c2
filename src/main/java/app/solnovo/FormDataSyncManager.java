/*
 * Decides whether form data should sync now, from CMS-supplied thresholds and a last-sync time
 * kept in preferences. shouldSync measures whole minutes since the stored timestamp. When asked,
 * it requires that gap to exceed the config's changeTimeInterval and the change count to reach its
 * changeCount, with both thresholds defaulting to 1 when no config is loaded. A true result stores
 * the current time as the new last sync. loadConfigOnce reads the first CMS item on first use and
 * registers this object as listener, so onMultiDataChanged keeps cachedConfig current afterward.
 */
package app.solnovo;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.newcloudsync.formdata.cms.FormDataSyncCmsData;

import app.prefs2.PrefsUtil;
import app.sync.SyncLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class FormDataSyncManager implements MultiDataConfigListener<FormDataSyncCmsData> {

    /**
     * Prevents a second listener registration; it flips to true at the first load attempt even
     * when CMS returns no data.
     */
    private final AtomicBoolean listenerRegistered = new AtomicBoolean(false);

    /**
     * Volatile so a value written by the listener callback is visible to later shouldSync calls.
     */
    private volatile FormDataSyncCmsData cachedConfig = null;

    FormDataSyncManager(SyncToken token) {
    }

    private static class InstanceHolder {
        static FormDataSyncManager INSTANCE = new FormDataSyncManager(null);
    }

    public static FormDataSyncManager getInstance() {
        return FormDataSyncManager.InstanceHolder.INSTANCE;
    }

    private synchronized void loadConfigOnce() {
        boolean registered = listenerRegistered.compareAndSet(false, true);
        if (!registered) {
            return;
        }
        CMSMultiData<FormDataSyncCmsData> cmsMultiData = CMSService.getInstance().getMultiDataConfig("cms_form_data_sync_time_interval_config", FormDataSyncCmsData.class);
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            cachedConfig = cmsMultiData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_form_data_sync_time_interval_config", false, this);
    }

    public boolean shouldSync(boolean allowTimeInterval, int changeCount, boolean allowChangeCount) {
        long lastSyncTime = PrefsUtil.getLong("733ACB14B0F02BB330378C36B7BC18B9", 0L);
        // Rounds up: 90 seconds elapsed gives ceil(1.5) = 2 minutes. With no stored time the base
        // is 0, so the gap is very large and the interval check passes.
        int interval = (int) Math.ceil((double) (System.currentTimeMillis() - lastSyncTime) / (60 * 1000));
        boolean enable = true;
        if (allowTimeInterval) {
            loadConfigOnce();
            enable = interval > (cachedConfig == null ? 1 : cachedConfig.changeTimeInterval);
        }
        // The count check runs only if the interval check passed; with allowTimeInterval false,
        // enable starts as true, so only the count decides.
        if (allowChangeCount && enable) {
            loadConfigOnce();
            enable = changeCount >= (cachedConfig == null ? 1 : cachedConfig.changeCount);
        }
        SyncLogger.log("上次同步时间差(分钟) ： " + interval + " , enable = " + enable);
        // The timestamp is updated only on a positive answer, so refused calls do not reset the
        // interval.
        if (enable) {
            PrefsUtil.putLong("733ACB14B0F02BB330378C36B7BC18B9", System.currentTimeMillis());
        }
        return enable;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<FormDataSyncCmsData> cmsMultiData, boolean isDefault) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            cachedConfig = cmsMultiData.getBizDataList().get(0);
        }
    }
}
