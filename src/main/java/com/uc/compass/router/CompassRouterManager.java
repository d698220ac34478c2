/*
 * Singleton routing hub that opens pages, pushes panels and closes pages through a pluggable
 * INavigator, falling back to DefaultNavigatorImpl. It also manages preloaded app containers.
 * create asks the navigator to build one, and handleCreateResult stores it in mPreloadCache by
 * route id. detach moves a live route into mDetachedRouteQueue, which is capped by the
 * cps_max_detach setting. A later open with matchUsable reuses a detached or preloaded route,
 * found by id or by URL, instead of pushing a new page, and destroy discards one. Custom views
 * registered through onCustomViewEnter take over close. The context given to init is passed to the
 * navigator on push, panel and create calls.
 */
package com.uc.compass.router;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.CustomLoggerUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.module.INavigator;
import com.uc.compass.export.module.INavigator.IRoute;
import com.uc.compass.export.module.INavigator.Result;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.router.customize.ICustomizeView;
import com.uc.compass.stat.BaseBizStat;
import com.uc.compass.stat.PreloadAppStat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@Api
public class CompassRouterManager {
    /**
     *  页面导航接口
     */
    private INavigator mNavigatorImpl;
    /**
     * Application context passed to every navigator push, pushPanel and create call; it stays null
     * until init is called.
     */
    private Context mAppContext;
    /**
     * Routes detached from view, oldest first; handleDetachResult trims the queue to the
     * cps_max_detach setting, and open and destroy take entries out by id.
     */
    private Queue<IRoute> mDetachedRouteQueue = new ConcurrentLinkedQueue<>();
    /**
     * Custom views currently shown, innermost on top; while the stack is non-empty, close goes to
     * the top view instead of the navigator.
     */
    private Stack<ICustomizeView> mCustomViewStack = new Stack<>();
    /**
     * URLs whose create call is still in flight, used by create to reject duplicates; each is
     * removed in handleCreateResult or when create throws.
     */
    private Queue<String> mCreatingUrls = new ConcurrentLinkedQueue<>();
    /**
     * Preloaded containers keyed by route id. handleCreateResult fills it, create caps it at
     * cps_max_preload entries, and open and destroy drain it.
     */
    private ConcurrentHashMap<Integer, Item> mPreloadCache = new ConcurrentHashMap<>();
    /**
     * Both the commit pass and the stash pass synchronize on this lock, so they never run at the
     * same time.
     */
    private final Object mLock = new Object();

    /**
     * Lazy holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that single construction thread-safe.
     */
    private static final class Holder {
        private static final CompassRouterManager instance = new CompassRouterManager();
    }

    public static CompassRouterManager getInstance() {
        return Holder.instance;
    }

    public void setNavigatorImpl(INavigator navigatorImpl) {
        mNavigatorImpl = navigatorImpl;
    }

    public void init(Context context) {
        mAppContext = context;
    }

    /**
     * Falls back to DefaultNavigatorImpl when no navigator was set, and keeps that default so
     * later calls reuse the same object.
     */
    public INavigator getNavigatorImpl() {
        if (mNavigatorImpl == null) {
            mNavigatorImpl = new DefaultNavigatorImpl();
        }
        return mNavigatorImpl;
    }

    public void onCustomViewEnter(ICustomizeView view) {
        mCustomViewStack.push(view);
    }

    /**
     * Pops only when the given view is on top; exiting a view that is not on top leaves the stack
     * unchanged.
     */
    public void onCustomViewExit(ICustomizeView view) {
        if (mCustomViewStack.size() > 0 && mCustomViewStack.peek() == view) {
            mCustomViewStack.pop();
        }
    }

    public void open(String url, Map<String, Object> params) {
        open(url, params, null);
    }

