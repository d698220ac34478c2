/*
 * Keeps prerendered Compass web views ready for the camera result page. preload builds an idle
 * head/index pair, attachResultWebView binds it to a caller key, and unbindPrerender,
 * destroyIdlePrerender or releaseAll give it up. One instance comes lazily from a holder class;
 * its constructor starts a background job that marks it ready and then, on thread 2, runs
 * callbacks queued by whenReady. Result-page and head URLs come from a setting flag or CMS
 * parameter with built-in defaults and are cached in fields after first lookup. createSwiper
 * builds a CompassSwiper from buildCompassConfig and injects the prerenderdatachange script, while
 * pushDataToSwiper and pushDataToPage fire the same event later with new data.
 */
package com.alrivik.feature.study.result.prerender;

import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.CompassSwiper;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebView;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraPrerenderManager {
    /**
     * CMS key for the head (top bar) page URL, looked up with CAMERA_WEB_COMPASS_HEAD_URL passed
     * as the default value.
     */
    private static final String CMS_KEY_COMPASS_HEAD_URL = "camera_web_compass_head_url";
    private static final String CAMERA_WEB_COMPASS_HEAD_URL = "https://static.example/s/uae/g/0n/qs-compass-topbar/v5.html";
    private static final String CMS_KEY_COMPASS_BODY_URL = "camera_web_result_prerender_url";
    private static final String CAMERA_WEB_COMPASS_BODY_URL = "https://pages.example/apps/your-app-id/routes/your-route-id?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt";
    /**
     * Setting flag that overrides the result page URL; getResultPageUrl passes the CMS value as
     * this flag's default.
     */
    private static final String FLAG_CAMERA_RESULT_PAGE_URL = "camera_result_page_url";
    /**
     * Setting flag for the swiper switch; when unset, isSwiperEnabled uses whether the CMS key
     * CMS_CONFIG_COMPASS_SWIPER equals "1".
     */
    private static final String FLAG_CAMERA_RESULT_PAGE_SWIPER_ENABLE = "camera_result_page_enable_swiper";
    private static final String CMS_CONFIG_COMPASS_SWIPER = "learn_result_compass_swiper_switch";
    // 向页面派发 prerenderdatachange 事件，参数依次为 url、时间戳、数据
    private static final String PRERENDER_JS_TEMPLATE = "!function(){const e=new CustomEvent('prerenderdatachange',{detail:{url: '%1$s',timestamp:%2$s,data:%3$s}});window.prerenderDataChangeEvent=e,document.dispatchEvent(e),window.ucweb&&window.ucweb.window.dispatchEvent(e)}();";

    /**
     * Written by the init job and by the task it posts, and read by whenReady from any thread;
     * volatile so the fast path sees the latest write.
     */
    private volatile boolean ready;
    /**
     * Callbacks that came before ready; they are appended and iterated only inside tasks posted to
     * thread 2, so the list is used on that one thread.
     */
    private List<ValueCallback<CameraPrerenderManager>> pendingTasks = new ArrayList<>();

    /**
     * Prerendered pairs waiting to be bound; preload adds at most one, since it returns early
     * while the list is non-empty.
     */
    private List<PrerenderPair> idlePrerenders = new ArrayList<>(1);

    /**
     * Bound pairs keyed by the object that callers pass to attachResultWebView and
     * unbindPrerender.
     */
    private HashMap<Object, PrerenderPair> activePrerenders = new HashMap<>();
    /** Live swipers; touched only in callbacks run on thread 2 (post / whenReady). */
    private final List<CameraCompassSwiper> swipers = new ArrayList<>();
    /**
     * Cached by getResultPageUrl; null until that method first runs.
     */
    private String resultPageUrl;
    /**
     * Head URL cached the first time preload or buildCompassConfig needs it.
     */
    private String compassHeadUrl;

    /**
     * The JVM builds the holder's instance on first use, so the first call also starts the
     * readiness job from the constructor.
     */
    public static synchronized CameraPrerenderManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Stores whether Compass init succeeded, then on thread 2 sets ready to true and runs each
     * queued non-null callback in insertion order.
     */
    public static void notifyReady(CameraPrerenderManager that) {
        that.ready = CompassController.getInstance().initCompassPars();
        ThreadManager.post(2, () -> {
            that.ready = true;
            if (that.pendingTasks.isEmpty()) {
                return;
            }
            for (ValueCallback<CameraPrerenderManager> t : that.pendingTasks) {
                if (t == null) {
                    continue;
                }
                t.onReceiveValue(that);
            }
        });
    }

    /**
     * Private so only InstanceHolder builds it; the init work is handed to ThreadManager.execute
     * instead of running inside the constructor.
     */
    private CameraPrerenderManager() {
        ThreadManager.execute(() -> CameraPrerenderManager.notifyReady(this));
    }
    
    /**
     * Builds one idle pair, the result page with qs-index=0 and the head bar, unless an idle pair
     * already exists. Both views share one no-op PrerenderClient whose shouldBlock returns false.
     */
    public void preload() {
        if (idlePrerenders.size() > 0) {
            return;
        }
        PrerenderManager.PrerenderClient indexViewKeepCallback = new PrerenderManager.PrerenderClient() {
            @Override
            public void onReady(String url) {

            }

            @Override
            public void onStart(String url) {

            }

            @Override
            public void onCommit(String url) {

            }

            @Override
            public boolean shouldBlock(String url, Bundle param) {
                return false;
            }

            @Override
            public void onError(String url, WebResourceError error) {

            }

            @Override
            public void onAttach() {

            }

            @Override
            public void onDetach() {

            }
        };

        // Either view may come back null from addPrerender; the pair is queued anyway, and
        // destroyPrerenderPair checks each view before destroying it.
        PrerenderPair prerenderPair = new PrerenderPair();
        // Same URL that buildCompassConfig gives list entry 0.
        prerenderPair.indexView = PrerenderManager.getInstance().addPrerender(
                indexViewKeepCallback,
                AppContextHolder.getAppContext(),
                URLUtil.addParam(
                        CameraPrerenderManager.getInstance().getResultPageUrl(),
                        "qs-index",
                        String.valueOf(0),
                        true),
                "",
                3,
                1);
        // Looks up and caches the head URL in compassHeadUrl only when the cached value is blank,
        // the same lookup buildCompassConfig does.
        prerenderPair.headView = PrerenderManager.getInstance().addPrerender(
                indexViewKeepCallback,
                AppContextHolder.getAppContext(),
                StringUtils2.isNotBlank(compassHeadUrl) ? compassHeadUrl :
                        (compassHeadUrl = CMSService.getInstance().getParamConfig(CMS_KEY_COMPASS_HEAD_URL, CAMERA_WEB_COMPASS_HEAD_URL)),
                "",
                3,
                1);

        // Turns off inner horizontal scroll and zoom, and consumes long presses, on the index
        // view; the head view gets the same below.
        if (prerenderPair.indexView != null) {
            prerenderPair.indexView.setEnableInnerHorizontalScroll(false);
            WebView wv = prerenderPair.indexView.getWebView();
            if (wv != null) {
                wv.setOnLongClickListener(new ConsumeLongClickListener());
                if (wv.getSettings() != null) {
                    wv.getSettings().setSupportZoom(false);
                }
            }
        }
        
        if (prerenderPair.headView != null) {
            prerenderPair.headView.setEnableInnerHorizontalScroll(false);
            WebView wv = prerenderPair.headView.getWebView();
            if (wv != null) {
                wv.setOnLongClickListener(new ConsumeLongClickListener());
                if (wv.getSettings() != null) {
                    wv.getSettings().setSupportZoom(false);
                }
            }
        }

        idlePrerenders.add(prerenderPair);
    }

    /**
     * Returns the swiper config: head URL, height 60, and queueSize list entries, each the result
     * URL with qs-index set and a null title. Sizes below 1 become 1, so queueSize 0 gives one
     * entry with qs-index=0 and queueSize 3 gives qs-index 0, 1 and 2.
     */
    public static JSON buildCompassConfig(int queueSize) {
        if (queueSize < 1) {
            queueSize = 1;
        }
        JSONObject x = new JSONObject();
        x.put("url", StringUtils2.isNotBlank(CameraPrerenderManager.getInstance().compassHeadUrl) ? CameraPrerenderManager.getInstance().compassHeadUrl :
                (
                        CameraPrerenderManager.getInstance().compassHeadUrl = CMSService.getInstance().getParamConfig(CMS_KEY_COMPASS_HEAD_URL, CAMERA_WEB_COMPASS_HEAD_URL)));
        x.put("height", 60);

        JSONArray y = new JSONArray();
        x.put("list", y);

        for (int i = 0; i < queueSize; i++) {
            String split = URLUtil.addParam(
                    CameraPrerenderManager.getInstance().getResultPageUrl(),
                    "qs-index",
                    String.valueOf(i),
                    true);
            JSONObject t = new JSONObject();
            t.put("url", split);
            t.put("title", null);
            y.add(t);
        }

        return x;
    }

    /**
     * Moves the oldest idle pair into activePrerenders under cid and returns true; with no idle
     * pair it returns false and changes nothing.
     */
    public boolean attachResultWebView(Object cid) {
        if (idlePrerenders.isEmpty()) {
            return false;
        }

        activePrerenders.put(cid, idlePrerenders.remove(0));
        return true;
    }

    /**
     * Removes and destroys the pair bound to cid; an unknown cid does nothing.
     */
    public void unbindPrerender(Object cid) {
        PrerenderPair pp = activePrerenders.remove(cid);
        if (pp != null) {
            destroyPrerenderPair(pp);
        }
    }

    /**
     * Releases every pre-rendered pair, bound and idle (the camera session has ended), handing each
     * to the destroyer.
     */
    public void releaseAll(ValueCallback<PrerenderPair> destroyer) {
        // Collects both sets and clears them before calling the destroyer, so the loop runs on its
        // own list and the manager holds no pair by then.
        List<PrerenderPair> pairs = new ArrayList<>(activePrerenders.values());
        pairs.addAll(idlePrerenders);
        activePrerenders.clear();
        idlePrerenders.clear();
        for (PrerenderPair pp : pairs) {
            destroyer.onReceiveValue(pp);
        }
    }

    /** Destroys one pair's views, as unbindPrerender does for a bound one. */
    public static void destroyItem(PrerenderPair pp) {
        getInstance().destroyPrerenderPair(pp);
    }

    /**
     * Destroys the index view, then the head view, in one try block; a Throwable is logged and
     * swallowed, so if the first destroy throws, the second is not reached.
     */
    private void destroyPrerenderPair(PrerenderPair pp) {
        try {
            if (pp.indexView != null) {
                PrerenderManager.getInstance().destroyPrerender(pp.indexView);
            }
            if (pp.headView != null) {
                PrerenderManager.getInstance().destroyPrerender(pp.headView);
            }
        } catch (Throwable t) {
            Log.e("CameraWebCompassManager", "destroyPrerenderSwiperPage:" + Log.getStackTraceString(t));
        }
    }

    /**
     * True only when Compass web is enabled and the swiper flag is on. The flag defaults to
     * whether the CMS value equals "1", and that value itself defaults to "1", so with nothing
     * configured the result follows isEnableWebCompass.
     */
    public boolean isSwiperEnabled() {
        return CompassController.getInstance().isEnableWebCompass() && SettingFlags.getBoolean(FLAG_CAMERA_RESULT_PAGE_SWIPER_ENABLE,
                StringUtils2.equalsNullSafe("1",
                        CMSService.getInstance().getParamConfig(CMS_CONFIG_COMPASS_SWIPER, "1")));
    }

    /**
     * Destroys the oldest idle pair only while nothing is bound; with any active binding, or no
     * idle pair, it returns without change.
     */
    public void destroyIdlePrerender() {
        if (!activePrerenders.isEmpty()) {
            return;
        }
        if (idlePrerenders.isEmpty()) {
            return;
        }
        PrerenderPair arg = idlePrerenders.remove(0);
        destroyPrerenderPair(arg);
    }

    /**
     * Builds a swiper with size list entries and injects the event script filled with the result
     * page URL, the current time in milliseconds and prerenderData. prerenderData goes into the
     * script as raw text, so it must be a valid JS expression. The returned wrapper is not added
     * to swipers here; addSwiper does that.
     */
    public synchronized CameraCompassSwiper createSwiper(int size, String prerenderData) {
        String js = String.format(PRERENDER_JS_TEMPLATE, getResultPageUrl(), System.currentTimeMillis(), prerenderData);
        CompassSwiper swiper = new CompassSwiper(AppContextHolder.getAppContext(), null, buildCompassConfig(size));
        swiper.injectT0JS(js);
        return new CameraCompassSwiper(swiper);
    }

    /**
     * When already ready, posts the callback to thread 2 through ValueCallbackRunnable. Otherwise
     * the posted task checks ready again on thread 2. notifyReady sets ready there before
     * draining, so no callback can be queued after the drain.
     */
    public void whenReady(ValueCallback<CameraPrerenderManager> callback) {
        if (this.ready) {
            ThreadManager.post(2, new ValueCallbackRunnable(this, callback));
            return;
        }
        ThreadManager.post(2, () -> {
            if (this.ready) {
                callback.onReceiveValue(this);
                return;
            }
            this.pendingTasks.add(callback);
        });
    }

    /** Runs the callback on this manager once it is ready, as whenReady does. */
    public void post(ValueCallback<CameraPrerenderManager> callback) {
        whenReady(callback);
    }

    /** Registers a swiper made by createSwiper; it unregisters itself on release. */
    public void addSwiper(CameraCompassSwiper swiper) {
        // Ignores null and any swiper already present by equals.
        if (swiper != null && !swipers.contains(swiper)) {
            swipers.add(swiper);
        }
    }

    /**
     * Removing a swiper that is not present does nothing.
     */
    public void removeSwiper(CameraCompassSwiper swiper) {
        swipers.remove(swiper);
    }

    /** After a swiper left: with no swiper alive, a pair is prerendered again for the next result page. */
    public void refresh() {
        if (swipers.isEmpty()) {
            preload();
        }
    }

    /** Loads the url into the swiper ahead of showing it. */
    public void prerender(CompassSwiper swiper, String url) {
        if (swiper == null || url == null) {
            return;
        }
        swiper.loadUrl(url);
    }

    /**
     * Resolves once and caches: the setting flag, which defaults to the CMS value, which defaults
     * to the built-in URL. A blank cached value triggers a new lookup on the next call.
     */
    public String getResultPageUrl() {
        if (StringUtils2.isNotBlank(resultPageUrl)) {
            return this.resultPageUrl;
        }
        resultPageUrl = SettingFlags.getString(FLAG_CAMERA_RESULT_PAGE_URL,
                CMSService.getInstance().getParamConfig(CMS_KEY_COMPASS_BODY_URL, CAMERA_WEB_COMPASS_BODY_URL));
        return resultPageUrl;
    }


    public void pushDataToSwiper(CompassSwiper w, String data) {
        if (w == null) {
            return;
        }
        // Fires the same prerenderdatachange event as createSwiper, with a fresh timestamp, in a
        // swiper that is already loaded.
        w.evaluateJavascript(String.format(PRERENDER_JS_TEMPLATE, resultPageUrl, System.currentTimeMillis(), data));
    }

    public void pushDataToPage(ICompassPage page, String data) {
        if (page == null) {
            return;
        }
        page.evaluateJavascript(String.format(PRERENDER_JS_TEMPLATE, resultPageUrl, System.currentTimeMillis(), data));
    }

    /**
     * Lazy holder: the instance is built when this class is first initialized, and JVM class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final CameraPrerenderManager instance = new CameraPrerenderManager();

        static CameraPrerenderManager get() {
            return instance;
        }
    }
}
