/*
 * Runs cloud sync for each business id through the sync SDK and keeps one set of pull/sync flags
 * per id. registerHandler binds a provider and store to an id and installs a BizSyncHandler on
 * that id's client. pullCloudData starts a list pull, and onListResult pushes the remote data into
 * the provider. When that push reports success, the id becomes ready, and syncItems and
 * syncByPaging refuse to start until then. onSyncResult hands the sync outcome back to the
 * provider and clears the syncing flag, so calls must go register, pull, then sync; logout clears
 * ready again.
 */
package com.alrivik.sync;

import android.webkit.ValueCallback;

import com.uc.base.sync.DataItem;
import com.uc.base.sync.KeyValueRequest;
import com.uc.base.sync.KeyValueResult;
import com.uc.base.sync.ListResult;
import com.uc.base.sync.ListResultImpl;
import com.uc.base.sync.SyncClient;
import com.uc.base.sync.SyncClient2;
import com.uc.base.sync.SyncHandler;
import com.uc.base.sync.SyncItem;
import com.uc.base.sync.SyncResult;
import com.uc.base.sync.SyncSdk;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncItemStore;
import com.alrivik.sync.model.SyncStoreManager;
import com.alrivik.sync.model.SyncableItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.prefs2.SharedPrefs;
import app.sync.SyncDiffer;
import app.sync.SyncLogger;
import app.sync.stats.SyncStats;
import app.sync2.SyncHelper;

import synclock.SyncLock;

import synccommand.SyncCommand;
import synccommand.SyncDataSet;
import synccommand.SyncItemCommand;
import synccommand.SyncResponse;

import synchost.AppSyncInfo;
import syncsupport.InitRunnable;
import syncsupport.KeyDeleteCallback;
import syncsupport.KeyPutCallback;
import sync.SyncCallback;
import app.sync5.SyncConfig;
import syncsupport.SyncUploadTask;