    public void open(final String url, final Map<String, Object> params, final IDataCallback<Object> fn) {
        boolean handled = false;
        // Reuse is attempted only when matchUsable is the Boolean true; a missing key or any other
        // type goes straight to a navigator push.
        Object matchUsable = params != null ? params.get("matchUsable") : null;
        if (matchUsable instanceof Boolean && (boolean)matchUsable) {
            boolean preloaded = false;
            Item useItem = null;
            int containerId = getContainerId(params);
            // A positive id selects the container directly; an id of 0 or less, including the -1
            // returned for a missing or unparsable id, falls through to the URL scan.
            if (containerId > 0) {
                preloaded = containerId > 0;
                if (preloaded) {
                    IRoute detachedRoute = removeDetachedRoute(containerId);
                    // Detached routes are checked before preloaded ones; a detached route is
                    // wrapped in a plain Item carrying the caller's params, so it has no stats.
                    if (detachedRoute != null) {
                        useItem = new Item(detachedRoute, params);
                    } else {
                        useItem = mPreloadCache.remove(containerId);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    Item item = null;
                    // The loop ends with item set to the first matching entry, or to null once the
                    // iterator is exhausted.
                    Iterator<Map.Entry<Integer, Item>> iterator = mPreloadCache.entrySet().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            item = null;
                            break;
                        }
                        Map.Entry<Integer, Item> entry = iterator.next();
                        item = entry != null ? entry.getValue() : null;
                        IRoute appContainerContext = item != null ? item.entry : null;
                        String appUrl = appContainerContext != null ? appContainerContext.getUrl() : null;
                        if (!TextUtils.isEmpty(appUrl)) {
                            if (appUrl.equals(url)) {
                                break;
                            }
                            // 需要判断一下前缀
                            Map<String, Object> mergeParams = new HashMap<>();
                            if (item != null && item.params != null) {
                                mergeParams.putAll(item.params);
                            }
                            mergeParams.putAll(params);
                            if ("prefix".equals(CommonUtil.valueFromMap(mergeParams, "match", null, String.class)) && url.startsWith(appUrl)) {
                                break;
                            }
                        }
                    }
                    Integer id = null;
                    if (item != null && item.entry != null) {
                        id = item.entry.getId();
                    }
                    // Removing the entry claims the container; if another caller already took it,
                    // remove returns null and the page is pushed normally.
                    if (id != null) {
                        useItem = mPreloadCache.remove(id);
                    }
                }
            }

            if (useItem != null && useItem.entry != null) {
                handled = true;
                IRoute appEntry = useItem.entry;
                final Item openItem = useItem;
                final PreloadAppStat statKeeper = useItem instanceof PreloadItem ? ((PreloadItem)useItem).stats : null;
                // Stored params come first and the caller's params then overwrite duplicate keys;
                // for example, stored {a:1,b:2} plus caller {b:3} gives {a:1,b:3}.
                final Map<String, Object> newParams = new HashMap<>();
                if (useItem.params != null) {
                    newParams.putAll(useItem.params);
                }
                newParams.putAll(params);
                if (statKeeper != null) {
                    // The hit is counted as soon as the container is chosen, before the open
                    // result is known.
                    statKeeper.markHit();
                }

                TaskRunner.runOnUiThread(()->{
                    // Only containers built by create (PreloadItem) receive preloadappcommit,
                    // which is dispatched before appattach; detached routes receive only
                    // appattach.
                    if (openItem instanceof PreloadItem) {
                        appEntry.dispatchEvent("preloadappcommit", buildEventObject(url), 1);
                    }
                    appEntry.dispatchEvent("appattach", buildEventObject(url), 1);
                    appEntry.open(newParams, result -> {
                        // Non-Boolean results are ignored, and both the callback and the stat
                        // result are recorded only inside the fn != null branch.
                        if (result instanceof Boolean) {
                            boolean isOpenSuccess = (boolean) result;
                            if (fn != null) {
                                if (isOpenSuccess) {
                                    fn.onSuccess(buildResultObject(appEntry.getId(), 1, true));
                                    if (statKeeper != null) {
                                        statKeeper.markResult(1, null);
                                    }
                                    appEntry.getId();
                                    Objects.toString(params);
                                } else {
                                    // The failure value's text goes to the stats and the error
                                    // log, while fn receives only the fixed "Unknown error".
                                    String query = String.valueOf(result);
                                    fn.onFail("Unknown error");
                                    if (statKeeper != null) {
                                        statKeeper.markResult(-1, query);
                                    }
                                    commitErrorLog("open_preload_err", url, JSON.toJSONString(newParams),query);

                                    Log.e(CompassRouterManager.class.getSimpleName(), "open failed, url=" + url + ", id=" + appEntry.getId() + ", params=" + params);
                                }
                            }
                        }
                    });
                });
            }
        }

