/*
 * Keeps a process-wide pool of prerendered web views so a later page open can reuse one that has
 * already loaded. addPrerenderImpl builds a web view through WebViewManager, wraps it in a
 * PrerenderWrapper, adds it to the pool under the lock, injects a startup script and starts the
 * prerender load. acquirePrerender moves a ready, matching wrapper from the pool to the acquired
 * list and returns its web view. Container-based adds also record the wrapper under its container,
 * so destroyAllPrerenderInContainer can tear them all down together; relay-mode URLs are tracked
 * so the same URL is not prerendered twice. The attach and commit callbacks dispatch page events
 * through injected JavaScript, and in relay mode attaching schedules a fresh prerender for the
 * same URL.
 */
package com.uc.compass.preheat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.WebCompass.IContainer;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebResourceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton; every public entry point shares the two wrapper lists, the container map and the
 * relay URL map below.
 */
public class PrerenderManager {
    public static final int DEFAULT_PRERENDER_OPTION = 1;
    /**
     * addPrerenderImpl rejects every other type, so this is the only type that produces a
     * prerender.
     */
    public static final int DEFAULT_PRERENDER_TYPE = 3;
    public static final int DEFAULT_PRERENDER_POLICY = 0;
    /**
     * A delay is treated as seconds where onPrerenderAttached uses it: the value is multiplied by
     * 1000 before the recreation task is posted.
     */
    public static final float DEFAULT_PRERENDER_DELAY = 0f;

    /**
     * Read and written only by the deprecated static accessors near the end of the class.
     */
    private static String prerenderHomeUrl = null;

    /**
     * Pool of created wrappers that have not been handed out; guarded by lock, searched in
     * insertion order.
     */
    private ArrayList<PrerenderWrapper> prerenders = new ArrayList<>();
    /**
     * Wrappers already handed out by acquirePrerender; guarded by lock and kept until released or
     * destroyed, so getPrerender and removeFromPool can still find them.
     */
    private ArrayList<PrerenderWrapper> acquiredPrerenders = new ArrayList<>();
    /**
     * Maps each container to the wrappers created for it, so destroyAllPrerenderInContainer can
     * find them; the value sets are plain HashSets.
     */
    private ConcurrentHashMap<WebCompass.IContainer, Set<PrerenderWrapper>> containerPrerenders = new ConcurrentHashMap<>();
    /**
     * URLs of relay-mode prerenders; a true entry makes addPrerenderInContainer refuse a second
     * relay prerender for the same URL, whatever its context.
     */
    private ConcurrentHashMap<String, Boolean> existingUrls = new ConcurrentHashMap<>();
    /**
     * Guards prerenders and acquiredPrerenders; every read or change of either list is done while
     * holding it.
     */
    private final Object lock = new Object();
    /**
     * Created lazily on the UI thread by addGlobalPrerender and reused as the container for all
     * global prerenders.
     */
    private CompassContainer globalContainer;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static final class Holder {
        private static final PrerenderManager instance = new PrerenderManager();
    }

    public static PrerenderManager getInstance() {
        return Holder.instance;
    }

    private PrerenderManager() {
    }

    @Deprecated
    public ICompassWebView addPrerender(PrerenderClient client, Context context, String prerenderUrl) {
        // Uses no referrer and the default type and option.
        return addPrerender(client, context, prerenderUrl, null, DEFAULT_PRERENDER_TYPE, DEFAULT_PRERENDER_OPTION);
    }

    @Deprecated
    public ICompassWebView addPrerender(PrerenderClient client, Context context, String prerenderUrl, String referrer, int type, int option) {
        // Passes no JS client.
        return addPrerender(context, prerenderUrl, referrer, type, option, client, null);
    }

    /**
     * Uses policy NONE, zero delay and no container, so the result is pooled but not recorded in
     * containerPrerenders and not recorded as a relay URL; returns null when creation fails.
     */
    public ICompassWebView addPrerender(Context context, String prerenderUrl, String referrer, int type, int option, PrerenderClient client, ICompassWebView.IClient jsClient) {
        PrerenderWrapper wrapper = addPrerenderImpl(context, prerenderUrl, referrer, type, option, PrerenderPolicy.NONE, DEFAULT_PRERENDER_DELAY, null, null, client, jsClient);
        return wrapper != null ? wrapper.getPrerenderWebView() : null;
    }

    /**
     * Same as the overload above, but the caller's policy and delay are stored on the wrapper; a
     * RELAY_MODE bit here still adds the URL to existingUrls.
     */
    public ICompassWebView addPrerender(Context context, String prerenderUrl, String referrer, int type, int option, int policy, float delayTime, PrerenderClient client, ICompassWebView.IClient jsClient) {
        PrerenderWrapper wrapper = addPrerenderImpl(context, prerenderUrl, referrer, type, option, policy, delayTime, null, null, client, jsClient);
        return wrapper != null ? wrapper.getPrerenderWebView() : null;
    }

