/*
 * Creates Flutter containers for home page views and shares them among callers that ask for the
 * same key, which is params.buildUrl(). obtainFlutterView first checks a cache of finished
 * containers, then a map of pending futures, and only if neither gives a usable result does it
 * call createFlutterFuture. That method adds a unique_id to the URL and wraps a
 * CreateFlutterViewTask in a CallbackToFutureAdapter future. The task's loadFlutterView step
 * encodes login and entry data into qk_params and asks EventBridge to build the view.
 * onFlutterViewCreated then caches the container, drops the pending entry and completes the
 * future, with both maps guarded by lock.
 */
package homepage.flutter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.view.flutter.FlutterPageParams;
import com.meltabex.utils.SKFlutterUtil;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;
import app.bridge2.BridgeRegistry;
import app.bridge2.EventBridge;
import app.bridge2.ScanMemberBridge;
import app.context2.Logger2;
import codec.UrlCodec;
import app.support.MainThreadExecutor;
import flutterview.FlutterContainer;
import urlutil.UrlUtils;
import account.AccountModelBase;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterViewProvider implements FlutterViewSource {
    /**
     * Guards viewCache and pendingFutures, which are touched both from obtainFlutterView and from
     * the view-creation callback.
     */
    private final Object lock = new Object();
    private final SKHomeWindowContext homeContext;
    /**
     * Finished containers keyed by params.buildUrl(). onFlutterViewCreated fills it, and
     * obtainFlutterView reads it before anything else.
     */
    private final HashMap<String, FlutterContainer> viewCache;
    private final AccountModelBase accountModel;
    /**
     * Futures still in progress, under the same key. The entry is removed on success by
     * onFlutterViewCreated, or by obtainFlutterView once it finds the future done and failed.
     */
    private final HashMap<String, ListenableFuture<FlutterContainer>> pendingFutures;

    public FlutterViewProvider(Context context, SKHomeWindowContext homeContext, AccountModelBase accountModel) {
        this.homeContext = homeContext;
        this.viewCache = new HashMap<>();
        this.pendingFutures = new HashMap<>();
        this.accountModel = accountModel;
    }

    /**
     * Runs synchronously inside CallbackToFutureAdapter.getFuture. It starts view creation and
     * returns null, leaving the future to be completed from onFlutterViewCreated.
     */
    public static Object loadFlutterView(FlutterViewProvider provider, FlutterPageParams params, String url, boolean isPrerender, String bizParam, String paramsJson, long startTime, CallbackToFutureAdapter.Completer completer) {
        // Starts from the query parameters parsed from url, or from an empty object when parsing
        // yields null.
        JSONObject json = SKFlutterUtil.parseParams(Uri.parse(url));
        if (json == null) {
            json = new JSONObject();
        }

        // Only keep-alive pages get account fields. If reading them throws, the error is logged
        // and the fields already written stay in json.
        if (params.isKeepAlive()) {
            // The cast is outside the try block, so the injected account model must be an
            // SKAccountModel here or this call throws.
            SKAccountModel accountModel = (SKAccountModel) provider.accountModel;
            boolean logged = accountModel.getLoginState() == CameraAccountManager.LoginState.LOGGED;

            try {
                json.put("login", logged ? "1" : "0");
                json.put("loginStatus", logged);
                // Uses the CameraAccountManager singleton rather than the injected model, and adds
                // loginlessStatus only in the FREE state; otherwise the key is left absent.
                if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.FREE) {
                    json.put("loginlessStatus", "1");
                }

                if (logged) {
                    AccountInfo accountInfo = accountModel.getAccountInfoLiveData().getValue();
                    if (accountInfo != null) {
                        json.put("nickname", accountInfo.getNickname());
                        json.put("avatarUrl", accountInfo.getAvatarUrl());
                    }

                    ScanMemberInfo memberInfo = accountModel.getMemberInfoLiveData().getValue();
                    if (memberInfo != null && memberInfo.user != null) {
                        json.put("expTime", memberInfo.user.vipExpirationTime);
                        json.put("svipExpTime", memberInfo.user.svipExpirationTime);
                    }

                    json.put("cameraSvip", BridgeRegistry.getBridge(ScanMemberBridge.class).isSvip() ? "1" : "0");
                }
            } catch (Exception e) {
                Logger2.logError();
            }
        }

        try {
            // Added for every page, in its own try block, so a failure while reading account
            // fields does not stop it.
            json.put("entry", provider.homeContext.getEntrySource());
        } catch (Exception e) {
            Logger2.logError();
        }

        // replace any existing qk_params with the encoded parameter JSON
        String flutterUrl = URLUtil.removeParam(url, "qk_params");
        flutterUrl = URLUtil.addParam(flutterUrl, "qk_params", UrlCodec.encode(json.toString()), true);
        // Captured for the lambda so that logs and the error message name the exact URL that was
        // requested, including the encoded qk_params.
        final String callbackUrl = flutterUrl;

        ValueCallback<FlutterContainer> callback = value -> {
            onFlutterViewCreated(provider, isPrerender, bizParam, paramsJson, startTime, callbackUrl, params, completer, value);
        };

        EventBridge eventBridge = BridgeRegistry.getBridge(EventBridge.class);
        // Creation finishes in the callback, which may run after this method has returned the null
        // tag.
        eventBridge.createFlutterView(flutterUrl, new HashMap<>(), callback);
        return null;
    }

    /**
     * Completes the future with the created container or, when container is null, with a
     * RuntimeException that names the URL.
     */
    public static void onFlutterViewCreated(FlutterViewProvider provider, boolean isPrerender, String bizParam, String paramsJson, long startTime, String callbackUrl, FlutterPageParams params, CallbackToFutureAdapter.Completer completer, FlutterContainer container) {
        if (container != null) {
            // onCreate runs once here, before the container is cached or handed to any waiting
            // listener.
            container.onCreate();
            if (isPrerender) {
                EventBridge eventBridge = BridgeRegistry.getBridge(EventBridge.class);
                eventBridge.onPrerenderFinished(bizParam, paramsJson);
                long duration = System.currentTimeMillis() - startTime;
                String.format(Locale.CHINA, "prerender flutter view finish (%dms) \n%s", duration, callbackUrl);
            }

            // Recomputed from params so it equals the key obtainFlutterView used when it stored
            // the pending future.
            String key = params.buildUrl();
            // Both map updates happen under one lock, so a concurrent obtainFlutterView sees
            // either the pending future or the cached container.
            synchronized (provider.lock) {
                provider.viewCache.put(key, container);
                provider.pendingFutures.remove(key);
            }

            // Set only after the maps are updated, so listeners that run on completion already
            // find the container in the cache.
            completer.set(container);
        } else {
            // On failure the pending future stays in the map. A later obtainFlutterView finds it
            // done, catches the exception from get, removes it and creates the view again.
            completer.setException(new RuntimeException("create flutter error " + callbackUrl));
        }

        String status = container != null ? "success" : "fail";
        long duration = System.currentTimeMillis() - startTime;
        String.format(Locale.CHINA, "create flutter view %s  (%dms) \n%s", status, duration, callbackUrl);
    }

    private ListenableFuture<FlutterContainer> createFlutterFuture(String url, FlutterPageParams params, DisplayMetrics unused, boolean isPrerender) {
        long startTime = System.currentTimeMillis();
        String.format(Locale.CHINA, "start create flutter %s", url);

        Uri uri = Uri.parse(url);
        // qk_biz and paramsJson are carried through only to the prerender-finished notification in
        // onFlutterViewCreated.
        String bizParam = uri != null ? uri.getQueryParameter("qk_biz") : null;

        // Builds {"deep_link": url, "base_params": {"theme_type": ...}}. A JSONException only
        // leaves out the fields that were not yet added.
        JSONObject json = new JSONObject();
        try {
            json.put("deep_link", url);
            JSONObject baseParams = new JSONObject();
            try {
                baseParams.put("theme_type", String.valueOf(ResourceUtil.getThemeType()));
            } catch (JSONException e) { }
            json.put("base_params", baseParams);
        } catch (JSONException e) { }
        String paramsJson = json.toString();

        String moduleKey = SKFlutterUtil.buildModuleKey(url);
        // An existing unique_id is kept and appended again at the end. Without one, a random UUID
        // joined to the module key is used, for example "<uuid>_<moduleKey>".
        String uniqueId = uri != null ? uri.getQueryParameter("unique_id") : null;
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString() + "_" + moduleKey;
        } else if (!TextUtils.isEmpty(url)) {
            try {
                // Stripped here and re-added below with the same value. If stripping throws, url
                // is used unchanged.
                url = UrlUtils.removeQueryParameter(url, "unique_id");
            } catch (Exception e) { }
        }

        final String finalUrl = URLUtil.addParam(url, "unique_id", uniqueId, true);
        // getFuture calls attachCompleter straight away, so view creation has already started when
        // this method returns.
        return CallbackToFutureAdapter.getFuture(new CreateFlutterViewTask(this, params, finalUrl, isPrerender, bizParam, paramsJson, startTime));
    }

    /**
     * Unregisters from the global FlutterViewRegistry the NewFlutterViewWrapper of each cached
     * container. Containers whose view is of another type are skipped.
     */
    public void releaseViews() {
        if (this.viewCache == null || this.viewCache.isEmpty()) {
            return;
        }

        for (FlutterContainer container : this.viewCache.values()) {
            if (container.getView() instanceof NewFlutterViewWrapper) {
                FlutterViewRegistry.getInstance().removeViewWrapper((NewFlutterViewWrapper) container.getView());
            }
        }
    }

    public void obtainFlutterView(Context context, FlutterPageParams params, String url, ValueCallback<PrerenderResult> callback) {
        String key = params.buildUrl();
        FlutterContainer container = null;
        ListenableFuture<FlutterContainer> existingFuture = null;

        synchronized (this.lock) {
            // The cache is looked up by params.buildUrl(), the same key entries are stored under.
            if (this.viewCache.containsKey(key)) {
                container = this.viewCache.get(key);
            }

            if (container == null && this.pendingFutures.containsKey(key)) {
                existingFuture = this.pendingFutures.get(key);
                // A pending future that is already done is read here. One that is still running is
                // waited on below, outside the lock.
                if (existingFuture != null && existingFuture.isDone()) {
                    try {
                        // This does not block, because isDone was checked; it throws if the
                        // creation failed.
                        container = existingFuture.get();
                    } catch (Exception e) {
                        Log.e("SKFlutterProvider", String.format(Locale.CHINA, "prerender flutter view is valid , create again %s", url));
                        // Dropping the failed future lets the last branch below start a fresh
                        // creation.
                        this.pendingFutures.remove(key);
                        existingFuture = null;
                    }
                }
            }
        }

        // Callbacks and listener registration happen outside the lock.
        if (container != null) {
            String.format(Locale.CHINA, "use prerender finish flutter view %s", url);
            // Runs directly on the caller's thread, unlike the other two branches, whose listeners
            // run on the main thread.
            callback.onReceiveValue(new PrerenderResult(true, container));
        } else if (existingFuture != null) {
            String.format(Locale.CHINA, "start wait flutter view prerender finish %s", url);
            ListenableFuture<FlutterContainer> finalFuture = existingFuture;
            // A caller waiting on an existing future gets fromPrerender true, even if the future
            // then fails and the container is null.
            finalFuture.addListener(new PrerenderWaitTask(finalFuture, callback), MainThreadExecutor.getInstance());
        } else {
            ListenableFuture<FlutterContainer> newFuture = createFlutterFuture(url, params, null, false);
            synchronized (FlutterViewProvider.this.lock) {
                // Stored under key so that later callers for the same page wait on this future
                // instead of starting another.
                FlutterViewProvider.this.pendingFutures.put(key, newFuture);
            }
            // Reports fromPrerender false, or null on failure, on the main thread once the future
            // completes.
            newFuture.addListener(new PrerenderFallbackTask(newFuture, callback, url), MainThreadExecutor.getInstance());
        }
    }
}
