/*
 * Singleton entry point for history sync: it registers HistorySyncAdapter with SyncManager, turns
 * local page-history entries into HistoryItem uploads, and starts cloud pulls. addHistory,
 * addHistoryList and sync each check SyncStatus.canSync() and call register(), so registration
 * happens lazily and only once. Callers of sync(SyncCallback) wait in pendingCallbacks until the
 * adapter calls onSyncFinished, which drains the queue and tells each callback on the UI thread.
 * Settings and switches are read from CloudSyncSwitch, SyncSettingStore and PrefsUtil rather than
 * kept here.
 */
package history.sync;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.sync.SyncItem;
import com.alrivik.sync.SyncManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import cms.PelreTo;
import collection.CollectionUtils;
import syncbase.FlutterBridge;
import syncstate.SyncStatus;
import app.sync.SyncLogger;
import app.prefs2.PrefsUtil;
import cloudsync.CloudSyncSwitch;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import sync.SyncCallback;
import upload.UploadItemsTask;

public class HistorySyncManager extends FlutterBridge<HistoryItem> {
    private HistorySyncManager() {
        //应用层禁用单例外初始化
    }

    /**
     * The instance is created when getInstance() first touches this holder; class initialisation
     * runs once, so only one instance is ever made.
     */
    static class InstanceHolder {
        static HistorySyncManager instance = new HistorySyncManager();
    }

    public static HistorySyncManager getInstance() {
        return InstanceHolder.instance;
    }


    @NonNull
    @Override
    public String getBizId() {
        return "quark_pageview";
    }

    @NonNull
    @Override
    public String getDisplayName() {
        return "网页历史";
    }

    @Nullable
    @Override
    public List<HistoryItem> getItems() {
        return HistoryModelManager.getInstance().getRemoteItems();
    }

    @Override
    public void loadItems(ValueCallback<List<HistoryItem>> callback) {
        // Adapts the ValueCallback to the model's asynchronous loader; the list arrives through
        // onReceiveValue whenever the model delivers it.
        HistoryModelManager.getInstance().loadRemoteItemsAsync(callback::onReceiveValue);
    }


    @Override
    public void register() {
        //防止多次注册
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        // Only the first caller to flip registered reaches this point, so one adapter is created
        // and registered with a PageViewSyncSpec store for this business id; later calls return
        // early.
        adapter = new HistorySyncAdapter();
        SyncManager.getInstance().registerHandler("quark_pageview", adapter, new PageViewSyncSpec());
    }

    @NonNull
    @Override
    public String buildLogText(List<SyncItem> syncItems) {
        // Returns an empty string unless ulog and the CMS switch are both on; entries whose data
        // is neither this HistoryItem nor the video history item add nothing.
        if (SyncLogger.isUlogEnabled() && PelreTo
                .getBoolean("cms_history_sync_ulog_switch", false)) {
            StringBuilder builder = new StringBuilder();
            for (SyncItem item : syncItems) {
                if (item != null && item.getData() instanceof HistoryItem) {
                    HistoryItem historySyncItem = (HistoryItem) item.getData();
                    builder.append(", title = ").append(historySyncItem.getTitle());
                    builder.append(" , url = ").append(historySyncItem.getUrl());
                    builder.append(", type = ").append(item.getType());
                    builder.append(" ,syncId = ").append(historySyncItem.getSyncId());
                } else if (item != null && item.getData() instanceof video.SyncHistoryItem) {
                    video.SyncHistoryItem historySyncItem = (video.SyncHistoryItem) item.getData();
                    builder.append(", title = ").append(historySyncItem.getTitle());
                    builder.append(" videoUrl = ").append(historySyncItem.getVideoUrl());
                    builder.append(", type = ").append(item.getType());
                }
            }
            return builder.toString();
        }

        return "";
    }

    /**
     * 添加单条历史记录
     */
    public void addHistory(com.alrivik.feature.bookmarkhis.history.model.HistoryItem pageItem) {
        // Returns before registering when sync is off or the entry is null; otherwise the entry is
        // queued for upload on its own and the change count rises by one.
        if (!SyncStatus.getInstance().canSync()) {
            return;
        }
        if (null == pageItem) {
            return;
        }

        register();
        HistoryItem hi = toHistoryItem(pageItem);
        SyncManager.getInstance().scheduleUpload(hi);
        SyncStatus.getInstance().addChangeCount(1);
    }

    private HistoryItem toHistoryItem(com.alrivik.feature.bookmarkhis.history.model.HistoryItem pageItem) {
        if (null == pageItem) {
            return null;
        }
        HistoryItem hi = new HistoryItem();
        hi.setSyncId(pageItem.getSyncId());
        hi.setTitle(pageItem.getTitle());
        hi.setUrl(pageItem.getUrl());
        // The page's visit time becomes the update time that merges compare.
        hi.setUpdateTime(pageItem.getVisitTime());
        return hi;
    }