    public void addGlobalPrerender(Context context, String prerenderUrl, PrerenderClient client, int prerenderPolicy, float delayTime, Bundle bundle) {
        // Forwards without a JS client.
        addGlobalPrerender(context, prerenderUrl, prerenderPolicy, delayTime, bundle, client, null);
    }

    @Deprecated
    public void addGlobalPrerender(int prerenderPolicy, float delayTime, PrerenderClient client,
                                   Context context, String prerenderUrl, String referrer, int type, int option) {
        // Packs the arguments under the keys that the seven-argument addGlobalPrerender reads
        // back.
        Bundle data = new Bundle();
        data.putString("referrer", referrer);
        data.putInt("type", type);
        data.putInt("option", option);
        addGlobalPrerender(context, prerenderUrl, client, prerenderPolicy, delayTime, data);
    }

    @Deprecated
    public static class BizParams {
        /**
         * Bundle key of the extra params passed on to the created web view.
         */
        public static final String KEY_EXTRA_PARAMS = "extraParams";
    }

    /**
     * prerender param
     */
    public static class PrerenderPolicy {
        /**
         * no special policy
         */
        public static final int NONE = 0;
        /**
         * recreate the prerender in its container after it is attached
         */
        public static final int RELAY_MODE = 1;
        /**
         * match url by prefix
         */
        public static final int PREFIX_MATCH = 1 << 1;
        /**
         * ignore the query of both urls when matching
         */
        public static final int IGNORE_QUERY = 1 << 2;
        /**
         * render with the backup render
         */
        public static final int MULTI_RENDER = 1 << 3;
        /**
         * do not remove status bar
         *
         */
        public static final int FULL_SCREEN = 1 << 4;
    }

    /**
     * Handed to each wrapper through setClient in addPrerenderImpl.
     */
    public static abstract class PrerenderClient {
        /**
         * @param method current invoke method
         * @param params invoke params
         * @return true means blocked, false means allow
         */
        public abstract boolean shouldBlock(String method, Bundle params);

        /**
         * Notify the host application that prerender start to load a page
         *
         * @param url The URL corresponding to the load
         */
        public abstract void onStart(String url);

        /**
         * Notify the host application that prerender has finished
         *
         * @param url The URL corresponding to the load
         */
        public abstract void onReady(String url);

        /**
         * Notify the host application that prerender has error
         *
         * @param url The URL corresponding to the load
         */
        public abstract void onError(String url, WebResourceError error);

        /**
         * Notify the host application that prerender has commit
         *
         * @param url The URL corresponding to the load
         */
        public abstract void onCommit(String url);

        /**
         * Notify the host application that prerender is attached to container
         */
        public abstract void onAttach();

        /**
         * Notify the host application that prerender is detached from container
         */
        public abstract void onDetach();
    }

    /**
     * Skips null entries; callers hold lock so the list cannot change during the loop.
     */
    private void commitStats(ArrayList<PrerenderWrapper> prerenders) {
        if (prerenders == null || prerenders.isEmpty()) {
            return;
        }
        for (int i = 0; i < prerenders.size(); i++) {
            PrerenderWrapper prerenderWrapper = prerenders.get(i);
            if (prerenderWrapper != null) {
                prerenderWrapper.commitStat();
            }
        }
    }

    /**
     * Takes the manager's lock so the pool cannot change while stats are stashed; only the pool is
     * covered, not the acquired list.
     */
    public static void stashAllStats(PrerenderManager prerenderManager) {
        synchronized (prerenderManager.lock) {
            ArrayList<PrerenderWrapper> prerenders = prerenderManager.prerenders;
            if (prerenders == null || prerenders.isEmpty()) {
                return;
            }
            for (int i = 0; i < prerenders.size(); i++) {
                PrerenderWrapper prerenderWrapper = prerenders.get(i);
                if (prerenderWrapper != null) {
                    prerenderWrapper.stashStat();
                }
            }
        }
    }