        // Reached when reuse was not requested or no usable container was found; the navigator's
        // answer goes through handleOpenResult.
        if (!handled) {
            getNavigatorImpl().push(mAppContext, url, params, (result) -> handleOpenResult(fn, url, params, result));
        }
    }

    public void openPanel(String url, Map params) {
        openPanel(url, params, null);
    }

    /**
     * The callback succeeds with null as soon as pushPanel returns; no result comes back from the
     * navigator.
     */
    public void openPanel(String url, Map params, IDataCallback<Object> fn) {
        getNavigatorImpl().pushPanel(mAppContext, url, params);

        if (fn != null) {
            fn.onSuccess(null);
        }
    }

    public void scrollAppTo(float y, long duration, Map params) {
        getNavigatorImpl().scrollAppTo(y, duration, params);
    }

    public void close() {
        close(true);
    }

    /**
     * Reads "animate" as a Boolean or as a "1"/"0" string through getBoolParam, and defaults to
     * animated.
     */
    public void close(final Map<String, Object> params) {
        close(getBoolParam(params, "animate", true));
    }

    /**
     * An open custom view takes the close instead of the navigator, so one close call removes at
     * most one layer.
     */
    public void close(boolean animated) {
        if (mCustomViewStack.size() > 0) {
            mCustomViewStack.peek().close();
        } else {
            closeDirectly(animated);
        }
    }

    /**
     * Skips custom views entirely; the flag reaches the navigator as the string "1" or "0" under
     * "animate".
     */
    public void closeDirectly(boolean animated) {
        Map<String, Object> params = new HashMap<>();
        params.put("animate", animated ? "1" : "0");
        getNavigatorImpl().pop(params);
    }

    /**
     * Both stat passes run as posted tasks rather than on the caller's thread.
     */
    public void commitStat() {
        TaskRunner.postTask(()-> commitAllStats(CompassRouterManager.this));
    }

    public void stashStat() {
        TaskRunner.postTask(()->stashAllStats(CompassRouterManager.this));
    }

    /**
     * Rejects URLs that HttpUtil.isHttpScheme does not accept, reporting "Invalid params" before
     * any duplicate or capacity check.
     */
    public void create(final String url, final Map<String, Object> params, final IDataCallback<Object> fn) {
        if (!HttpUtil.isHttpScheme(url)) {
            if (fn != null) {
                fn.onFail("Invalid params");
            }
            return;
        }

        // A URL counts as existing if its create is still in flight or if a preloaded container
        // already has exactly that URL; in either case fn gets "Existed".
        boolean existing = false;

        for (String existingUrl : mCreatingUrls) {
            if (TextUtils.equals(url, existingUrl)) {
                existing = true;
                break;
            }
        }

        if (!existing) {
            IRoute appEntry = null;
            for (Map.Entry<Integer, Item> appContainerEntry : mPreloadCache.entrySet()) {
                Item preloadItem = appContainerEntry != null ? appContainerEntry.getValue() : null;
                appEntry = preloadItem != null ? preloadItem.entry : null;
                if (appEntry != null && TextUtils.equals(url, appEntry.getUrl())) {
                    existing = true;
                    break;
                }
            }
        }

        if (existing) {
            if (fn != null) {
                fn.onFail("Existed");
            }
            Log.w(CompassRouterManager.class.getSimpleName(), "already creating/created, url=" + url);
            return;
        }

        // The cap counts only finished preloads, not those still in mCreatingUrls; with the
        // default of 3, a fourth create fails with "Not allowed".
        int maxCount = Settings.getInstance().getInteger("cps_max_preload", 3);
        if (mPreloadCache.size() >= maxCount) {
            if (fn != null) {
                fn.onFail("Not allowed");
            }

            Log.w(CompassRouterManager.class.getSimpleName(), "create app is not allowed, url=" + url);
            return;
        }

        try {
            // When params is given, that same map receives preloadT0JS, so the caller's map is
            // modified.
            Map<String, Object> newParams = params != null ? params : new HashMap<>();
            String preloadAppJS = Settings.getInstance().getString("cps_preload_t0js");
            // The built-in script is used when the cps_preload_t0js setting is empty or absent.
            if (TextUtils.isEmpty(preloadAppJS)) {
                preloadAppJS = "(p=>{p&&(p.env=p.env||{},p.env.isPreloadApp=!0,p.on(\"preloadappcommit\",p=>{compass.env.preloadAppCommitted=!0,window.preloadAppCommitEvent=p}))})(window.compass);";
            }
            newParams.put("preloadT0JS", InjectJSHelper.ensureCompassDefined(preloadAppJS));
            // The URL is marked as creating before the navigator call, so a repeated create during
            // the call is rejected; the catch block removes the mark if the call throws.
            mCreatingUrls.add(url);
            final Map<String, Object> finalNewParams = newParams;
            getNavigatorImpl().create(mAppContext, url, newParams, (result)->handleCreateResult(finalNewParams, url, fn, result));
        } catch (Exception e) {
            mCreatingUrls.remove(url);
            String err = e.getMessage();
            if (fn != null) {
                fn.onFail(err);
            }
            commitErrorLog("create_err", url, e.getMessage());
        }
    }

    public void detach(final Map<String, Object> params, final IDataCallback<Object> fn) {
        // Requires a positive "id"; the navigator does the actual detaching, and
        // handleDetachResult queues the route it returns.
        int containerId = getContainerId(params);
        if (!(containerId > 0)) {
            if (fn != null) {
                fn.onFail("Invalid params");
            }
            return;
        }

        try {
            getNavigatorImpl().detach(params, (result)-> handleDetachResult(fn, result));
        } catch (Exception e) {
            String err = e.getMessage();
            if (fn != null) {
                fn.onFail(err);
            }
        }
    }

    public void destroy(final Map<String, Object> params, final IDataCallback<Object> fn) {
        boolean isInvalidParams;
        // Requires a positive id, then looks among detached routes first and in the preload cache
        // second, removing the container from whichever one holds it.
        int containerId = getContainerId(params);
        boolean containerIdIsNotEmpty = containerId > 0;
        isInvalidParams = !containerIdIsNotEmpty;
        if (isInvalidParams) {
            if (fn != null) {
                fn.onFail("Invalid params");
            }
            Log.w(CompassRouterManager.class.getSimpleName(), "invalid container id, id=" + containerId);
            return;
        }

        IRoute destroyedRoute = null;
        IRoute detachedRoute = removeDetachedRoute(containerId);
        if (detachedRoute != null) {
            destroyedRoute = detachedRoute;
        } else {
            Item preloadItem = mPreloadCache.remove(containerId);
            if (preloadItem != null) {
                destroyedRoute = preloadItem.entry;
            }
        }

        // A container that is not found is reported as onSuccess(false), not onFail; a found route
        // is destroyed on the UI thread.
        boolean success = destroyedRoute != null;
        if (destroyedRoute == null) {
            Log.w(CompassRouterManager.class.getSimpleName(), "destroy, but not found app, id=" + containerId);
        }

        if (success) {
            TaskRunner.runOnUiThread(destroyedRoute::destroy);
        }

        if (fn != null) {
            fn.onSuccess(success);
        }
    }

    /**
     * 处理打开页面的结果
     */
    private static void handleOpenResult(IDataCallback<Object> fn, String url, Map<String, Object> params, Object result) {
        // Any Result counts as delivered, so fn gets its id, status and success flag even when
        // success is false; only a non-Result value triggers onFail and the open_err log.
        if (fn != null) {
            if (result instanceof Result) {
                Result createResult = (Result) result;
                Object data = createResult.getData();
                Integer appId = null;
                try {
                    // A data value that cannot be cast to int leaves the id out of the response
                    // instead of failing the call.
                    appId = data != null ? TypeUtils.castToInt(data) : null;
                } catch (Exception e) {
                    Log.e("CompassRouterManager", "castToInt error", e);
                }
                fn.onSuccess(getInstance().buildResultObject(appId, createResult.getStatus(), createResult.isSuccess()));
                return;
            }

            fn.onFail("Unknown error");
            getInstance().commitErrorLog("open_err", url, JSON.toJSONString(params),String.valueOf(result));
            Log.w(CompassRouterManager.class.getSimpleName(), "Open failed, url=" + url);
        }
    }

    private void handleDetachResult(IDataCallback<Object> fn, Object result) {
        IRoute detachedRoute = null;
        // Only an IRoute result counts as detached; any other value, such as a failed Result,
        // gives onSuccess(false) and queues nothing.
        if (result instanceof IRoute) {
            detachedRoute = (IRoute) result;
            detachedRoute.dispatchEvent("appdetach", buildEventObject(null), 1);
            mDetachedRouteQueue.add(detachedRoute);
            // Overflow drops the oldest routes first. With the default limit of 3, queuing a
            // fourth route makes exceeded 1, so the earliest route is polled and destroyed on the
            // UI thread.
            int exceeded = mDetachedRouteQueue.size() - Settings.getInstance().getInteger("cps_max_detach", 3);
            if (exceeded > 0) {
                Log.w(CompassRouterManager.class.getSimpleName(), "Exceed max detach count, exceedCount=" + exceeded);
                for (int i = 0; i < exceeded; i++) {
                    IRoute appContainer = mDetachedRouteQueue.poll();
                    if (appContainer != null) {
                        TaskRunner.postUITask(new RouteDestroyTask(appContainer));
                    }
                }
            }
        }
        if (fn != null) {
            fn.onSuccess(detachedRoute != null);
        }

        Objects.toString(result);
    }

    private void handleCreateResult(final Map<String, Object> params, final String url, final IDataCallback<Object> fn, Object result) {
        // A Result whose data is an IRoute is cached under its id; otherwise the reported id stays
        // -1, while the status and success flag still pass through.
        if (result instanceof Result) {
            Result createResult = (Result)result;
            IRoute appEntry = createResult.getData() instanceof IRoute ? (IRoute)createResult.getData() : null;
            Integer status = createResult.getStatus();
            int id = -1;
            if (appEntry != null) {
                Item preloadItem = new PreloadItem(appEntry, params, url);
                mPreloadCache.put(appEntry.getId(), preloadItem);
                id = appEntry.getId();
            }

            if (fn != null) {
                fn.onSuccess(buildResultObject(id, status, createResult.isSuccess()));
            }
        } else {
            if (fn != null) {
                fn.onFail("Unknown error");
            }
            commitErrorLog("create_err", url, JSON.toJSONString(params),String.valueOf(result));

            Objects.toString(result);
        }

        // Runs on both branches, so the URL can be created again after any result.
        mCreatingUrls.remove(url);
    }

    /**
     * id and status are omitted when null, while success is always present.
     */
    private JSONObject buildResultObject(Integer appId, Integer status, boolean success) {
        JSONObject jsonObject = InjectJSHelper.obtainResponseObject();
        if (appId != null) {
            jsonObject.put("id", appId);
        }
        if (status != null) {
            jsonObject.put("status", status);
        }
        jsonObject.put("success", success);
        return jsonObject;
    }

    /**
     * The url key may be null, as it is for appdetach; timestamp is the current wall-clock time in
     * milliseconds.
     */
    private JSONObject buildEventObject(String url) {
        JSONObject eventObject = InjectJSHelper.obtainResponseObject();
        eventObject.put("url", url);
        eventObject.put("timestamp", System.currentTimeMillis());
        return eventObject;
    }

    /**
     * Reads "id" as an int through the fastjson cast; a missing or non-numeric value gives -1,
     * which callers treat as invalid because they require a value above 0.
     */
    private int getContainerId(Map<String, Object> params) {
        Object containerIdObj = params.get("id");
        Integer containerId = null;
        try {
            containerId = containerIdObj != null ? TypeUtils.castToInt(containerIdObj) : null;
        } catch (Exception e) {
            Log.e("CompassRouterManager", "castToInt error", e);
        }
        return containerId != null ? containerId : -1;
    }

    /**
     * An empty key drops the log without reporting; otherwise the data strings are passed through
     * as the log's values.
     */
    private void commitErrorLog(String errorKey, String... data) {
        if (TextUtils.isEmpty(errorKey)) {
            return;
        }

        CustomLoggerUtil.commitLog("cps_router", errorKey, null, data);
    }

    /**
     * Boolean values are used as they are, and strings count as true only when they equal "1", so
     * "true" gives false; other types and absent keys give the default.
     */
    private boolean getBoolParam(Map<String, Object> params, String key, boolean defaultValue) {
        if (params == null || !params.containsKey(key)) {
            return defaultValue;
        }

        Object value = params.get(key);
        if (value instanceof Boolean) {
            return (boolean) value;
        }

        if (value instanceof String) {
            return "1".equals(value);
        }

        return defaultValue;
    }

    /**
     * Finds the first route with the id and then removes it; if the remove fails because another
     * thread already took the route, it returns null, so only one caller gets it.
     */
    private IRoute removeDetachedRoute(int containerId) {
        IRoute result = null;
        Iterator<IRoute> iterator = mDetachedRouteQueue.iterator();
        while (iterator.hasNext()) {
            IRoute appContainer = iterator.next();
            if (appContainer != null && appContainer.getId() == containerId) {
                result = appContainer;
                break;
            }
        }

        if (result != null) {
            if (!mDetachedRouteQueue.remove(result)) {
                result = null;
            }
        }

        return result;
    }

    /**
     * A reusable route together with the params it was created or opened with; those params are
     * later merged under the caller's params.
     */
    class Item {
        public Map<String, Object> params;
        public IRoute entry;

        public Item(IRoute appContainer, Map<String, Object> params) {
            this.entry = appContainer;
            this.params = params;
        }
    }

    /**
     * An Item built by create, carrying a stat recorder that starts with the URL and is marked on
     * a hit and on the open result.
     */
    class PreloadItem extends Item {
        public PreloadAppStat stats;
        public PreloadItem(IRoute entry, Map<String, Object> params, String url) {
            super(entry, params);
            stats = new PreloadAppStat();
            stats.recordUrl(url);
        }
    }

    /**
     * Commits the stats of every cached PreloadItem under mLock; detached routes carry no stats
     * and are not touched.
     */
    private static void commitAllStats(final CompassRouterManager compassRouterManager) {
        synchronized (compassRouterManager.mLock) {
            if (compassRouterManager.mPreloadCache.isEmpty()) return;
            for (Item item : compassRouterManager.mPreloadCache.values()) {
                BaseBizStat stats = item instanceof PreloadItem ? ((PreloadItem) item).stats : null;
                if (stats != null) {
                    stats.commit();
                }
            }
        }
    }

    /**
     * Same pass as commitAllStats, but each recorder is stashed instead of committed.
     */
    private static void stashAllStats(final CompassRouterManager compassRouterManager) {
        synchronized (compassRouterManager.mLock) {
            if (compassRouterManager.mPreloadCache.isEmpty()) return;
            for (Item item : compassRouterManager.mPreloadCache.values()) {
                PreloadAppStat stats = item instanceof PreloadItem ? ((PreloadItem) item).stats : null;
                if (stats != null) {
                    stats.stash();
                }
            }
        }
    }
}
