/*
 * Registers and feeds the ad-mark sync handler. It exposes local items from the data source,
 * builds the service and store on the first register, queues single items for upload, and runs
 * pulls on request. sync queues callers in pendingCallbacks and starts a cloud pull;
 * QuaraVexService later calls onSyncFinished, which tells each queued callback the outcome.
 * addSyncItem also counts changes in a prefs counter that QuaraVexController reads for automatic
 * sync.
 */
package adfilter.sync;

import android.webkit.ValueCallback;

import app.cms.PelreTo;
import app.prefs2.PrefsUtil;
import app.sync.SyncLogger;
import app.sync.callback.SyncCallback;
import app.sync4.SyncRecord;
import com.uc.base.sync.SyncItem;
import com.alrivik.feature.adblock.MarkAdDataSourceManager;
import com.alrivik.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

import syncbase.FlutterBridge;

/**
 * 1、标记广告，对应的同步 bizId 如下
 * "bizId": "quark_adfilter",
 */
public class QuaraVexManager extends FlutterBridge<QuaraVexItem> {
    /**
     * Holder idiom: the single instance is built when getInstance first loads this class.
     */
    static class QuaraVexManagerHolder {
        static QuaraVexManager instance = new QuaraVexManager(null);
    }

    public static QuaraVexManager getInstance() {
        return QuaraVexManagerHolder.instance;
    }


    QuaraVexManager(QuaraVexManagerToken token) {
    }

    @Override
    public String getBizId() {
        return "quark_adfilter";
    }

    @Override
    public String getDisplayName() {
        return "广告标记";
    }

    @Override
    public List<QuaraVexItem> getItems() {
        return MarkAdDataSourceManager.getInstance().getSyncItems();
    }

    @Override
    public void loadItems(final ValueCallback<List<QuaraVexItem>> callback) {
        MarkAdDataSourceManager.getInstance().getSyncItemsAsync(callback);
    }

    @Override
    public void register() {
        // compareAndSet lets only the first caller register. Later calls, including those made
        // from sync, addSyncItem and deleteSyncItem, return here.
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        adapter = new QuaraVexService();
        SyncManager.getInstance().registerHandler(getBizId(), adapter, new QuaraVexSource());
    }

    @Override
    public String buildLogText(List<SyncItem> mergeItems) {
        StringBuilder log = new StringBuilder();
        // Returns an empty string unless both the logger's ulog flag and the
        // cms_mark_ad_sync_ulog_switch flag are on. Items whose data is not a QuaraVexItem are
        // skipped.
        if (SyncLogger.isUlogEnabled() && PelreTo.getBoolean("cms_mark_ad_sync_ulog_switch", false)) {
            for (SyncItem item : mergeItems) {
                if (item != null && item.getData() instanceof QuaraVexItem) {
                    QuaraVexItem data = (QuaraVexItem) item.getData();
                    log.append(", host = ");
                    log.append(data.getHost());
                    log.append(" , ");

                    log.append("updateTime = ");
                    log.append(data.getUpdateTime());
                    log.append(", ");

                    log.append("type = ");
                    log.append(item.getType());
                    log.append(" ,");

                    log.append("syncId = ");
                    log.append(data.getSyncId());
                }
            }
        }
        return log.toString();
    }

    /**
     * 同步标记广告的主要实现
     * 1、标记广告同步的开关
     * 2、是否支持云同步到开关
     */
    public void deleteSyncItem(final QuaraVexItem item) {
        // Only schedules the given item for upload, and only when sync is enabled and the item is
        // non-null; nothing local is removed here.
        boolean needSync = QuaraVexController.getInstance().isSyncEnabled();
        if (needSync && item != null) {
            register();
            SyncManager.getInstance().scheduleUpload(item);
            SyncLogger.log("QuaraVexManager -> delete sync item: " + item);
        }
    }

    /**
     * 同步标记广告的主要实现
     * 1、标记广告同步的开关
     * 2、是否支持云同步到开关
     */
    public void addSyncItem(final SyncRecord data) {
        QuaraVexController controller = QuaraVexController.getInstance();
        boolean needSync = controller.isSyncEnabled();
        if (needSync && data != null) {
            register();
            // Copies id, host, times and content into a new item; jsRuleJson stays unset.
            QuaraVexItem item = new QuaraVexItem();
            item.setSyncId(data.getSyncId());
            item.setHost(data.getHost());
            item.setCreateTime(data.getFirstCreateTime());
            item.setUpdateTime(data.getUpdateTime());
            item.setBaseRuleJson(data.getContent());

            SyncManager.getInstance().scheduleUpload(item);

            // Counts one change per scheduled upload, e.g. three adds raise the counter from 0 to
            // 3 until startSync or logout resets it.
            if (controller.isSyncEnabled()) {
                // 统计变更数量
                int localMarkAd = PrefsUtil.getInt("0C32A1BBB441ED66", 0);
                localMarkAd++;
                PrefsUtil.putInt("0C32A1BBB441ED66", localMarkAd);
            }
        }
    }

    /** Callbacks of the sync run in flight; told once the service reports the run finished. */
    private final List<SyncCallback> pendingCallbacks = new ArrayList<>();

    /** Starts a pull of the cloud's ad marks; the callback hears how the run ends. */
    public void sync(SyncCallback callback) {
        // When sync is off, the callback gets onError at once and no pull starts.
        if (!QuaraVexController.getInstance().isSyncEnabled()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        register();
        if (callback != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }
        }
        // The pull runs even with a null callback; its result then reaches only callbacks already
        // queued.
        SyncManager.getInstance().pullCloudData(getBizId());
    }

    /** Called by QuaraVexService when a sync run ends. */
    public void onSyncFinished(boolean success) {
        List<SyncCallback> callbacks;
        synchronized (pendingCallbacks) {
            // Copies and clears under the lock, then notifies outside it. This way each queued
            // callback is told once, and a callback may call sync again without touching the list
            // being walked.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (SyncCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onError();
            }
        }
    }
}