import syncprovider.ResultCallback;
import syncprovider.SyncProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SyncManager {

    /**
     * One state per registered bizId; holds the pull/sync flags that gate pullCloudData, syncItems
     * and syncByPaging. The map is a ConcurrentHashMap, read from SDK callbacks as well as the
     * synchronized methods.
     */
    private final Map<String, HandlerState> handlers = new ConcurrentHashMap<>();

    /**
     * Per-id flags shared by the synchronized methods and the BizSyncHandler callbacks. pulling
     * follows the startList result until a successful push clears it. syncing follows the
     * startSync result until the pull callback clears it. ready becomes true after a push
     * completes and is cleared by logout.
     */
    private static class HandlerState {
        volatile boolean syncing = false;
        volatile boolean pulling = false;
        volatile boolean ready = false;
        SyncProvider listener;

        public HandlerState(String bizId, SyncProvider listener) {
            this.listener = listener;
        }
    }

    private final SyncLock lock = new SyncLock();

    /**
     * Initializes the SDK with the application context and an AppSyncInfo, then queues an
     * InitRunnable to run once the SDK reports it is loaded.
     */
    SyncManager(SyncConfig config) {
        SyncSdk.getInstance().init(AppContextHolder.getContext(),new AppSyncInfo());
        SyncSdk.getInstance().runWhenLoaded(new InitRunnable());
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    static class SingletonHolder {
        static SyncManager instance = new SyncManager(null);
    }

    public static SyncManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Skips null roots and roots whose sync id is 0, so unsynced items are never uploaded.
     * Otherwise it only hands a SyncUploadTask to ThreadManager and returns before the upload
     * runs; the lock covers just that hand-off.
     */
    public synchronized <T extends AbsSyncItem<T>> void scheduleUpload(SyncableItem<T> root) {
        if (root == null || root.getSyncId() == 0L) {
            return;
        }
        ThreadManager.r(2, new SyncUploadTask(root));
    }

    /**
     * Uses the plain client from SyncHelper.getSync rather than the vault client used for pulls
     * and syncs. The casts require that client to be a SyncClient2 whose request is a
     * KeyValueRequest, otherwise a ClassCastException is thrown. The outcome reaches the caller
     * only through the KeyDeleteCallback wrapper.
     */
    public void deleteKeys(String bizId, Set<String> keys, ValueCallback<KeyValueResult> callback) {
        SyncClient sync = SyncHelper.getSync(bizId);
        KeyDeleteCallback deleteCallback = new KeyDeleteCallback(callback);
        ((KeyValueRequest) ((SyncClient2) sync).newRequest(deleteCallback)).multiGet(keys);
    }

    /**
     * Reads the per-id key from the "qksync" preferences, for example bizId "nav" gives
     * "last_sync_timestamp_nav". It returns 0 when nothing was saved yet; onSyncResult writes the
     * value after a successful pull.
     */
    public long getLastSyncTimestamp(String bizId) {
        String timestampKey = "last_sync_timestamp_" + bizId;
        return SharedPrefs.getLongIn(AppContextHolder.getContext(), "qksync", timestampKey, 0L);
    }

    public void saveLastSyncTimestamp(String bizId, long timestamp) {
        String timestampKey = "last_sync_timestamp_" + bizId;
        SharedPrefs.putLongIn(AppContextHolder.getContext(), "qksync", timestampKey, timestamp);
    }

    /**
     * Same request pattern and casts as deleteKeys, but sends the whole map in one multiPut and
     * reports through a KeyPutCallback.
     */
    public void saveKeyValues(String bizId, Map<String, String> map, ValueCallback<KeyValueResult> callback) {
        SyncClient sync = SyncHelper.getSync(bizId);
        KeyPutCallback putCallback = new KeyPutCallback(callback);
        ((KeyValueRequest) ((SyncClient2) sync).newRequest(putCallback)).multiPut(map);
    }

    /**
     * Must run before pullCloudData or any sync for this id. Registering the same id again
     * installs a new handler and replaces its HandlerState, which resets all three flags to false
     * and drops any ready state from an earlier pull.
     */
    public <T extends AbsSyncItem<T>> void registerHandler(String bizId,SyncProvider<T> listener, SyncItemStore store) {
        BizSyncHandler handler = new BizSyncHandler(bizId);
        SyncClient2 syncClient = (SyncClient2) SyncHelper.getVaultSync(bizId);
        syncClient.setHandler(handler);
        handlers.put(bizId,new HandlerState(bizId,listener));
        SyncStoreManager.getInstance().registerStore(bizId, store);
    }

    /**
     * Called after an item left the local list. Nothing is dropped from the synced store here: the
     * item stays there, so the next syncItems finds it "local only" (SyncDiffer.getLocalOnlyItems)
     * and sends it as a delete.
     */
    public void removeItem(AbsSyncItem item) {
        if (item == null) {
            return;
        }
        SyncLogger.log("removeItem, deleted on next sync : " + item);
    }

    public void attachDataSource(IDataSource dataSource) {
        // The data source is not kept by this manager.
    }

    /**
     * A missing registration is only logged here; the lookups below still run against the map.
     */
    public synchronized <T extends AbsSyncItem<T>> void pullCloudData(String bizId) {
        if (!handlers.containsKey(bizId)) {
            Logger2.e("you must call SyncManager.registerHandler first before you call pullCloudData");
        }

        // A pull already in flight makes this call a no-op, so repeated calls don't start
        // overlapping list requests.
        if (handlers.get(bizId) != null && handlers.get(bizId).pulling) {
            return;
        }
        SyncLogger.log("bizId : "+bizId +", start pullCloudData 开始对齐远端数据，拉取数据");
        SyncClient2 syncClient = (SyncClient2) SyncHelper.getVaultSync(bizId);
        boolean startList = syncClient.startList();
        // pulling takes the startList result, so a rejected start leaves it false and a later call
        // can try again.
        handlers.get(bizId).pulling = startList;
        if (startList) {
            SyncProvider listener = handlers.get(bizId).listener;
            if (listener != null){
                // Clears the provider before any list result can arrive, so the push in
                // onListResult works against a fresh provider.
                listener.reset();
            }
            SyncStats.reportStartPull(bizId);
        }
        SyncLogger.log("bizId : "+bizId +", start pullCloudData 是否可以执行 : " + startList);
    }

    /**
     * Returns false only when no pull has completed or when the SDK rejects the start. It returns
     * true when a sync is already running, so true means a sync is active, not that this call
     * started one.
     */
    public synchronized <T extends AbsSyncItem<T>> boolean syncItems(String bizId,List<T> itemList) {
        if (!handlers.containsKey(bizId)) {
            Logger2.e("you must call SyncManager.registerHandler first before you call sync");
        }

        if (!handlers.get(bizId).ready){
            SyncLogger.log("没有先进行数据同步，不允许同步");
            return false;
        }

        if (handlers.get(bizId).syncing) {
            SyncLogger.log("正在同步");
            return true;
        }

        SyncLogger.log("start sync : " + itemList.toString());

        List<SyncItem> items = SyncDiffer.getModifiedItems(itemList);
        SyncLogger.log("start sync modifiedList1 : " + items.toString());
        // Local-only items are those the synced store still holds but the list no longer has; they
        // are appended so they go out as deletes. For example, one edited item plus one removed
        // item gives two SyncItems.
        List<SyncItem> defaultItems = SyncDiffer.getLocalOnlyItems(bizId, itemList);
        items.addAll(defaultItems);
        SyncLogger.log("start sync modifiedList2 : " + items.toString());
        SyncClient2 syncClient = (SyncClient2) SyncHelper.getVaultSync(bizId);
        boolean boo = syncClient.startSync(items);
        if (boo) {
            SyncStats.reportStartSync(bizId);
        }
        // Set from the startSync result, so a rejected start leaves syncing false and the caller
        // may retry at once.
        handlers.get(bizId).syncing = boo;
        SyncLogger.log("start sync 是否可以执行 : " + boo);
        return boo;
    }

    /**
     * The SDK logout is queued until the SDK is loaded, but the loop below runs immediately. ready
     * is therefore false before the logout itself may have run. pulling and syncing keep their
     * values, and each registered provider gets onLogout.
     */
    public void logout() {
        SyncSdk sdk = SyncSdk.getInstance();
        sdk.runWhenLoaded(() -> SyncSdk.logout(sdk));
        for (Map.Entry<String, HandlerState> entry : handlers.entrySet()) {
            if (entry != null && entry.getValue() != null){
                HandlerState handlerState = entry.getValue();
                handlerState.ready = false;
                SyncProvider listener = handlerState.listener;
                if (listener != null) {
                    listener.onLogout();
                }
            }
        }
    }

    /**
     * Each callback looks up the id's state again instead of keeping a reference, so after
     * re-registration the flags of the newest HandlerState are the ones updated. Callbacks for ids
     * with no state are ignored.
     */
    private class BizSyncHandler implements SyncHandler {

        private final String bizId;

        public BizSyncHandler(String bizId) {
            this.bizId = bizId;
        }

        @Override
        public void onListResult(ListResult listResult) {
            // Stats are reported only for registered ids, and the provider sees the result only if
            // one is bound.
            if (!handlers.containsKey(bizId)) return;

            SyncStats.reportPullResult(bizId, listResult);

            SyncProvider listener = handlers.get(bizId).listener;
            if (listener != null) {
                if (listResult == null) {
                    SyncLogger.log("bizId : "+bizId+", 拉取远端数据 onListComplete  listResult == null");
                    // A null result still completes the pull: whatever the callback value, the id
                    // becomes ready and stops pulling.
                    listener.push(null, new ResultCallback<Boolean>() {
                        @Override
                        public void result(Boolean data) {
                            handlers.get(bizId).ready = true;
                            handlers.get(bizId).pulling = false;
                        }
                    });
                    return;
                }

                ListResultImpl result = (ListResultImpl) listResult;
                SyncLogger.log("bizId : "+bizId+", 拉取远端数据 getResult : " + result.getCode());
                SyncLogger.log("bizId : "+bizId+", 拉取远端数据 getMessage : "+result.getMessage());

                final  ListResultImpl final_result = result;

                // The data set is lazy. Diffing against the provider's current items happens only
                // when the provider calls getCommands.
                listener.push(new SyncDataSet() {
                    @Override
                    public List<SyncCommand> getCommands() {
                        List<DataItem> dataItems = final_result.getItems();
                        if (dataItems == null) {
                            return null;
                        }

                        SyncLogger.log("bizId : "+bizId+", 拉取远端数据，一共" + dataItems.size() + "条数据");

                        List<AbsSyncItem> olds = listener.getItems();
                        SyncLogger.log("bizId : "+bizId+", 远端数据和本地数据差异对比前，本地数据数量：" + (olds == null ? "0" : String.valueOf(olds.size())));

                        // buildSyncItems gets a copy, so changes it makes to the list don't reach
                        // the list returned by getItems below.
                        List<DataItem> newItems = new ArrayList<>(dataItems);
                        List<SyncItem> modifies = listener.buildSyncItems(bizId,olds, newItems);

                        SyncLogger.log("bizId : "+bizId+", 远端数据和本地数据差异数量是 size : " + modifies.size());

                        List<SyncCommand> commands = new ArrayList<>();
                        // Null entries from buildSyncItems are skipped; each remaining diff
                        // becomes a command bound to this provider.
                        for (SyncItem item : modifies) {
                            if (item != null) {
                                commands.add(new SyncItemCommand(listener,item));
                            }
                        }
                        return commands;
                    }

                    @Override
                    public int getItemCount() {
                        SyncHelper.getVaultSync(bizId);
                        SyncClient2 syncClient = (SyncClient2) SyncHelper.getVaultSync(bizId);
                        return syncClient.getSyncItemSize();
                    }

                    @Override
                    public List<DataItem> getItems() {
                        return final_result.getItems();
                    }
                }, new ResultCallback<Boolean>() {
                    @Override
                    public void result(Boolean data) {
                        // Only a true result marks the id ready and ends the pull. False or null
                        // leaves pulling set, so later pullCloudData calls return early.
                        if (data != null && data) {
                            handlers.get(bizId).ready = true;
                            handlers.get(bizId).pulling = false;
                        }
                    }
                });
            }
        }

        @Override
        public void onSyncResult(SyncResult syncResult) {
            if (!handlers.containsKey(bizId)) return;
            SyncStats.reportSyncResult(bizId, syncResult);
            final SyncProvider listener = handlers.get(bizId).listener;
            if (listener != null) {
                if (syncResult == null){
                    // A null sync result still ends the sync: syncing is cleared whatever the
                    // callback reports, and no timestamp is saved.
                    listener.pull(null, new ResultCallback<Boolean>() {
                        @Override
                        public void result(Boolean data) {
                            handlers.get(bizId).syncing = false;
                        }
                    });
                }else{

                    final SyncResult final_syncResult = syncResult;

                    SyncLogger.log("bizId : "+bizId+", 执行云同步 getResult : " + syncResult.getResult());
                    SyncLogger.log("bizId : "+bizId+", 执行云同步 getStatus : " + syncResult.getStatus());
                    SyncLogger.log("bizId : "+bizId+", 执行云同步 getMessage : " + syncResult.getMessage());

                    // The response reads each field from the SDK result on demand, and commands
                    // are built only when the provider asks for them.
                    listener.pull(new SyncResponse() {
                        @Override
                        public int getResult() {
                            return final_syncResult.getResult();
                        }

                        @Override
                        public int getStatus() {
                            return final_syncResult.getStatus();
                        }

                        @Override
                        public List<SyncCommand> getItems() {

                            List<SyncItem> items = final_syncResult.getItems();
                            if (items == null) {
                                return null;
                            }

                            List<SyncCommand> commands = new ArrayList<>();
                            for (SyncItem item : items) {
                                if (item != null) {
                                    SyncItemCommand command = new SyncItemCommand(listener,item);
                                    commands.add(command);
                                    // Only for an overall status of 3 are items whose own status
                                    // is neither 0 nor 1 logged as conflicts. Every non-null item
                                    // becomes a command either way.
                                    if (final_syncResult.getStatus() == 3) {
                                        if (item.getStatus() != 1 && item.getStatus() != 0){
                                            SyncLogger.log("bizId : "+bizId+", 云同步冲突: " + " type = " + item.getType() + " ,status = " + item.getStatus() + " , 冲突云端指令是 : " + command);
                                        }
                                    }
                                }
                            }
                            SyncLogger.log("bizId : "+bizId+", 执行云同步 拉到的云端指令是 : " + commands);

                            return commands;
                        }

                        @Override
                        public String getMessage() {
                            return final_syncResult.getMessage();
                        }
                    }, new ResultCallback<Boolean>() {
                        @Override
                        public void result(Boolean data) {
                            // Only true clears syncing and records the time; false (or null) keeps
                            // syncing set, so later sync calls report "already syncing".
                            if (Boolean.TRUE.equals(data)) {
                                SyncLogger.log("bizId : "+bizId+", HandleCallback callback");
                                handlers.get(bizId).syncing = false;
                                getOuter().saveLastSyncTimestamp(bizId,System.currentTimeMillis());
                            }
                        }
                    });
                }
                // Runs right after pull is handed off, not after its callback, and also when the
                // result is null; it is skipped only when no provider is bound.
                SyncStats.recordSyncResult(bizId, syncResult);
            }
        }

        /**
         * Gives the inner callbacks the enclosing manager so they can save the sync timestamp.
         */
        final SyncManager getOuter() {
            return SyncManager.this;
        }

    }


    // 分页同步
    public void syncByPaging(String bizId,List<SyncItem> itemList, SyncCallback callback) {

        // Unlike syncItems, this method is not synchronized and reports through the callback.
        // onError means no pull has completed, and onSuccess means a sync is already running. As
        // in syncItems, a missing registration is only logged.
        if (!handlers.containsKey(bizId)) {
            Logger2.e("you must call SyncManager.registerHandler first before you call sync");
        }

        if (!handlers.get(bizId).ready){
            SyncLogger.log("bizId : "+bizId+", 没有先进行数据同步，不允许同步");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (handlers.get(bizId).syncing) {
            if (callback != null) {
                callback.onSuccess();
            }
            SyncLogger.log("bizId : "+bizId+", 正在同步");
            return;
        }

        SyncClient2 syncClient = (SyncClient2) SyncHelper.getVaultSync(bizId);
        // Items are sent as given with no diffing; null becomes an empty list. The callback learns
        // whether the start was accepted.
        boolean boo = syncClient.startSync(itemList == null ? new ArrayList<>() : itemList);
        if (boo) {
            SyncStats.reportStartSync(bizId);
        }
        if (callback != null) {
            if (boo) {
                callback.onSuccess();
            } else {
                callback.onError();
            }
        }
        // Set after the callback has run, so code in onSuccess still sees the old syncing value.
        handlers.get(bizId).syncing = boo;
        SyncLogger.log("bizId : "+bizId+", start syncByPaging 是否可以执行 : " + boo);
    }

}