    /**
     * 添加一组历史记录
     */
    public void addHistoryList(List<com.alrivik.feature.bookmarkhis.history.model.HistoryItem> list) {
        if (!SyncStatus.getInstance().canSync()) {
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        register();
        // The count uses the input size, so null entries, which convert to null and are left out
        // of the upload, are still counted.
        SyncStatus.getInstance().addChangeCount(list.size());
        //添加历史记录
        List<HistoryItem> toAdd = new ArrayList<>();
        for (com.alrivik.feature.bookmarkhis.history.model.HistoryItem pageItem : list) {
            HistoryItem hi = toHistoryItem(pageItem);
            if (null != hi) {
                toAdd.add(hi);
            }
        }

        register();
        if (!CollectionUtils.isEmpty(toAdd)) {
            // Unlike addHistory, the converted entries go up as one UploadItemsTask batch posted
            // through ThreadManager.
            ThreadManager.post(2, new UploadItemsTask("quark_pageview", toAdd));
        }
    }

    /** True from a started pull until the adapter reports the sync finished. */
    private volatile boolean syncing;

    /** Callbacks of the sync run in flight; told once it finishes. */
    private final List<SyncCallback> pendingCallbacks = new ArrayList<>();

    /** The cloud sync master switch (CMS). */
    public boolean isFeatureEnabled() {
        return CloudSyncSwitch.isEnabled();
    }

    public boolean isCloudSyncEnabled() {
        return CloudSyncSwitch.isCloudSyncEnabled();
    }

    /** The user's history sync setting. */
    public boolean isEnabled() {
        return SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY);
    }

    public void setEnabled(boolean enabled) {
        SyncSettingStore.getInstance().setEnabled(SyncSettingType.HISTORY, enabled);
    }

    public void setSyncEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** Sync runs only with the master switch on, the user's setting on and a login. */
    public boolean isSyncEnabled() {
        return SyncStatus.getInstance().canSync();
    }

    /** The history window's sync bar shows whenever the feature is on (it offers login otherwise). */
    public boolean isSyncBarEnabled() {
        return isFeatureEnabled();
    }

    public boolean isGuideEnabled() {
        // Defaults to true until setGuideEnabled stores a value.
        return PrefsUtil.getBoolean("history_sync_guide_enabled", true);
    }

    public void setGuideEnabled(boolean enabled) {
        PrefsUtil.putBoolean("history_sync_guide_enabled", enabled);
    }

    public boolean isSyncing() {
        return syncing;
    }

    /** True once a pull for this business has completed. */
    public boolean hasSynced() {
        // Reads the stored last-sync timestamp; HistorySyncAdapter.onLogout resets it to 0, so
        // this turns false after a logout while sync is enabled.
        return SyncManager.getInstance().getLastSyncTimestamp("quark_pageview") > 0;
    }

    public void increaseChangeCount(int count) {
        SyncStatus.getInstance().addChangeCount(count);
    }

    /** Local history changed: pulls and pushes when sync is on. */
    public void notifyHistoryChanged() {
        if (isSyncEnabled()) {
            sync(false);
        }
    }

    public void sync(boolean byUser) {
        // byUser is only logged; both kinds of call start the same pull with no callback.
        SyncLogger.log("history sync, byUser : " + byUser);
        sync((SyncCallback) null);
    }

    /** Starts a pull of the cloud history; the callback hears the start and the end. */
    public void sync(SyncCallback callback) {
        // When sync is off the callback gets onError without onStart, and nothing is queued or
        // pulled.
        if (!isSyncEnabled()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        register();
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
                // onStart runs on the calling thread inside the lock. Each call requests its own
                // pull, yet every queued callback is told at the first onSyncFinished that
                // follows.
                callback.onStart();
            }
        }
        // The flag is set before the pull is requested, so isSyncing() is already true by the time
        // the engine can report back.
        syncing = true;
        SyncManager.getInstance().pullCloudData("quark_pageview");
    }

    /** Called by the adapter when a sync run ends. */
    public void onSyncFinished(boolean success) {
        syncing = false;
        List<SyncCallback> callbacks;
        synchronized (pendingCallbacks) {
            // Copying and clearing under the lock lets later sync calls queue for the next run,
            // while the callbacks themselves are invoked without holding the lock.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        // The callbacks show toasts, so they run on the UI thread.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            for (SyncCallback cb : callbacks) {
                if (success) {
                    cb.onSuccess();
                } else {
                    cb.onError();
                }
            }
        });
    }
}
