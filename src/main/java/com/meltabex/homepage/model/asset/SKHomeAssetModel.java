/*
 * Keeps the home screen's asset list: the loaded items, the last page number, whether more pages
 * exist, and a state (IDEAL, INIT_QUERY, REFRESHING, LOADING_MORE) that lets only one init,
 * refresh or load-more run at a time. Each request is an AssetQuery subclass that fetches a page
 * through queryAssetPage, or through futures for the init query, and reports to an
 * AssetResultCallback. The model wraps that callback so the shared list, paging fields and state
 * are updated before the caller hears the result. Events and login changes ask for refreshes by
 * calling onStart on registered AssetLoadListeners, or park one refresh while another query is
 * running.
 */
package com.meltabex.homepage.model.asset;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.IdAllocator;
import com.bririlin.scank.feature.asset.handler.QuerySourceCountApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.feature.asset.model.SourceCountBean;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.request.Response;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.view.main.asset.AssetDataLoader;
import com.meltabex.homepage.view.main.asset.AssetDataSource;
import com.meltabex.homepage.view.main.asset.AssetFutureHolder;
import com.meltabex.homepage.view.main.asset.AssetItemViewModel;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.CameraAccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountModelBase;
import app.bridge2.AssetBridge;
import app.bridge2.BridgeRegistry;
import app.bridge2.CameraBridge;
import event.EventCenter;
import event.EventListener2;
import log.LogUtil;
import account.ids.ToolbarMenuIds;
import event.NotificationIds;
import solronor.RecoverDataHolder;
import source.AssetSourceInfo;
import app.support.KeyValueStore;
import app.support.MainThreadExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class SKHomeAssetModel implements EventListener2, AssetTag {
    private final AccountModelBase accountModel;

    /**
     * Starts at IDEAL; loadMore, startInitQuery, startRefresh and dispatchRefresh all check it.
     * Each successful result or cancel returns it to IDEAL.
     */
    private State state = State.IDEAL;
    /**
     * One-based number of the last page held in assetList. loadMore asks for page + 1.
     * setAssetList (when asked to recompute paging) and a logout both reset it to 1.
     */
    private int page = 1;
    /**
     * True while the last page fetched held at least 20 items, which is the page size used for
     * paging; a shorter page ends paging.
     */
    private boolean hasMorePages = true;
    /**
     * Guards assetList, page, hasMorePages, the pending-refresh flag and activeQueries across the
     * callback threads.
     */
    private final Object lock = new Object();
    /**
     * Registered with observeForever in the constructor, so it gets every login change without a
     * lifecycle owner.
     */
    private final Observer<CameraAccountManager.LoginState> loginObserver = state -> onLoginStateChanged(SKHomeAssetModel.this, state);

    @Nullable
    private AssetDataSource assetConfig;

    /**
     * Set by dispatchRefresh when a refresh arrives while another query is running;
     * flushPendingRefresh clears it and replays pendingRefresh. Only the most recent parameters
     * are kept.
     */
    private boolean refreshPending = false;
    private AssetQueryParams pendingRefresh;
    private List<AssetItemViewModel> assetList;
    private AssetItemViewModel recentAddedAsset;
    private final List<AssetLoadListener> listeners;
    private AssetSourceInfo currentSource;
    /**
     * Gets the raw first page from loadFirstPage. This is separate from assetList, which
     * loadFirstPage never changes.
     */
    private ValueCallback2<List<AssetItem>> assetListCallback;
    private final CameraBridge assetService;
    /**
     * Static, so it is shared by all instances; it is only ever set to true, so the retry task is
     * added once after the first non-cache success.
     */
    private static boolean retryScheduled = false;
    @Nullable
    private Response<SourceCountBean> sourceCountResponse;
    /**
     * Stops overlapping source-count requests; onSourceCountResult clears it.
     */
    private boolean sourceCountInFlight = false;
    private boolean hasQuarkAsset = false;
    /**
     * Special single-asset queries still in flight. startRefresh marks each of them done, and
     * their own callbacks remove them.
     */
    private final List<AssetQuery> activeQueries = new ArrayList<>();

    /**
     * accountBase must be an SKAccountModel, because it is cast to one here to observe the login
     * state.
     */
    public SKHomeAssetModel(AccountModelBase accountBase) {
        this.accountModel = accountBase;
        assetList = new ArrayList<>();
        listeners = new ArrayList<>();
        EventCenter.getInstance().register(this);
        assetService = BridgeRegistry.getBridge(CameraBridge.class);
        ((SKAccountModel) accountBase).getLoginStateLiveData().observeForever(loginObserver);
    }

    private enum State {
        REFRESHING,
        LOADING_MORE,
        INIT_QUERY,
        IDEAL;
    }

    /**
     * Forwards each call to every added callback in the order they were added. startRefresh relies
     * on this order: it adds its own callback first, so the model's list and state are updated
     * before the caller's callback runs.
     */
    public static class CompositeCallback implements AssetResultCallback {
        private final List<AssetResultCallback> callbacks = new ArrayList<>();

        public void addCallback(AssetResultCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void onCancel() {
            for (AssetResultCallback resultCallback : callbacks) {
                resultCallback.onCancel();
            }
        }

        @Override
        public void onResult(AssetPageResult resultPage) {
            for (AssetResultCallback resultCallback : callbacks) {
                resultCallback.onResult(resultPage);
            }
        }
    }

    /**
     * Looks up one asset by fid and local id rather than a page, so the page size passed up is 0.
     */
    static class SpecialAssetQuery extends AssetQuery {
        private final String fid;
        private final String localId;

        public SpecialAssetQuery(String fid2, String localId2) {
            super(0);
            this.fid = fid2;
            this.localId = localId2;
        }

        /**
         * The lookup runs on the calling thread, which querySpecialAsset makes a background
         * thread; the item, possibly null, is handed on through a posted DeliverAssetRunnable.
         */
        public static void fetchItem(SpecialAssetQuery query) {
            AssetItem item = BridgeRegistry.getBridge(AssetBridge.class).findAssetItem(query.fid, query.localId);
            ThreadManager.post(2, new DeliverAssetRunnable(query, item));
        }
    }

    /**
     * Combines three futures: a local page, a remote page and a recovery session. The local page
     * is shown early through onPageLoaded, the remote page (falling back to local) goes to
     * onResult, and onSuccess fires only after both the remote page and the recovery data are
     * done.
     */
    public static class InitQuery extends AssetQuery {
        private final CameraBridge assetService;
        private Pair<Integer, AssetResponse> localResult;
        private Pair<Integer, AssetResponse> remoteResult;
        private RecoverDataHolder.RecoverSessionData recoveredResult;
        private ListenableFuture<Pair<Integer, AssetResponse>> localFuture;
        private ListenableFuture<Pair<Integer, AssetResponse>> remoteFuture;
        private ListenableFuture<RecoverDataHolder.RecoverSessionData> recoveryFuture;
        private boolean remoteDone;
        private boolean recoveryDone;

        public InitQuery(int pageSize, CameraBridge assetService) {
            super(pageSize);
            this.recoveryDone = false;
            this.remoteDone = false;
            this.assetService = assetService;
        }

        /**
         * Used as a resolver for CallbackToFutureAdapter: CompleterCallback completes the future
         * when fetchRecoverSession answers. The returned string only labels the future for
         * debugging.
         */
        public static Object resolveRecovery(InitQuery query, CallbackToFutureAdapter.Completer completer) {
            CompleterCallback recoveryCallback = new CompleterCallback(completer);
            query.assetService.fetchRecoverSession(recoveryCallback);
            return "recovery";
        }

        // Reports once both the final page and the recovery data have arrived
        private void notifyCombinedResult() {
            // Runs from both the remote and the recovery listeners; only the second of them passes
            // this check. Example: if the remote page failed but the local page held a list, the
            // local items are sent with code 0; with neither, code -1 and null assets are sent.
            if (remoteDone && recoveryDone) {
                AssetResponse response;
                if (remoteResult != null && remoteResult.second != null) {
                    response = remoteResult.second;
                } else if (localResult != null && localResult.second != null) {
                    response = localResult.second;
                } else {
                    response = null;
                }
                // Only AssetModelListener callbacks get the combined result. startInitQuery always
                // sets one.
                if (callback instanceof AssetModelListener) {
                    AssetPageResult pageResult = response != null
                            ? new AssetPageResult(0, toAssetItems(response.getList()))
                            : new AssetPageResult(-1, null);
                    AssetModelListener listener = (AssetModelListener) callback;
                    listener.onSuccess(recoveredResult != null ? new AssetSourceInfo(recoveredResult) : null, pageResult);
                }
            }
        }

        @Override
        @CallSuper
        public void markDone() {
            // Only sets the flag; the three futures keep running.
            cancelled = true;
        }

        public ListenableFuture<Pair<Integer, AssetResponse>> getLocalFuture() {
            return localFuture;
        }

        public ListenableFuture<RecoverDataHolder.RecoverSessionData> getRecoveryFuture() {
            return recoveryFuture;
        }

        public ListenableFuture<Pair<Integer, AssetResponse>> getRemoteFuture() {
            return remoteFuture;
        }

        /**
         * ensureFutures must run first, because bindConfig may leave some futures null. All three
         * listeners run on MainThreadExecutor.
         */
        void start() {
            ensureFutures();
            recoveryFuture.addListener(() -> {
                // Set before get, so the combined result still fires even if the recovery future
                // failed.
                recoveryDone = true;
                try {
                    // On failure recoveredResult stays null, and the listener then gets a null
                    // source.
                    recoveredResult = recoveryFuture.get();
                } catch (Exception e) {
                    LogUtil.error("", e);
                }
                String format = String.format(Locale.CHINA, "notify recovery data update (%d)",
                        recoveredResult != null && recoveredResult.getImageList() != null ? recoveredResult.getImageList().size() : -1);
                if (callback instanceof AssetModelListener) {
                    AssetModelListener listener = (AssetModelListener) callback;
                    listener.onFailure(recoveredResult != null ? new AssetSourceInfo(recoveredResult) : null);
                }
                notifyCombinedResult();
            }, MainThreadExecutor.getInstance());
            localFuture.addListener(() -> {
                try {
                    localResult = localFuture.get();
                } catch (Exception e) {
                    LogUtil.error("", e);
                }
                // The early page is only shown while the final page is still pending
                if (!remoteDone) {
                    // A local result with a non-zero code is not shown early at all.
                    if (localResult != null && localResult.first == 0) {
                        AssetResponse response = localResult.second;
                        if (callback instanceof AssetModelListener) {
                            ((AssetModelListener) callback).onPageLoaded(new AssetPageResult(0, toAssetItems(response.getList())));
                        }
                    }
                }
            }, MainThreadExecutor.getInstance());
            remoteFuture.addListener(() -> {
                // Set first, so a local result that arrives after this point is not shown over the
                // final page.
                remoteDone = true;
                try {
                    remoteResult = remoteFuture.get();
                } catch (Exception e) {
                    LogUtil.error("", e);
                }
                // Fallback order: the remote page, then any local page already received, else code
                // -1. If the local future has not finished yet, it counts as absent here.
                if (remoteResult != null && remoteResult.second != null) {
                    callback.onResult(new AssetPageResult(0, toAssetItems(remoteResult.second.getList())));
                } else if (localResult != null && localResult.second != null) {
                    callback.onResult(new AssetPageResult(0, toAssetItems(localResult.second.getList())));
                } else {
                    callback.onResult(new AssetPageResult(-1, null));
                }
                notifyCombinedResult();
            }, MainThreadExecutor.getInstance());
        }

        /**
         * Adopts futures built beforehand by the data loader: the asset result becomes the remote
         * page, the secondary result the local page, and the title result the recovery data. A
         * null holder, or any null future in it, is left for ensureFutures to create.
         */
        public void bindConfig(@Nullable AssetFutureHolder holder) {
            if (holder == null) {
                return;
            }
            remoteFuture = holder.getAssetResult();
            localFuture = holder.getSecondaryResult();
            recoveryFuture = holder.getTitleResult();
        }

        /**
         * Creates only the futures that are still missing; each resolver starts its request when
         * getFuture attaches the completer.
         */
        public void ensureFutures() {
            if (recoveryFuture == null) {
                recoveryFuture = CallbackToFutureAdapter.getFuture(new RecoveryResolver(this));
            }
            if (localFuture == null) {
                localFuture = CallbackToFutureAdapter.getFuture(new CacheResolver(this));
            }
            if (remoteFuture == null) {
                remoteFuture = CallbackToFutureAdapter.getFuture(new RemoteResolver(this));
            }
        }
    }

    /**
     * Always fetches page 1; the flag passed as cache is stored as forceRefresh and handed to
     * queryAssetPage.
     */
    static class RefreshQuery extends AssetQuery {
        private final boolean forceRefresh;

        public RefreshQuery(int pageSize, boolean cache) {
            super(pageSize);
            this.forceRefresh = cache;
        }

        void execute() {
            String format = String.format(Locale.CHINA, "start refresh query [page:%d] ", pageSize);
            // RefreshAssetCallback turns the (code, response) pair into calls on this query's
            // callback.
            RefreshAssetCallback callback = new RefreshAssetCallback(this);
            queryAssetPage(1, pageSize, forceRefresh, callback);
        }
    }

    private static class LoadMoreQuery extends AssetQuery {
        private final int page;

        public LoadMoreQuery(int page, int pageSize) {
            super(pageSize);
            this.page = page;
        }

        void execute() {
            // Code 0 maps to the page's items; any other code maps to code -1 with no assets. When
            // the code is 0, pair.second is used without a null check.
            ValueCallback2<Pair<Integer, AssetResponse>> pageCallback = pair -> {
                String format = String.format(Locale.CHINA, "load more asset from [page:%d size:%d] finish code:%d size:%d",
                        page, pageSize, pair.first,
                        pair.second != null && pair.second.getList() != null ? pair.second.getList().size() : -1);
                if (pair.first == 0) {
                    callback.onResult(new AssetPageResult(0, toAssetItems(pair.second.getList())));
                } else {
                    callback.onResult(new AssetPageResult(-1, null));
                }
            };
            queryAssetPage(page, pageSize, false, pageCallback);
        }
    }

    /**
     * callback must be set before execute or start, since every result is sent through it.
     */
    abstract static class AssetQuery {
        protected AssetResultCallback callback;
        protected boolean cancelled;
        protected final int pageSize;

        public AssetQuery(int pageSize) {
            this.pageSize = pageSize;
        }

        @CallSuper
        public void markDone() {
            cancelled = true;
        }
    }

    /**
     * Runs the request on a ThreadManager worker; the result comes back as a (code, response) pair
     * through callback, after onQueryResponse has posted it on.
     */
    public static void queryAssetPage(int page, int pageSize, boolean cache, ValueCallback2<Pair<Integer, AssetResponse>> callback) {
        ThreadManager.runWithPriority(new QueryAssetRunnable(callback, cache, pageSize, page), null, -2);
    }

    /**
     * The wrapper callback removes the query from activeQueries before it forwards either a result
     * or a cancel, so the list only holds queries that have not answered yet.
     */
    private void querySpecialAsset(String fid, String localFid, @NonNull final AssetResultCallback callback) {
        String format = String.format(Locale.CHINA, "query special asset (fid:%s local_id:%s) ", fid, localFid);
        final SpecialAssetQuery query = new SpecialAssetQuery(fid, localFid);
        query.callback = new AssetResultCallback() {
            @Override
            public void onResult(AssetPageResult resultPage) {
                String format = String.format(Locale.CHINA, "special asset(fid:%s local_id:%s) query %s", fid, localFid, resultPage.getCode() == 0 ? "success" : "fail");
                removeQuery(SKHomeAssetModel.this, query);
                callback.onResult(resultPage);
            }

            @Override
            public void onCancel() {
                String format = String.format(Locale.CHINA, "special asset(fid:%s local_id:%s) query cancel", fid, localFid);
                removeQuery(SKHomeAssetModel.this, query);
                callback.onCancel();
            }
        };
        // Added under lock because startRefresh walks this list under the same lock.
        synchronized (this.lock) {
            this.activeQueries.add(query);
        }
        if (query.cancelled) {
            ThreadManager.post(2, new CancelRunnable(query));
        }
        ThreadManager.runInBackground(() -> SpecialAssetQuery.fetchItem(query));
    }

    /**
     * Does nothing when logged out. Otherwise it fetches page 1 with 20 items and passes only the
     * raw list on to assetListCallback.
     */
    private void loadFirstPage(boolean cache) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        queryAssetPage(1, 20, cache, pair -> {
            // The field is read once into a local so that the null check and the call use the same
            // callback. A null callback or a null response drops the result.
            ValueCallback2<List<AssetItem>> callback = assetListCallback;
            if (callback != null && pair.second != null) {
                callback.onReceiveValue(pair.second.getList());
            }
        });
    }

    /**
     * When logged out it clears the stored response instead of sending a request. The in-flight
     * flag is set before the request and cleared in onSourceCountResult.
     */
    private void querySourceCount() {
        if (this.sourceCountInFlight) {
            return;
        }
        if (((SKAccountModel) this.accountModel).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            this.sourceCountResponse = null;
            return;
        }
        this.sourceCountInFlight = true;
        QuerySourceCountApi.request(new JSONObject(), response -> onSourceCountResult(this, response));
    }

    /**
     * Non-cache refresh of 20 items with the upload flag set.
     */
    private void requestRefresh() {
        dispatchRefresh(false, 20, true);
    }

    /**
     * When idle, no query runs here: the parameters go to each listener's onStart. When busy, they
     * are parked under lock and replace any earlier parked refresh. The state check itself is made
     * without the lock.
     */
    private void dispatchRefresh(boolean cache, int size, boolean upload) {
        AssetQueryParams assetQueryParamsFull = new AssetQueryParams(cache, size, upload);
        if (state == State.IDEAL) {
            // Iterates over a copy, so a listener added during onStart does not disturb the loop.
            for (AssetLoadListener listener : new CopyOnWriteArrayList<>(listeners)) {
                listener.onStart(assetQueryParamsFull);
            }
            return;
        }
        synchronized (lock) {
            String format = String.format(Locale.CHINA, "pending a new refresh when %s", state);
            refreshPending = true;
            pendingRefresh = assetQueryParamsFull;
        }
    }

    /**
     * The same reference does nothing. The source is replaced when either side is null or the ids
     * differ; a different object with the same id keeps the old one. Example: current id 5 and new
     * id 5 are kept, while new null clears it. With upload set, each listener's onError is called.
     */
    private void updateSource(AssetSourceInfo source, boolean upload) {
        AssetSourceInfo assetSourceInfo = currentSource;
        if (assetSourceInfo == source) {
            return;
        }
        if (source == null || assetSourceInfo == null || source.getId() != currentSource.getId()) {
            currentSource = source;
            if (upload) {
                for (final AssetLoadListener listener : new CopyOnWriteArrayList<>(listeners)) {
                    listener.onError();
                }
            }
        }
    }

    /**
     * Any state other than LOGGED resets paging and clears the list in place. LOGGED loads page 1
     * twice, first with the cache flag and then without it, and both results go to
     * assetListCallback.
     */
    public static void onLoginStateChanged(SKHomeAssetModel model, CameraAccountManager.LoginState state) {
        if (state != CameraAccountManager.LoginState.LOGGED) {
            model.hasMorePages = true;
            List<AssetItemViewModel> list = model.assetList;
            if (list != null) {
                list.clear();
            }
            model.page = 1;
            return;
        }
        model.loadFirstPage(true);
        model.loadFirstPage(false);
    }

    /**
     * Code 0 posts the data through SuccessRunnable. Any other code posts FailureRunnable, so the
     * callback gets an answer either way.
     */
    public static void onQueryResponse(ValueCallback2 callback, boolean cache, Response response) {
        if (response.getResponseCode() == 0) {
            AssetResponse assetResponse = (AssetResponse) response.getData();
            ThreadManager.post(2, new SuccessRunnable(callback, assetResponse));
            // Only a non-cache success schedules the retry task, and only once for all instances.
            if (!cache && !retryScheduled) {
                retryScheduled = true;
                AssetIncreaseManager.getInstance().addRetryTask(true);
            }
            return;
        }
        ThreadManager.post(2, new FailureRunnable(callback));
    }

    /**
     * Example: page 1 is held and 20 items arrive, so the items are appended, page becomes 2 and
     * hasMorePages stays true. With 7 items they are appended and paging ends. With 0 items paging
     * ends and page is unchanged. A failure changes nothing, but the state still returns to IDEAL
     * before the callback runs, so the caller can call loadMore again from it.
     */
    public static void onLoadMoreResult(final SKHomeAssetModel model, final AssetResultCallback callback, AssetPageResult result) {
        if (result.getCode() == 0) {
            List<AssetItemViewModel> list = result.getAssets();
            synchronized (model.lock) {
                model.hasMorePages = list != null && list.size() >= 20;
                if (list != null && !list.isEmpty()) {
                    model.page++;
                    List<AssetItemViewModel> list2 = model.assetList;
                    if (list2 == null) {
                        model.assetList = new ArrayList(list);
                    } else {
                        list2.addAll(list);
                    }
                }
            }
        }
        model.changeState(State.IDEAL);
        callback.onResult(result);
    }

    /**
     * The callback gets currentSource as it is at this point, which is already null when the
     * session has no images. Afterwards the source is cleared either way, and listeners get
     * onError only if a source was still set.
     */
    public static void onSourceInfoResult(SKHomeAssetModel model, ValueCallback2 callback, RecoverDataHolder.RecoverSessionData session) {
        if (session == null || session.getImageList() == null || session.getImageList().isEmpty()) {
            model.updateSource(null, true);
        }
        callback.onReceiveValue(model.currentSource);
        model.updateSource(null, true);
    }

    /**
     * Only the first returned asset is used. It replaces the matching item at the same index, and
     * listeners are told, through a one-item list, only when a match was found in the list.
     */
    public static void onAssetUpdated(SKHomeAssetModel model, AssetPageResult result) {
        if (result.getCode() == 0 && result.getAssets() != null && !result.getAssets().isEmpty()) {
            AssetItemViewModel asset = result.getAssets().get(0);
            AssetItemViewModel findAsset = model.findAsset(asset.getItem().getFid(), asset.getItem().getLocalFid());
            int index = -1;
            if (findAsset != null) {
                synchronized (model.lock) {
                    index = model.assetList.indexOf(findAsset);
                    if (index >= 0) {
                        model.assetList.remove(index);
                        model.assetList.add(index, asset);
                    }
                }
            }
            String format = String.format(Locale.CHINA, "update index %d asset data %s", Integer.valueOf(index), asset);
            if (index >= 0) {
                final List<AssetItemViewModel> assetList = Collections.singletonList(asset);
                for (final AssetLoadListener listener : new CopyOnWriteArrayList<>(model.listeners)) {
                    listener.onLoaded(assetList);
                }
            }
        }
    }

    /**
     * Clearing the flag lets the next querySourceCount send a new request.
     */
    public static void onSourceCountResult(SKHomeAssetModel model, Response response) {
        model.sourceCountResponse = response;
        String s = Objects.toString(response);
        model.sourceCountInFlight = false;
    }

    /**
     * The state is written under lock, while loadMore and the start methods read it without the
     * lock.
     */
    private void changeState(State state) {
        synchronized (lock) {
            String format = String.format(Locale.CHINA, "change state from %s to %s [page:%d size:%d more:%s]", new Object[]{this.state, state, Integer.valueOf(this.page), Integer.valueOf(this.assetList == null ? -1 : this.assetList.size()), Boolean.valueOf(hasMore())});
            this.state = state;
        }
    }

    /**
     * Returns the items whose upload state is "3". It returns null when the list is null or empty,
     * and an empty list when none match.
     */
    @Nullable
    private List<AssetItemViewModel> getUploadedAssets() {
        synchronized (lock) {
            if (assetList != null) {
                if (!assetList.isEmpty()) {
                    List<AssetItemViewModel> arrayList = new ArrayList<>();
                    for (AssetItemViewModel assetItemView : assetList) {
                        if (TextUtils.equals(assetItemView.getItem().getUploadState(), "3")) {
                            arrayList.add(assetItemView);
                        }
                    }
                    return arrayList;
                }
            }
            return null;
        }
    }

    public boolean hasMore() {
        boolean morePages;
        synchronized (this.lock) {
            morePages = this.hasMorePages;
        }
        return morePages;
    }

    /**
     * An empty or null list gives false whatever the flag says; the flag is read after the lock is
     * released.
     */
    public boolean canShowQuarkAsset() {
        synchronized (this.lock) {
            if (this.assetList == null || this.assetList.isEmpty()) {
                return false;
            }
        }
        return this.hasQuarkAsset;
    }

    /**
     * Returns false without calling back when another query is running or paging has ended. True
     * means the query has started and callback will be answered through ForwardingCallback.
     */
    public boolean loadMore(AssetResultCallback callback) {
        State state = this.state;
        State state2 = State.IDEAL;
        if (state != state2) {
            String format = String.format(Locale.CHINA, "not trigger load more query when %s", state);
            return false;
        } else if (!hasMore()) {
            return false;
        } else {
            changeState(State.LOADING_MORE);

            // Example: after the first page, page is 1, so this asks for page 2 with 20 items.
            LoadMoreQuery loadMoreQuery = new LoadMoreQuery(page + 1, 20);
            loadMoreQuery.callback = new ForwardingCallback(this, callback);
            loadMoreQuery.execute();
            return true;
        }
    }

    /**
     * Kept in memory for shouldShowAddAnimation; RecentAnimationRunnable is run in the background.
     */
    public void setRecentAddedAsset(AssetItemViewModel asset) {
        recentAddedAsset = asset;
        ThreadManager.runInBackground(new RecentAnimationRunnable(asset));
    }

    /**
     * Returns false when another query is running. The state stays INIT_QUERY until onSuccess,
     * that is, until both the remote page and the recovery data are done; the source count is
     * requested in parallel.
     */
    public boolean startInitQuery(boolean cache, AssetModelListener callback) {
        if (this.state != State.IDEAL) {
            String format = String.format(Locale.CHINA, "not trigger init query when  %s", state);
            return false;
        }
        changeState(State.INIT_QUERY);
        InitQuery query = new InitQuery(20, assetService);
        AssetDataSource config = assetConfig;
        if (config != null) {
            // A set config must be an AssetDataLoader, because it is cast to one here.
            query.bindConfig(((AssetDataLoader) config).buildAssetData());
        }
        query.callback = new AssetModelListener() {
            @Override
            public void onFailure(@Nullable AssetSourceInfo source) {
                SKHomeAssetModel.updateSourceFrom(SKHomeAssetModel.this, source, false);
                callback.onFailure(source);
            }

            @Override
            public void onPageLoaded(AssetPageResult pageResult) {
                List<AssetItemViewModel> list = pageResult.getAssets();
                // The early page replaces the list and recomputes paging, so page resets to 1 and
                // more pages depend on it holding 20 items.
                setAssetList(SKHomeAssetModel.this, list, true);
                callback.onPageLoaded(pageResult);
            }

            @Override
            public void onResult(AssetPageResult pageResult) {
                callback.onResult(pageResult);
            }

            @Override
            public void onSuccess(@Nullable AssetSourceInfo source, AssetPageResult pageResult) {
                SKHomeAssetModel.updateSourceFrom(SKHomeAssetModel.this, source, false);
                List<AssetItemViewModel> list = pageResult.getAssets();
                // The final page replaces whatever the early page set.
                setAssetList(SKHomeAssetModel.this, list, true);
                setState(SKHomeAssetModel.this, State.IDEAL);
                callback.onSuccess(source, pageResult);
            }

            @Override
            public void onCancel() {
            }
        };
        query.start();
        querySourceCount();
        return true;
    }

    /**
     * Returns false when another query is running. Otherwise it marks the state busy, may start
     * RefreshRunnable, marks the in-flight special queries done, then fetches page 1. Its own
     * callback comes first in the composite, so the model is updated before the caller's callback
     * runs.
     */
    public boolean startRefresh(final AssetQueryParams assetQueryParams, final AssetResultCallback callback) {
        if (this.state != State.IDEAL) {
            String format = String.format(Locale.CHINA, "not trigger refresh query when %s", state);
            return false;
        }
        this.changeState(State.REFRESHING);

        // RefreshRunnable is started only when loading is flagged and at least one item has upload
        // state "3".
        if (assetQueryParams.isLoading()) {
            List<AssetItemViewModel> list = getUploadedAssets();
            if (list != null && !list.isEmpty()) {
                ThreadManager.runInBackground(new RefreshRunnable());
            }
        }

        synchronized (lock) {
            // Sets cancelled on every special single-asset query still in flight.
            for (AssetQuery query : activeQueries) {
                query.markDone();
            }
        }

        RefreshQuery refreshQuery = new RefreshQuery(assetQueryParams.getPageSize(), assetQueryParams.isFromCache());
        CompositeCallback compositeCallback = new CompositeCallback();
        compositeCallback.addCallback(new AssetResultCallback() {
            @Override
            public void onResult(AssetPageResult resultPage) {
                // On success the cached first page is also reloaded for assetListCallback, and the
                // list is replaced; isHasMore decides whether paging is recomputed. On failure the
                // list is untouched. In both cases the state returns to IDEAL before the follow-up
                // runnable is posted.
                if (resultPage.getCode() == 0) {
                    reloadFirstPage(SKHomeAssetModel.this, true);
                    List<AssetItemViewModel> list = resultPage.getAssets();
                    setAssetList(SKHomeAssetModel.this, list, assetQueryParams.isHasMore());
                    checkQuarkAsset(SKHomeAssetModel.this, assetQueryParams.isCacheEnabled(), resultPage);
                }
                setState(SKHomeAssetModel.this, State.IDEAL);
                ThreadManager.post(2, new RetryRunnableAlt(SKHomeAssetModel.this));
            }

            @Override
            public void onCancel() {
                setState(SKHomeAssetModel.this, State.IDEAL);
                ThreadManager.post(2, new RetryRunnable(SKHomeAssetModel.this));
            }
        });

        compositeCallback.addCallback(callback);
        refreshQuery.callback = compositeCallback;
        refreshQuery.execute();

        // The source count is requested only for remote refreshes.
        if (assetQueryParams.isRemote()) {
            querySourceCount();
        }
        return true;
    }

    public void setAssetListCallback(ValueCallback2<List<AssetItem>> callback) {
        assetListCallback = callback;
    }

    public void setAssetConfig(@Nullable AssetDataSource config) {
        assetConfig = config;
    }

    /**
     * Without a recent asset, the last animated asset is read from a stored "fid;localFid" string.
     * Example: with "a;b", an item with fid "a" gives false, one with local id "b" gives false,
     * and one with local id "c" gives true. A string without ";" gives true, and so does "a;",
     * since split drops the trailing empty part and leaves one element.
     */
    public boolean shouldShowAddAnimation(AssetItemViewModel item) {
        String[] split;
        if (!item.isRecentlyUpdated()) {
            return false;
        }
        AssetItemViewModel recentAsset = recentAddedAsset;
        if (recentAsset != null) {
            // With a recent asset in memory, a matching non-empty fid rules out the animation;
            // otherwise the local ids decide, and an item with no local id gives true.
            if (!TextUtils.isEmpty(item.getItem().getFid()) && TextUtils.equals(recentAsset.getItem().getFid(), item.getItem().getFid())) {
                return false;
            }
            if (!TextUtils.isEmpty(item.getItem().getLocalFid())) {
                return !TextUtils.equals(recentAsset.getItem().getLocalFid(), item.getItem().getLocalFid());
            }
            return true;
        }
        String string = KeyValueStore.getInstance().getString("last_asset_recently_add_animation", null);
        if (!TextUtils.isEmpty(string) && string.contains(";") && (split = string.split(";")) != null) {
            if (split.length < 2) {
                return true;
            }
            if (!TextUtils.isEmpty(split[0]) && TextUtils.equals(item.getItem().getFid(), split[0])) {
                return false;
            }
            if (!TextUtils.isEmpty(split[1])) {
                return !TextUtils.equals(item.getItem().getLocalFid(), split[1]);
            }
            return true;
        }
        return true;
    }

    @Override
    public void onEvent(int id, Object data) {
        // This event updates the item's upload state in place; for state "0" the single asset is
        // queried again. Any cast or lookup error is swallowed, and the cached first page is
        // reloaded in every case.
        if (id == IdAllocator.constantIdF) {
            Map map = (Map) data;
            if (map == null) {
                return;
            }
            try {
                String uploadState = (String) map.get("upload_state");
                String assetFid = (String) map.get("fid");
                String assetLocalFid = (String) map.get("local_fid");
                AssetItemViewModel findAsset = findAsset(assetFid, assetLocalFid);
                if (findAsset != null) {
                    findAsset.getItem().setUploadState(uploadState);
                    if (TextUtils.equals(uploadState, "0")) {
                        querySpecialAsset(assetFid, assetLocalFid, new ModelResultCallback(this));
                    }
                }
            } catch (Exception e) {
            }
            loadFirstPage(true);
        } else if (id == NotificationIds.accountAssetSynced || id == IdAllocator.constantIdE) {
            requestRefresh();
            querySourceCount();
        } else if (id == NotificationIds.assetAdded || id == IdAllocator.constantIdB) {
            requestRefresh();
        } else if (id == NotificationIds.assetDeleted || id == IdAllocator.constantIdK) {
            requestRefresh();
        } else if (id == NotificationIds.assetListReset || id == IdAllocator.constantIdC) {
            // A reset asks for a cached refresh and then a non-cache one. When idle both go to the
            // listeners; when busy the second replaces the first as the parked refresh.
            dispatchRefresh(true, 20, true);
            requestRefresh();
        } else if (id == NotificationIds.assetRenamed || id == IdAllocator.constantIdG) {
            requestRefresh();
        } else if (id == NotificationIds.assetMoved || id == IdAllocator.constantIdJ) {
            requestRefresh();
        } else if (id == NotificationIds.assetUploaded || id == IdAllocator.constantIdD) {
            requestRefresh();
        } else if (id == NotificationIds.assetChanged) {
            requestRefresh();
        } else if (id == ToolbarMenuIds.menuId00 || id == IdAllocator.constantIdI) {
            List<AssetItemViewModel> list = assetList;
            // Refreshes at least as many items as are loaded. Example: 45 loaded asks for 45,
            // while 12 loaded asks for 20.
            dispatchRefresh(true, list != null ? Math.max(list.size(), 20) : 20, false);
            loadFirstPage(true);
        }
    }

    public void addListener(AssetLoadListener listener) {
        listeners.add(listener);
    }

    /**
     * Clears the source, so listeners get onError if one was set, and then resets the recovery
     * session in the service.
     */
    public void release() {
        updateSource(null, true);
        assetService.resetRecover();
    }

    public void requestSourceInfo(ValueCallback2<AssetSourceInfo> callback) {
        // The answer goes through onSourceInfoResult, which also clears the current source
        // afterwards.
        ValueCallback<RecoverDataHolder.RecoverSessionData> valueCallback = (ValueCallback<RecoverDataHolder.RecoverSessionData>) session -> onSourceInfoResult(this, callback, session);
        assetService.fetchRecoverSession(valueCallback);
    }

    @Nullable
    public AssetItemViewModel findAsset(String fid, String localFid) {
        synchronized (lock) {
            // Held under lock so the list cannot be swapped or changed during the search.
            return AssetFinder.findAsset(fid, localFid, assetList);
        }
    }

    public List<AssetItemViewModel> getAssetList() {
        synchronized (lock) {
            // Returns the live list itself; the lock only covers reading the reference.
            return assetList;
        }
    }

    public int getPage() {
        return page;
    }

    public AssetSourceInfo getCurrentSource() {
        return currentSource;
    }

    @Nullable
    public Response<SourceCountBean> getSourceCountResponse() {
        return sourceCountResponse;
    }

    static void setState(SKHomeAssetModel model, State state) {
        model.changeState(state);
    }

    /**
     * hasMore chooses whether paging is recomputed: 20 items give more pages and 19 do not, and
     * page resets to 1. A null list is stored as an empty list, so readers always find a list
     * here.
     */
    static void setAssetList(SKHomeAssetModel model, List<AssetItemViewModel> assetList, boolean hasMore) {
        synchronized (model.lock) {
            if (hasMore) {
                model.hasMorePages = assetList != null && assetList.size() >= 20;
                model.page = 1;
            }
            model.assetList = assetList;
            if (assetList == null) {
                model.assetList = new ArrayList();
            }
        }
    }

    static void checkQuarkAsset(SKHomeAssetModel model, boolean cache, AssetPageResult resultPage) {
        synchronized (model.lock) {
            // The flag is true only once: the first time a cached refresh runs with a non-empty
            // result. The stored key then keeps it false from then on.
            if (!cache || KeyValueStore.getInstance().getBoolean("sk_has_check_quark_asset", false)) {
                model.hasQuarkAsset = false;
            } else {
                model.hasQuarkAsset = !resultPage.getAssets().isEmpty();
                KeyValueStore.getInstance().putBoolean("sk_has_check_quark_asset", true);
            }
        }
    }

    static List<AssetItemViewModel> toAssetItems(List<AssetItem> assetItems) {
        // A null list gives null, not an empty list, so callers can tell a missing list from an
        // empty one.
        if (assetItems == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(assetItems.size());
        for (AssetItem assetItem : assetItems) {
            arrayList.add(new AssetItemViewModel(assetItem));
        }
        return arrayList;
    }

    static void updateSourceFrom(SKHomeAssetModel model, AssetSourceInfo sourceInfo, boolean isUpload) {
        model.updateSource(sourceInfo, isUpload);
    }

    static void reloadFirstPage(SKHomeAssetModel model, boolean cache) {
        model.loadFirstPage(cache);
    }

    static void removeQuery(SKHomeAssetModel model, SpecialAssetQuery query) {
        synchronized (model.lock) {
            model.activeQueries.remove(query);
        }
    }

    /**
     * The flag is cleared under lock so a parked refresh is replayed only once. pendingRefresh
     * itself is not cleared, and it is read after the lock is released.
     */
    static void flushPendingRefresh(SKHomeAssetModel model) {
        boolean shouldRefresh = false;
        synchronized (model.lock) {
            if (model.refreshPending) {
                model.refreshPending = false;
                shouldRefresh = true;
            }
        }
        if (shouldRefresh) {
            AssetQueryParams params = model.pendingRefresh;
            if (params != null) {
                for (final AssetLoadListener listener : new CopyOnWriteArrayList<>(model.listeners)) {
                    listener.onStart(params);
                }
            }
        }
    }
}
