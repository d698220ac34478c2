/*
 * Connects the navigation widget store to the generic sync framework. getItems and buildSyncItems
 * supply local widgets and their diff against cloud items; pull takes a sync response and push
 * takes a pulled data set, and both merge remote commands into the data source on a worker thread
 * through mergeRemoteItems, which rejects a merge when local data changed meanwhile so the caller
 * retries. pull ends by calling the result listeners, push by calling the done listeners, each
 * after answering the framework callback.
 */
package app.navigation.sync;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.navigation.listener.SyncDoneListener;
import app.navigation.listener.SyncResultListener;
import app.sync.SyncDiffer;
import app.sync.SyncLogger;
import synccommand.SyncResponse;
import synccommand.SyncCommand;
import synccommand.SyncDataSet;
import syncprovider.ResultCallback;
import syncprovider.SyncProvider;
import app.sync.stats.SyncStats;
import collectionutil.CollectionUtils;
import com.uc.base.sync.DataItem;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationWidgetStore;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.navigation.view.state.IdleState;
import com.alrivik.sync.SyncManager;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncStoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NaviSyncProvider implements SyncProvider<WidgetInfo> {

    /**
     * Copy-on-write lists let a listener remove itself during onDone or onSuccess without breaking
     * the iteration in progress.
     */
    private final CopyOnWriteArrayList<SyncDoneListener> syncDoneListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SyncResultListener> syncResultListeners = new CopyOnWriteArrayList<>();

    private final IDataSource dataSource;
    private final NavigationWidgetStore widgetStore;
    private NavigationController navigationController;

    public NaviSyncProvider(NavigationController navigationController, IDataSource dataSource, NavigationWidgetStore widgetStore) {
        this.navigationController = navigationController;
        this.dataSource = dataSource;
        this.widgetStore = widgetStore;
    }

    @Override
    public void reset() {

    }

    /**
     * Returns getWidgets of the data source, or null when there is none.
     */
    @Override
    public List<WidgetInfo> getItems() {
        if (dataSource != null) {
            return ((NavigationDataSource) dataSource).getWidgets();
        }
        return null;
    }

    @Override
    public List buildSyncItems(String sceneName, List localList, List dataItems) {
        // Parses each cloud item into a throwaway WidgetInfo only to log it; the diff below does
        // not use these objects.
        if (SyncLogger.debug || SyncLogger.isUlogEnabled()) {
            SyncLogger.log("导航云数据 ----");
            for (int i = 0; i < dataItems.size(); i++) {
                if (dataItems.get(i) != null && ((DataItem)dataItems.get(i)).getContent() != null) {
                    WidgetInfo jsonSyncItem = new WidgetInfo();
                    jsonSyncItem.parseFrom(((DataItem)dataItems.get(i)).getContent());
                    SyncLogger.log("第" + i + "条数据是 : " + ((DataItem)dataItems.get(i)).getId() + "  " + jsonSyncItem);
                }
            }
        }
        return SyncDiffer.diffWithCloudStrict(sceneName, localList, dataItems);
    }

    @Override
    public void pull(SyncResponse result, @NonNull ResultCallback<Boolean> callback) {
        // A null result ends the flow as a failure.
        if (result != null) {
            // Only apply the result while the launcher is idle, i.e. the user is not editing
            if (navigationController != null && navigationController.getLauncherView() != null &&
                    navigationController.getLauncherView().getCurrentState() == IdleState.getInstance()) {
                // Status 0 merges on a worker thread, status 1 is logged as an error, any other
                // status goes to SyncStatusFallbackTask.
                int status = result.getStatus();
                SyncLogger.log("同步结束 状态码 : " + status);
                if (status == 0) {
                    ThreadManager.execute(() -> handleSyncResult(this, result, callback));
                } else if (status == 1) {
                    SyncLogger.log("同步出错 error : " + result.getResult() + "  " + result.getMessage());
                    // The framework callback gets true here as well; only the result listeners see
                    // onError.
                    notifySyncFlowEnd(callback, true, false);
                } else {
                    ThreadManager.execute(new SyncStatusFallbackTask(callback));
                }
            } else {
                // Abandoning answers the callback with true, reports an abandon statistic and
                // tells result listeners onError.
                SyncLogger.log("同步结束 抛弃了，用户还在编辑");
                notifySyncFlowEnd(callback, true, false);
                SyncStats.reportSyncAbandon("quark_navi");
            }
        } else {
            notifySyncFlowEnd(callback, true, false);
        }
    }

    /**
     * Applies a successful sync response. An empty command list only triggers icon downloads and
     * ends as success; otherwise a merged result clears every widget's modified flag, saves the
     * change, empties the sync store for this scene and refreshes icons and views.
     */
    public static void handleSyncResult(NaviSyncProvider provider, final SyncResponse result, ResultCallback<Boolean> callback) {
        List<SyncCommand> items = result.getItems();
        if (items == null || items.isEmpty()) {
            NavigationIconSync.getInstance().syncDownloadIcons();
            provider.notifySyncFlowEnd(callback, true, true);
            return;
        }
        SyncLogger.log("同步成功 : " + items);
        boolean merge = provider.mergeRemoteItems(items);
        SyncLogger.log("同步成功，合并数据完成，结果 : " + merge);
        if (merge) {
            NavigationDataSource navigationDataSource = (NavigationDataSource) provider.dataSource;
            // Clears the flag that uploadItem and onLogout set.
            for (WidgetInfo widgetInfo : navigationDataSource.getWidgets()) {
                if (widgetInfo != null) {
                    widgetInfo.setModified(false);
                }
            }
            navigationDataSource.notifyChanged();
            SyncStoreManager.getInstance().clearStore("quark_navi");
            ThreadManager.post(2, new NaviIconRefreshTask());
            if (provider.navigationController != null) {
                provider.navigationController.onCloudSyncComplete();
            }
        } else {
            SyncLogger.log("同步抛弃，用户重新编辑过了，重来");
            // Retries on a worker thread until a merge sees no concurrent local edit. The flow-end
            // notice is left to the retry.
            ThreadManager.execute(() -> handleSyncResult(provider, result, callback));
            SyncStats.reportSyncAbandon("quark_navi");
            return;
        }
        // Reached only after a merge, so listeners always get onSuccess here.
        provider.notifySyncFlowEnd(callback, merge, true);
    }

    @Override
    public AbsSyncItem getLatestItem() {
        // Returns a fresh empty widget on each call, never a stored one.
        return new WidgetInfo();
    }

    @Override
    public void push(SyncDataSet result, @NonNull ResultCallback<Boolean> callback) {
        // The merge runs on a worker thread; the callback is answered there once it ends.
        ThreadManager.execute(() -> mergePulledData(this, result, callback));
    }

    /**
     * Merges a pulled data set. A null or empty set finishes as success with nothing merged; after
     * a merge each command's data is scheduled for upload and icons are refreshed; a rejected
     * merge calls push again, which runs this method anew on a worker thread.
     */
    public static void mergePulledData(NaviSyncProvider provider, final SyncDataSet result, ResultCallback<Boolean> callback) {
        if (result == null) {
            provider.notifySyncDone(callback, true);
            return;
        }
        List<SyncCommand> items = result.getCommands();
        if (items == null || items.isEmpty()) {
            SyncLogger.log("onDataPulled 远端和本地数据差异为空，不用处理");
            provider.notifySyncDone(callback, true);
            return;
        }
        SyncLogger.log("onDataPulled 拉取远端数据结果是 : " + items);
        SyncLogger.log("开始合并远端数据");
        boolean merge = provider.mergeRemoteItems(items);
        SyncLogger.log("合并远端数据结果 : " + merge);
        if (merge) {
            List<SyncCommand> providerItems = result.getCommands();
            if (providerItems != null) {
                for (SyncCommand item : providerItems) {
                    if (item != null && item.getData() != null) {
                        SyncManager.getInstance().scheduleUpload(item.getData());
                    }
                }
            }
            ThreadManager.post(2, new NaviIconRefreshTask());
        } else {
            SyncLogger.log("同步抛弃，用户重新编辑过了，重来");
            // Retrying through push re-runs the whole merge with fresh local state; the done
            // notice is left to that run.
            provider.push(result, callback);
            SyncStats.reportSyncAbandon("quark_navi");
            return;
        }
        provider.notifySyncDone(callback, merge);
    }

    /**
     * Reads the revision, transforms the commands with NaviSyncMerger, then compares the revision
     * again; e.g. read 7, a user edit during the transform makes it 8, and false is returned
     * without touching the data. With no data source nothing is merged and true is returned.
     */
    private boolean mergeRemoteItems(List<SyncCommand> items) {
        if (dataSource != null) {
            int dataRevision = ((NavigationDataSource)dataSource).getRevision();
            NaviSyncMerger mergeListener = new NaviSyncMerger(dataSource);
            List<WidgetInfo> transformItems = mergeListener.transform(items);
            // The local data changed during the merge; the caller retries
            if (((NavigationDataSource)dataSource).getRevision() != dataRevision) {
                SyncStats.reportMergeRetry("quark_navi");
                return false;
            }
            if (!CollectionUtils.isEmpty(transformItems)) {
                for (WidgetInfo widgetInfo : transformItems) {
                    // Titles are copied to the display title before the widgets replace the
                    // current list.
                    if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getTitle())) {
                        widgetInfo.updateDisplayTitle(widgetInfo.getTitle());
                    }
                }
            }
            ((NavigationDataSource)dataSource).replaceWidgets(transformItems);
            // Changed widgets are written to the widget store in one commit.
            if (widgetStore != null) {
                List<WidgetInfo> changedWidgets = mergeListener.getChangedWidgets();
                if (changedWidgets != null && !changedWidgets.isEmpty()) {
                    for (WidgetInfo widget : changedWidgets) {
                        widgetStore.addWidget(widget);
                    }
                    widgetStore.commit();
                    ThreadManager.post(2, new NaviViewRefreshTask());
                }
            }
            ThreadManager.post(2, new NaviViewRefreshTask());
        }
        return true;
    }

    /**
     * Listeners stay registered until removed; PullThenPushCallback and the listener in syncNavi
     * remove themselves after one signal.
     */
    public void addSyncDoneListener(SyncDoneListener listener) {
        syncDoneListeners.add(listener);
    }

    public void removeSyncDoneListener(SyncDoneListener listener) {
        syncDoneListeners.remove(listener);
    }

    public void addSyncResultListener(SyncResultListener listener) {
        syncResultListeners.add(listener);
    }

    public void removeSyncResultListener(SyncResultListener listener) {
        syncResultListeners.remove(listener);
    }

    /**
     * The framework callback is answered on the calling thread; done listeners run later through
     * ThreadManager.
     */
    private void notifySyncDone(ResultCallback<Boolean> callback, boolean success) {
        callback.result(success);
        ThreadManager.post(2, () -> {
            for (SyncDoneListener listener : syncDoneListeners) {
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
    }

    /**
     * success goes to the framework callback, syncSuccess picks onSuccess or onError for each
     * result listener, posted through ThreadManager.
     */
    private void notifySyncFlowEnd(ResultCallback<Boolean> callback, boolean success, boolean syncSuccess) {
        SyncLogger.log("同步流程结束 : " + success + "  " + syncSuccess);
        callback.result(success);
        ThreadManager.post(2, () -> {
            for (SyncResultListener listener : syncResultListeners) {
                if (listener != null) {
                    if (syncSuccess) {
                        listener.onSuccess();
                    } else {
                        listener.onError();
                    }
                }
            }
        });
    }

    /**
     * Flags every widget as modified and persists, so after logout all local widgets count as
     * changed; a successful merge later clears the flags.
     */
    @Override
    public void onLogout() {
        if (dataSource != null) {
            NavigationDataSource navigationDataSource = (NavigationDataSource) dataSource;
            for (WidgetInfo widgetInfo : navigationDataSource.getWidgets()) {
                if (widgetInfo != null) {
                    widgetInfo.setModified(true);
                }
            }
            navigationDataSource.persist();
        }
    }
}