    /**
     * Shared creation path for every add method; returns null, leaving all state unchanged, when
     * the URL is null, the type is not DEFAULT_PRERENDER_TYPE or the web view cannot be created.
     */
    private PrerenderWrapper addPrerenderImpl(Context ctx, String url, String referrer, int type, int option,
                                              int policy, float delayTime, IContainer container, Bundle bizParams,
                                              PrerenderClient client, ICompassWebView.IClient jsClient) {
        // The trace scope is closed by try-with-resources on every return path, including the
        // early ones.
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.addPrerenderImpl url=" + url)) {
            if (url == null) {
                Log.e("PrerenderManager", "createPrerenderWebView, do not support url=" + url);
                return null;
            }
            if (type != DEFAULT_PRERENDER_TYPE) {
                Log.e("PrerenderManager", "createPrerenderWebView, do not support type=" + type);
                return null;
            }

            HashMap<String, Object> param = new HashMap<>();
            // The backup render is requested either by the MULTI_RENDER policy bit or by the
            // settings rule for this URL, so a settings match turns it on even when the policy bit
            // is clear.
            boolean multiRender = (policy & PrerenderPolicy.MULTI_RENDER) != 0;
            boolean useBackupRender = multiRender || Settings.getInstance().isMatched("cms_compass_prerender_backup_render", url);
            if (useBackupRender) {
                param.put("useBackupRender", true);
            }
            // Extra params are forwarded only when the bundle holds a non-null serializable value
            // under that key.
            if (bizParams != null && bizParams.getSerializable(BizParams.KEY_EXTRA_PARAMS) != null) {
                param.put(BizParams.KEY_EXTRA_PARAMS, bizParams.getSerializable(BizParams.KEY_EXTRA_PARAMS));
            }

            // The JS client is wrapped together with the URL before creation, so web view
            // callbacks for this prerender go through the wrapper client.
            ICompassWebView webView = WebViewManager.getInstance().createWebView(
                    ctx,
                    new CompassWebViewClientWrapper(jsClient, url, null),
                    url,
                    param
            );
            // A wrapper is only built around a web view that exists; a null result ends the add
            // with a logged failure.
            PrerenderWrapper wrapper = webView != null ? new PrerenderWrapper(ctx, url, webView) : null;
            if (wrapper == null) {
                Log.e("PrerenderManager", "createPrerenderWebView, failed");
                return null;
            }
            boolean relay = (policy & PrerenderPolicy.RELAY_MODE) != 0;
            // The wrapper is pooled before the load starts, so acquire and destroy calls from
            // other threads can already find it.
            synchronized (lock) {
                this.prerenders.add(wrapper);
            }
            // Only relay-mode prerenders are recorded; addPrerenderInContainer uses this entry to
            // block duplicates.
            if (relay) {
                existingUrls.put(url, true);
            }

            ICompassWebView prerenderWebView = wrapper.getPrerenderWebView();
            wrapper.setClient(client);
            // These values are stored so onPrerenderAttached can read them back to recreate the
            // prerender in relay mode.
            wrapper.setParams(container, referrer, type, option, policy, delayTime, bizParams);

            // A script from settings overrides both built-in scripts; the cps_opt_prerender flag
            // chooses between them only when that setting is empty.
            String prerenderJs = Settings.getInstance().getString("cms_compass_prerender_t0_js");
            if (TextUtils.isEmpty(prerenderJs)) {
                if (Settings.getInstance().getBoolean("cps_opt_prerender")) {
                    // Same script as the other branch plus a trailing part that makes
                    // window.onprerendercommit an accessor whose setter runs the new handler at
                    // once if window.prerenderCommitEvent already holds a prerendercommit event,
                    // so a handler assigned after commit still fires.
                    prerenderJs = "(()=>{function e(){const e=window.ucweb&&ucweb.window.performance&&ucweb.window.performance.pt||0;return e>0&&e<=3&&\"navigate\"===(performance.getEntriesByType(\"navigation\")||[])[0].type}function n(e){window.__compass_prerender_committed__||(window.__compass_prerender_committed__=!0,window.onprerendercommit&&onprerendercommit(e)),window.__compass_prerender_event__||document.dispatchEvent(e)}window.__compass_prerender_committed__=!1,window.__compass_prerender_event__=!1,window.compass&&compass.env&&Object.defineProperty(compass.env,\"isPrerender\",{enumerable:!0,get:e}),Object.defineProperty(document,\"prerenderVisibilityState\",{enumerable:!0,get:function(){return e()&&!window.__compass_prerender_committed__?\"hidden\":document.visibilityState}}),window.onprerendercommitdelay=(e=>{n(new CustomEvent(\"prerendercommit\",{detail:e.detail}))}),document.addEventListener(\"prerendercommit\",function(){window.__compass_prerender_event__=!0,setTimeout(()=>{window.compass&&compass.invoke&&compass.invoke(\"prerender.markCommitEventSuccess\")})}),e()&&document.addEventListener(\"touchstart\",function e(){const t=window.prerenderCommitEvent?window.prerenderCommitEvent.detail:{timestamp:Date.now(),url:location.href};n(new CustomEvent(\"prerendercommit\",{detail:t})),document.removeEventListener(\"touchstart\",e)})})();(n=>{let t;Object.defineProperty(n,\"onprerendercommit\",{get:function(){return t},set:function(e){t=e;e=n.prerenderCommitEvent;e&&\"prerendercommit\"===e.type&&\"function\"==typeof t&&t(e)},configurable:!0})})(window);";
                } else {
                    // Base startup script: it defines the compass.env.isPrerender and
                    // document.prerenderVisibilityState getters and dispatches a prerendercommit
                    // event on the first touch while the page is prerendered.
                    prerenderJs = "(()=>{function e(){const e=window.ucweb&&ucweb.window.performance&&ucweb.window.performance.pt||0;return e>0&&e<=3&&\"navigate\"===(performance.getEntriesByType(\"navigation\")||[])[0].type}function n(e){window.__compass_prerender_committed__||(window.__compass_prerender_committed__=!0,window.onprerendercommit&&onprerendercommit(e)),window.__compass_prerender_event__||document.dispatchEvent(e)}window.__compass_prerender_committed__=!1,window.__compass_prerender_event__=!1,window.compass&&compass.env&&Object.defineProperty(compass.env,\"isPrerender\",{enumerable:!0,get:e}),Object.defineProperty(document,\"prerenderVisibilityState\",{enumerable:!0,get:function(){return e()&&!window.__compass_prerender_committed__?\"hidden\":document.visibilityState}}),window.onprerendercommitdelay=(e=>{n(new CustomEvent(\"prerendercommit\",{detail:e.detail}))}),document.addEventListener(\"prerendercommit\",function(){window.__compass_prerender_event__=!0,setTimeout(()=>{window.compass&&compass.invoke&&compass.invoke(\"prerender.markCommitEventSuccess\")})}),e()&&document.addEventListener(\"touchstart\",function e(){const t=window.prerenderCommitEvent?window.prerenderCommitEvent.detail:{timestamp:Date.now(),url:location.href};n(new CustomEvent(\"prerendercommit\",{detail:t})),document.removeEventListener(\"touchstart\",e)})})();";
                }
            }
            // The script is handed over before addPrerender below starts the load.
            prerenderWebView.injectT0JS(prerenderJs);

            // The header key is spelled "referer", and it is added only when a referrer is given.
            HashMap<String, String> extdata = new HashMap<>();
            if (!TextUtils.isEmpty(referrer)) {
                extdata.put("referer", referrer);
            }
            // A null bundle leaves data null, which is passed to the provider as is.
            String data = null;
            if (bizParams != null) {
                data = bizParams.getString("data");
            }

            // Providers receive policy, extra headers and data; other web views get only the
            // referrer, type and option.
            if (prerenderWebView instanceof ICompassWebView.IPrerenderProvider) {
                ((ICompassWebView.IPrerenderProvider)prerenderWebView).addPrerender(url, data, type, option, policy, extdata, wrapper);
            } else {
                prerenderWebView.addPrerender(url, referrer, type, option, wrapper);
            }
            return wrapper;
        }
    }

    /**
     * Forwards with no JS client.
     */
    public boolean addPrerenderInContainer(IContainer container,
                                           int policy,
                                           float delayTime,
                                           PrerenderClient client,
                                           Context context,
                                           String url,
                                           String referrer,
                                           int type,
                                           int option,
                                           Bundle bizParams) {
        return addPrerenderInContainer(container, policy, delayTime, context, url, referrer, type, option, bizParams, client, null);
    }

    /**
     * Returns true only when a new wrapper was created and recorded under the container; both
     * duplicate checks and a failed creation return false.
     */
    public boolean addPrerenderInContainer(IContainer container,
                                           int policy,
                                           float delayTime,
                                           Context context,
                                           String url,
                                           String referrer,
                                           int type,
                                           int option,
                                           Bundle bizParams,
                                           PrerenderClient client,
                                           ICompassWebView.IClient jsClient) {
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.addPrerenderInContainer")) {
            // A null container or empty URL is rejected before any lookup.
            if (container == null || TextUtils.isEmpty(url)) {
                Log.e("PrerenderManager", "addPrerenderInContainer failed, container=" + container + ", url=" + url);
                return false;
            }
            PrerenderWrapper existedPrerender = null;
            if (!TextUtils.isEmpty(url)) {
                // The pool is searched under lock; acquired wrappers are not in it, so a URL that
                // was already handed out can be prerendered again.
                synchronized (lock) {
                    existedPrerender = findExistingPrerender(prerenders, context, url);
                }
            }
            // A pooled prerender with the same context and exact URL blocks the add.
            if (existedPrerender != null) {
                return false;
            }
            boolean relay = (policy & PrerenderPolicy.RELAY_MODE) != 0;
            // Relay duplicates are checked by URL alone, across contexts, through the map filled
            // by addPrerenderImpl.
            boolean existedRelayPrerender = relay && existedPrerender == null && url != null && existingUrls.get(url) != null && existingUrls.get(url);
            if (existedRelayPrerender) {
                Log.w("PrerenderManager", "addPrerenderInContainer failed, prerender existed, url=" + url);
                return false;
            }
            PrerenderWrapper prerender = addPrerenderImpl(context, url, referrer, type, option, policy, delayTime, container, bizParams, client, jsClient);
            if (prerender != null) {
                // The set is created on first use per container and then receives the new wrapper.
                Set<PrerenderWrapper> prerenderWrappers = containerPrerenders.get(container);
                if (prerenderWrappers == null) {
                    prerenderWrappers = new HashSet<>();
                    containerPrerenders.put(container, prerenderWrappers);
                }
                prerenderWrappers.add(prerender);
                return true;
            }
            return false;
        }
    }

    /**
     * Linear scan by identical context and exact URL equality; the prefix and ignore-query
     * policies are not applied here. Callers hold lock.
     */
    private PrerenderWrapper findExistingPrerender(ArrayList<PrerenderWrapper> list, Context context, String url) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            PrerenderWrapper wrapper = list.get(i);
            String prerenderUrl = wrapper.getPrerenderUrl();
            // context 确保复用 prerender 与当前 context 一致
            if (wrapper.getContext() == context && TextUtils.equals(prerenderUrl, url)) {
                Log.w("PrerenderManager", "Prerender had added, url=" + url);
                return wrapper;
            }
        }
        return null;
    }

    public ICompassWebView acquirePrerender(Context context, String url) {
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.acquirePrerender")) {
            // do not support null url
            if (url == null) {
                return null;
            }
            PrerenderWrapper wrapper = null;
            synchronized (lock) {
                if (prerenders != null && !prerenders.isEmpty()) {
                    int index = -1;
                    for (int i = 0; i < prerenders.size(); i++) {
                        wrapper = prerenders.get(i);
                        String prerenderUrl = wrapper.getPrerenderUrl();
                        ICompassWebView webView = wrapper.getPrerenderWebView();
                        // Context comes from the underlying web view, not from the wrapper, so a
                        // web view with no inner view never matches.
                        Context wrappedContext = webView.getWebView() != null ? webView.getWebView().getContext() : null;
                        String tmpUrl = url;
                        if (wrapper.isPrerenderReady() && (wrappedContext == context)) {
                            boolean ignoreQuery = wrapper.isIgnoreQuery();
                            boolean prefixMatch = wrapper.isPrefixMatch();
                            if (ignoreQuery) {
                                // Any URL containing "??" keeps its query; otherwise everything
                                // from the first '?' is dropped.
                                if (!tmpUrl.contains("??") && tmpUrl.indexOf("?") != -1) {
                                    tmpUrl = tmpUrl.substring(0, tmpUrl.indexOf("?"));
                                }
                                if (prerenderUrl != null && !prerenderUrl.contains("??") && prerenderUrl.indexOf("?") != -1) {
                                    prerenderUrl = prerenderUrl.substring(0, prerenderUrl.indexOf("?"));
                                }
                            }
                            // Prefix mode checks that the requested URL starts with the pooled
                            // one; otherwise exact equality after the optional query stripping.
                            if ((prefixMatch && tmpUrl.startsWith(prerenderUrl)) || (!prefixMatch && tmpUrl.equals(prerenderUrl))) {
                                index = i;
                                break;
                            }
                        }
                    }
                    // The move from pool to acquired list happens under the same lock as the
                    // search, so two callers cannot take the same wrapper.
                    if (index != -1) {
                        prerenders.remove(index);
                        acquiredPrerenders.add(wrapper);
                    } else {
                        // The loop variable still holds the last inspected wrapper, so it must be
                        // cleared when nothing matched.
                        wrapper = null;
                    }
                }
            }

            PrerenderWrapper finalWrapper = wrapper;
            ICompassWebView webView = null;
            if (finalWrapper != null) {
                ICompassWebView prerenderWebView = finalWrapper.getPrerenderWebView();
                // A web view is returned only if its view exists and has no parent; otherwise the
                // result is null while the wrapper stays in acquiredPrerenders.
                if (prerenderWebView != null && prerenderWebView.getView() != null && prerenderWebView.getView().getParent() == null) {
                    webView = prerenderWebView;
                    // Removing the wrapper from every container set, posted to the UI thread,
                    // keeps a later destroyAllPrerenderInContainer from destroying a web view that
                    // is now in use.
                    TaskRunner.postOnUiThreadDelayed(() -> {
                        removeWrapperFromContainers(PrerenderManager.this, finalWrapper);
                    } , 0);
                }
            }
            return webView;
        }
    }

    /**
     * Removes the wrapper from every container's set but leaves the map entries in place, even
     * when a set becomes empty.
     */
    public static void removeWrapperFromContainers(PrerenderManager manager, PrerenderWrapper wrapper) {
        if (wrapper != null) {
            ConcurrentHashMap<IContainer, Set<PrerenderWrapper>> containerPrerenders = manager.containerPrerenders;
            if (containerPrerenders != null) {
                for (Map.Entry<IContainer, Set<PrerenderWrapper>> entry : containerPrerenders.entrySet()) {
                    Set<PrerenderWrapper> value = entry.getValue();
                    if (value != null) {
                        value.remove(wrapper);
                    }
                }
            }
        }
    }

    /**
     * Bundle values replace the defaults only when positive; getInt returns 0 for a missing key,
     * so absent keys keep the defaults.
     */
    public void addGlobalPrerender(final Context context, final String url, final int prerenderPolicy, final float delayTime, final Bundle bundle, final PrerenderClient client, final ICompassWebView.IClient jsClient) {
        String referrer = null;
        int type = PrerenderManager.DEFAULT_PRERENDER_TYPE;
        int option = PrerenderManager.DEFAULT_PRERENDER_OPTION;
        if (bundle != null) {
            if (bundle.getInt("option") > 0) {
                option = bundle.getInt("option");
            }
            if (bundle.getInt("type") > 0) {
                type = bundle.getInt("type");
            }
            referrer = bundle.getString("referrer");
        }
        // the match policies are passed on as option flags
        if ((prerenderPolicy & PrerenderPolicy.PREFIX_MATCH) != 0) {
            // PREFIX_MATCH and IGNORE_QUERY become option bits 4 and 8. Example: policy 6 (both
            // bits) with default option 1 gives 1 | 4 | 8 = 13.
            option |= 4;
        }
        if ((prerenderPolicy & PrerenderPolicy.IGNORE_QUERY) != 0) {
            option |= 8;
        }
        final String finalReferrer = referrer;
        final int finalOption = option;
        final int finalType = type;
        // The add runs on the UI thread, which is also the only place globalContainer is created
        // and read.
        TaskRunner.runOnUiThread(() -> {
            if (globalContainer == null) {
                globalContainer = new CompassContainer(null, null);
            }

            // The boolean result is dropped, so callers of the global adds cannot tell whether a
            // prerender was created.
            addPrerenderInContainer(globalContainer, prerenderPolicy, delayTime, context, url, finalReferrer, finalType, finalOption, bundle, client, jsClient);
        });
    }

    /**
     * Destroys only a pooled wrapper with the same context and exact URL; acquired wrappers are
     * not found here. Returns the wrapper's own destroy result, and false when nothing matched.
     */
    public boolean destroyPrerender(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        synchronized (lock) {
            PrerenderWrapper wrapper = findExistingPrerender(prerenders, context, url);
            if (wrapper != null) {
                if (url != null) {
                    // Clears the relay record so the URL can be prerendered again.
                    existingUrls.remove(url);
                }
                prerenders.remove(wrapper);
                return wrapper.destroy();
            }
        }
        return false;
    }

    /**
     * Returns false for a null container or one with no recorded wrappers; otherwise every wrapper
     * of the container is dropped from both lists and destroyed, after delayTime when it is
     * positive.
     */
    public boolean destroyAllPrerenderInContainer(final IContainer container, long delayTime) {
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.destroyAllPrerenderInContainer")) {
            if (container == null) {
                Log.e("PrerenderManager", "destroyAllPrerenderInContainer, container is null");
                return false;
            }
            // The container's entry is removed up front, so a second call for the same container
            // finds nothing and returns false.
            Set<PrerenderWrapper> prerenderWrappers = containerPrerenders.remove(container);
            if (prerenderWrappers == null || prerenderWrappers.isEmpty()) {
                return false;
            }
            ArrayList<PrerenderWrapper> wrappers = new ArrayList<>(prerenderWrappers);
            // Wrappers leave both lists before destruction begins, so acquire can no longer hand
            // them out.
            batchRemoveFromPool(wrappers);
            for (PrerenderWrapper wrapper : prerenderWrappers) {
                destroyPrerenderDelayed(wrapper, delayTime);
            }
        }
        return true;
    }

    /**
     * Removes each wrapper from both lists under one hold of the lock; null entries are skipped.
     */
    private void batchRemoveFromPool(List<PrerenderWrapper> wrapperList) {
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.batchRemovePrerenderFromPool")) {
            synchronized (lock) {
                if (!wrapperList.isEmpty()) {
                    for (int i = 0; i < wrapperList.size(); i++) {
                        PrerenderWrapper wrapper = wrapperList.get(i);
                        if (wrapper != null) {
                            acquiredPrerenders.remove(wrapper);
                            prerenders.remove(wrapper);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when the web view belongs to neither list; otherwise it detaches the view from
     * its parent, unregisters it from WebViewManager and destroys it at once.
     */
    public boolean destroyPrerender(ICompassWebView webView) {
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.destroyPrerender")) {
            if (webView == null) {
                return false;
            }
            if (!removeFromPool(webView)) {
                return false;
            }
            if (webView.getView() != null) {
                ViewParent parent = webView.getView().getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView.getView());
                }
            }
            WebViewManager.getInstance().remove(webView);
            webView.destroy();
        }
        return true;
    }

    /**
     * Always returns true; a null wrapper or web view is a no-op. The view is detached and its
     * relay URL cleared immediately, while the destroy itself is posted after delayTime when
     * positive and runs synchronously otherwise.
     */
    private boolean destroyPrerenderDelayed(PrerenderWrapper wrapper, long delayTime) {
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.destroyPrerender")) {
            // destroy pre render
            if (wrapper == null || wrapper.getPrerenderWebView() == null) {
                return true;
            }
            ICompassWebView webView = wrapper.getPrerenderWebView();
            // remove webView from old container
            ViewParent parent = webView.getView() != null ? webView.getView().getParent() : null;
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView.getView());
            }
            String prerenderUrl = wrapper.getPrerenderUrl();
            if (prerenderUrl != null) {
                existingUrls.remove(prerenderUrl);
            }
            // Unregistering happens now even when the destroy is delayed.
            WebViewManager.getInstance().remove(webView);
            WebViewDestroyTask task = new WebViewDestroyTask(webView);
            if (delayTime > 0) {
                TaskRunner.postOnUiThreadDelayed(task, delayTime);
            } else {
                task.run();
            }
        }
        return true;
    }

    /**
     * Identity search of the pool first, then the acquired list; the first hit is removed and true
     * is returned.
     */
    private boolean removeFromPool(ICompassWebView webView) {
        boolean find = false;
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.removePrerender")) {
            synchronized (lock) {
                if (prerenders != null && !prerenders.isEmpty()) {
                    int index = -1;
                    for (int i = 0; i < prerenders.size(); i++) {
                        if (prerenders.get(i).getPrerenderWebView() == webView) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        prerenders.remove(index);
                        find = true;
                    }
                }
                if (!find && acquiredPrerenders != null && !acquiredPrerenders.isEmpty()) {
                    int index = -1;
                    for (int i = 0; i < acquiredPrerenders.size(); i++) {
                        if (acquiredPrerenders.get(i).getPrerenderWebView() == webView) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        find = true;
                        acquiredPrerenders.remove(index);
                    }
                }
            }
        }
        return find;
    }

    /**
     * Identity search with the same order as removeFromPool; returns null when the web view is in
     * neither list.
     */
    public PrerenderWrapper getPrerender(ICompassWebView webView) {
        PrerenderWrapper wrapper = null;
        synchronized (lock) {
            if (prerenders != null && !prerenders.isEmpty()) {
                for (int i = 0; i < prerenders.size(); i++) {
                    PrerenderWrapper wrapper1 = prerenders.get(i);
                    if (wrapper1.getPrerenderWebView() == webView) {
                        wrapper = wrapper1;
                        break;
                    }
                }
            }
            if (wrapper == null && acquiredPrerenders != null && !acquiredPrerenders.isEmpty()) {
                for (int i = 0; i < acquiredPrerenders.size(); i++) {
                    PrerenderWrapper wrapper1 = acquiredPrerenders.get(i);
                    if (wrapper1.getPrerenderWebView() == webView) {
                        wrapper = wrapper1;
                        break;
                    }
                }
            }
        }
        return wrapper;
    }

    /**
     * Drops the wrapper from both lists, sends the detach notification and clears its relay URL so
     * it may be prerendered again; the web view itself is not destroyed here.
     */
    public void releaseAttachedPrerender(ICompassWebView webView) {
        if (webView != null) {
            PrerenderWrapper wrapper = getPrerender(webView);
            if (wrapper != null) {
                try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.removePrerenderFromPool")) {
                    synchronized (lock) {
                        acquiredPrerenders.remove(wrapper);
                        prerenders.remove(wrapper);
                    }
                }
                PrerenderHelper.notifyPrerenderDetach(wrapper);
                String prerenderUrl = wrapper.getPrerenderUrl();
                if (prerenderUrl != null) {
                    existingUrls.remove(prerenderUrl);
                }
            }
        }
    }

    /**
     * 提交已取出和池中所有预渲染的统计数据，涉及 {@link #stashPrerenderStat()}
     */
    public void commitPrerenderStat() {
        // Runs as a background task; the lock is held for the whole commit so neither list changes
        // meanwhile, and acquired wrappers are committed first.
        TaskRunner.postTask(() -> {
            synchronized (lock) {
                PrerenderManager.this.commitStats(PrerenderManager.this.acquiredPrerenders);
                PrerenderManager.this.commitStats(PrerenderManager.this.prerenders);
            }
        });
    }

    /**
     * 暂存池中预渲染的统计数据，涉及 {@link #commitPrerenderStat()}
     */
    public void stashPrerenderStat() {
        // Delegates to stashAllStats, which takes the lock itself and covers only the pool.
        TaskRunner.postTask(() -> stashAllStats(PrerenderManager.this));
    }

    /**
     * Dispatches a prerenderattach event carrying the escaped URL and the current time in
     * milliseconds, and keeps it on window.prerenderAttachEvent for listeners added later. In
     * relay mode, when the wrapper has a container, a new prerender of the same URL is scheduled
     * after delayTime seconds; for example 1.5 becomes a 1500 delay.
     */
    public void onPrerenderAttached(PrerenderWrapper wrapper, String urlForMonitor) {
        String format = String.format("!function(){const attachEvent=new CustomEvent('prerenderattach',{detail:{url:'%1$s',timestamp:%2$s}});document.dispatchEvent(attachEvent);window.prerenderAttachEvent=attachEvent}();", escapeJsString(urlForMonitor), System.currentTimeMillis());
        wrapper.getPrerenderWebView().evaluateJavascript(format);
        IContainer container = wrapper.getPrerenderApp();
        if (container != null && (wrapper.getPrerenderPolicy() & PrerenderPolicy.RELAY_MODE) != 0) {
            // The parameters are read now, while the wrapper still holds them, and captured by the
            // delayed task.
            Context ctx = wrapper.getPrerenderWebView().getWebView().getContext();
            int policy = wrapper.getPrerenderPolicy();
            float delayTime = wrapper.getPrerenderDelayTime();
            String url = wrapper.getPrerenderUrl();
            String referer = wrapper.getPrerenderReferrer();
            int type = wrapper.getPrerenderType();
            int option = wrapper.getPrerenderOption();
            PrerenderClient client = wrapper.getPrerenderClient();
            Bundle bizParams = wrapper.getBundle();
            TaskRunner.postOnUiThreadDelayed(() -> {
                recreatePrerenderInContainer(PrerenderManager.this, container,
                        policy, delayTime, client, ctx, url, referer, type, option, bizParams);
            }, (long) (delayTime * 1000L));
        }
    }

    public void onPrerenderCommitted(PrerenderWrapper wrapper, String urlForMonitor) {
        // A settings script replaces the built-in one and is run through String.format, so it must
        // use %1$s for the URL and %2$s for the timestamp, and any literal percent sign must be
        // written as %%.
        String commitJs = Settings.getInstance().getString("cms_compass_prerender_commit_js");
        if (TextUtils.isEmpty(commitJs)) {
            // 在此处就打开 compass.env.prerenderCommitted 标
            commitJs = "!function(){window.__compass_prerender_committed__=!0,window.compass&&compass.env&&(compass.env.prerenderCommitted=!0);const e={detail:{url:\"%1$s\",timestamp:%2$s}},n=new CustomEvent(\"prerendercommit\",e);window.prerenderCommitEvent=n,window.onprerendercommit&&onprerendercommit(n),setTimeout(()=>{window.onprerendercommitdelay&&onprerendercommitdelay(new CustomEvent(\"prerendercommitdelay\",e))},300),document&&document.dispatchEvent(n)}();";
        }
        String finalCommitJs = String.format(commitJs, escapeJsString(urlForMonitor), System.currentTimeMillis());
        // When the flag is on, the script is passed through InjectJSHelper.ensureCompassDefined
        // before it runs.
        if (Settings.getInstance().getBoolean("cms_compass_enable_prerender_commit_optimize")) {
            finalCommitJs = InjectJSHelper.ensureCompassDefined(finalCommitJs);
        }
        // The callback receives the wrapper and URL for handling the script result.
        wrapper.evaluateJS(finalCommitJs, new PrerenderCommitCallback(wrapper, urlForMonitor));
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == '<' || c == '>' || c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Deprecated
    public static void setPrerenderHomeUrl(String url) {
        prerenderHomeUrl = url;
    }

    @Deprecated
    public static String getPrerenderHomeUrl() {
        return prerenderHomeUrl;
    }

    /**
     * Intentionally empty; nothing is done on detach here.
     */
    public void onPrerenderDetached(PrerenderWrapper wrapper) {
    }

    /**
     * Adds a new prerender only while the container still has a set in the map, so once
     * destroyAllPrerenderInContainer has removed the entry the scheduled recreation does nothing.
     * No JS client is passed to the recreated prerender.
     */
    public static void recreatePrerenderInContainer(PrerenderManager manager, IContainer container, int policy, float delayTime, PrerenderClient client, Context ctx, String url, String referrer, int type, int option, Bundle bundle) {
        try (TraceEvent scoped = TraceEvent.scoped("PrerenderManager.recreatePrerenderInContainer")) {
            if (container == null) {
                Log.e("PrerenderManager", "recreatePrerenderInContainer, container is null");
                return;
            }
            ConcurrentHashMap<IContainer, Set<PrerenderWrapper>> containerPrerenders = manager.containerPrerenders;
            if (containerPrerenders != null) {
                Set<PrerenderWrapper> set = containerPrerenders.get(container);
                if (set != null) {
                    // Same creation path as the first add, using the parameters captured when the
                    // previous prerender was attached.
                    PrerenderWrapper prerender = manager.addPrerenderImpl(ctx, url, referrer, type, option, policy, delayTime, container, bundle, client, null);
                    set.add(prerender);
                    return;
                }
            }
        }
    }
}
