/*
 * Embeds a Flutter page in a FrameLayout window and drives it as a lifecycle owner. The
 * constructor removes unique_id from the link, derives the page key and builds the launch
 * parameters. It then creates a NewFlutterImp bound to this view's LifecycleRegistry, with a
 * FlutterRenderListener for timing. Window callbacks map to lifecycle events, and a stack of
 * internal pages sets the background and the reported page name and link. A global layout listener
 * turns window size changes into keyboard events, and a remote page list gates switching the
 * render surface.
 */
package com.alrivik.feature.flutter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.flutter.NewFlutterImp;
import com.meltabex.homepage.view.flutter.BaseFlutterPresenter;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.widget.PausableWindow;

import app.bundle.cache.CacheBundle;
import flutterview.FlutterViewListener;
import channel.FlutterChannelHandler;
import cms.PelreTo;
import app.adrequest.DeeplinkRegistrar;
import density.DensityUtil;
import calratro.FlutterBackStackManager;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import launch.LaunchTimer;
import parser.AgentTaskParser;
import urlutil.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFlutterViewWrapper extends FrameLayout implements PausableWindow, LifecycleOwner, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set at the end of the constructor from the translucent flag and the flutter_use_surface_view
     * switch; it is only one of the gates in isSurfaceViewEnabled.
     */
    private boolean surfaceViewEnabled;

    /**
     * Shared by all instances: it starts true and is cleared by the first wrapper built with a
     * non-empty qk_biz, so flutter_hit is sent once per process.
     */
    private static boolean statHitReported = true;
    /**
     * True only while onPause or onResume is running; onBackPressed ignores back presses during
     * that window.
     */
    private boolean transitioning = false;
    private final Rect visibleFrame;
    /**
     * Pixel height of hidden window area above which onGlobalLayout treats the keyboard as shown.
     */
    private int keyboardThreshold;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Last reported keyboard height in pixels, or 0 while hidden; it keeps show and hide events
     * from repeating.
     */
    private int lastKeyboardHeight = 0;
    /**
     * Internal Flutter pages as (page name, deep link) pairs, with the visible page on top.
     */
    private Stack<Pair<String, String>> pageStack;

    private NewFlutterImp flutterImp;
    private final FlutterRenderListener renderListener;
    private String deepLink;
    private String pageKey;
    private FlutterViewListener eventCallback;

    /**
     * Requires Android above 9 (API 28), the constructor flag, a non-empty page key, and a remote
     * list entry naming that page key.
     */
    private boolean isSurfaceViewEnabled() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { // 较低版本android不用surfaceview
            return false;
        }
        if (!surfaceViewEnabled) {
            return false;
        }
        // The holder class creates the config on first use, and the CMS list is read at that
        // moment.
        SurfaceViewPageConfig config = SurfaceViewPageConfig.SingletonHolder.instance;
        String pageKey = this.pageKey;
        if (pageKey == null || pageKey.isEmpty()) {
            return false;
        }
        List<SurfaceViewPageList> pageList = config.pageList;
        if (pageList == null) {
            return false;
        }
        for (SurfaceViewPageList list : pageList) {
            if (list == null) {
                continue;
            }
            if (list.isHit(pageKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One remote CMS entry listing page names that may render through a SurfaceView.
     */
    public static class SurfaceViewPageList extends BaseCMSBizData {
        @JSONField(name = "pages")
        public List<SurfaceViewPageItem> pages;

        public static class SurfaceViewPageItem {
            @JSONField(name = "name")
            public String name;
        }

        /**
         * Matches exactly and case-sensitively against each page name, skipping null entries and
         * null or empty names.
         */
        public boolean isHit(String pageName) {
            if (pages == null) {
                return false;
            }
            for (SurfaceViewPageItem item : pages) {
                if (item == null || item.name == null || item.name.isEmpty()) {
                    continue;
                }
                if (item.name.equals(pageName)) {
                    return true;
                }
            }
            return false;
        }
    }
    public static class SurfaceViewPageConfig implements MultiDataConfigListener<SurfaceViewPageList> {
        List<SurfaceViewPageList> pageList;

        public SurfaceViewPageConfig() {
            // With no CMS data, pageList stays null and isSurfaceViewEnabled returns false.
            CMSData config = CMSService.getInstance().getMultiDataConfig("flutter_use_surface_view_page_list", SurfaceViewPageList.class);
            if (config == null) {
                return;
            }
            pageList = config.getBizDataList();
        }
        private static class SingletonHolder {
            static SurfaceViewPageConfig instance = new SurfaceViewPageConfig();
        }

        @Override
        public void onMultiDataChanged(String key, CMSMultiData<SurfaceViewPageList> data, boolean isCache) {
            if (data != null) {
                pageList = data.getBizDataList();
            } else {
                pageList = null;
            }
        }
    }

    public NewFlutterViewWrapper(AppCompatActivity activity, String link, NewFlutterImp.ResultCallback resultCallback, boolean isTranslucent) {
        super(activity);

        // Records the launch start of a Flutter page in the shared LaunchTimer.
        LaunchTimer.startMillis = System.currentTimeMillis();

        Uri uri = Uri.parse(link);
        String unique_id = null;
        String biz = null;
        // unique_id and qk_biz are read before unique_id is removed, so both come from the
        // caller's original link.
        if (uri != null) {
            unique_id = uri.getQueryParameter("unique_id");
        }
        if (uri != null) {
            biz = uri.getQueryParameter("qk_biz");
        }
        // unique_id is removed only from links the registrar recognises, and a removal error
        // leaves the link unchanged. The resulting link becomes this.deepLink and the source of
        // the page key.
        if (!TextUtils.isEmpty(link) && ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).isQkUrl(link)) {
            try {
                link = UrlUtils.removeQueryParam(link, "unique_id");
            } catch (Exception ignored) {
            }
        }
        // This JSON wrapper feeds both the Flutter launch parameters and the render listener.
        String deepLink = FlutterUtil.buildDeepLinkParams(link);
        String key = FlutterLinkHelper.getPageKey(link);
        this.pageKey = key;
        this.deepLink = link;
        this.renderListener = new FlutterRenderListener();
        // getLifecycle already returns the registry here because field initialisers run before the
        // constructor body, so the Flutter host follows this view's lifecycle events.
        flutterImp = new NewFlutterImp(activity, getLifecycle(), key, buildFlutterParams(biz, deepLink), unique_id);
        flutterImp.setResultCallback(resultCallback);
        this.flutterImp.setRenderListener(renderListener);
        visibleFrame = new Rect();
        // 不可见高度超过该值时视为键盘弹出
        keyboardThreshold = 60;
        addOnAttachStateChangeListener(this);
        renderListener.setDeepLink(deepLink);

        // The first background follows FlutterLinkHelper's colour rule for the opening link.
        setBackgroundColor(FlutterLinkHelper.getBackgroundColor(this.deepLink));

        pageStack = new Stack<>();
        if (statHitReported && !TextUtils.isEmpty(biz)) {
            statHitReported = false;
            HashMap<String, String> args = new HashMap<>();
            args.put("biz", biz);
            // hit and hit1 record whether warm-up had started and whether the engine was attached
            // when the page opened; the other fields add first-draw cost and the time since the
            // app's first draw.
            args.put("hit", FlutterInitTask.InstanceHolder.instance.isWarmUpStarted() ? "1" : "0");
            args.put("hit1", FlutterInitTask.InstanceHolder.instance.isEngineAttached() ? "1" : "0");
            args.put("warm_launch", String.valueOf(FlutterInitTask.InstanceHolder.instance.getFirstDrawCost()));
            args.put("click_time", String.valueOf(System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis));
            Map<String, String> timings = FlutterInitTask.InstanceHolder.instance.getTimings();
            if (timings != null) {
                args.putAll(timings);
            }
            Log.e("PFFFF", args.toString());
            StatAgent.t(null, 19999, "flutter_hit", null, null, null, args);
        }
        FlutterInitTask.InstanceHolder.instance.onPreloadRequested();
        // Surface switching can be on only for translucent windows, and only while the remote
        // switch, which defaults to true, is on.
        surfaceViewEnabled = isTranslucent && PelreTo.getBoolean("flutter_use_surface_view", true);
    }

    public static void handleBackKey(NewFlutterViewWrapper wrapper, boolean flutterHandleKey) {
        wrapper.consumeBackKey(flutterHandleKey);
    }

    /**
     * With an event callback set, consumeBack alone decides what to do. Without one, the Flutter
     * host gets onBackPressed only when Flutter did not handle the key itself.
     */
    private void consumeBackKey(boolean flutterHandleKey) {
        FlutterViewListener eventCallback = this.eventCallback;
        if (eventCallback != null) {
            ((BaseFlutterPresenter) eventCallback).consumeBack(flutterHandleKey);
            return;
        }
        if (!flutterHandleKey) {
            flutterImp.onBackPressed();
        }
    }

    /**
     * Acts only when surface switching is enabled and an engine with an attached FlutterView
     * exists; after onDestroy flutterImp is null, so the call does nothing.
     */
    public void fallbackRenderSurface() {
        if (!isSurfaceViewEnabled()) {
            return;
        }
        if (flutterImp == null) {
            return;
        }
        if (flutterImp.getFlutterEngine() == null) {
            return;
        }
        if (flutterImp.getFlutterEngine().getAttachedFlutterView() == null) {
            return;
        }
        flutterImp.getFlutterEngine().getAttachedFlutterView().fallbackRenderSurface();
    }

    /**
     * Always reports the press as consumed; outside a transition it passes an adapter of this view
     * to the back-stack manager.
     */
    public boolean onBackPressed() {
        if (transitioning) {
            return true;
        }
        FlutterBackStackManager.getInstance().listenBackStack(new FlutterViewCallbackAdapter(this));
        return true;
    }

    /**
     * 把结果转发给 NewFlutterImp
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (flutterImp != null) {
            flutterImp.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pops only when the top page's name matches. The background then follows the new top page's
     * link, or the original link once the stack is empty; a new top with an empty link leaves the
     * colour unchanged.
     */
    public void popPage(String pageName) {
        if (pageStack.isEmpty()) {
            return;
        }
        Pair<String, String> pair = pageStack.peek();
        if (pair != null && pair.first.equals(pageName)) {
            pageStack.pop();

            if (pageStack.isEmpty()) {
                setBackgroundColor(FlutterLinkHelper.getBackgroundColor(deepLink));
            } else {
                Pair<String, String> topPair = pageStack.peek();
                if (topPair != null && !TextUtils.isEmpty(topPair.second)) {
                    setBackgroundColor(FlutterLinkHelper.getBackgroundColor(topPair.second));
                }
            }
        }
    }

    /**
     * Returns the top internal page's link when it has one, else the link this wrapper opened
     * with; getPageName likewise prefers the top page's name over the page key.
     */
    public String getDeepLink() {
        if (!TextUtils.isEmpty(getFlutterInternalTopPageDeepLink())) {
            return getFlutterInternalTopPageDeepLink();
        }
        return deepLink;
    }

    public String getFlutterInternalTopPageDeepLink() {
        if (pageStack.isEmpty()) {
            return null;
        }
        Pair<String, String> pair = pageStack.peek();
        if (pair != null) {
            return pair.second;
        }
        return null;
    }

    public String getFlutterInternalTopPageName() {
        if (pageStack.isEmpty()) {
            return null;
        }
        Pair<String, String> pair = pageStack.peek();
        if (pair != null) {
            return pair.first;
        }
        return null;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public String getPageName() {
        if (!TextUtils.isEmpty(getFlutterInternalTopPageName())) {
            return getFlutterInternalTopPageName();
        }
        return pageKey;
    }

    /**
     * Uses the same gates as fallbackRenderSurface before promoting the attached view's render
     * surface.
     */
    public void promoteRenderSurface() {
        if (!isSurfaceViewEnabled()) {
            return;
        }
        if (flutterImp == null) {
            return;
        }
        if (flutterImp.getFlutterEngine() == null) {
            return;
        }
        if (flutterImp.getFlutterEngine().getAttachedFlutterView() == null) {
            return;
        }
        flutterImp.getFlutterEngine().getAttachedFlutterView().promoteRenderSurface();
    }

    /**
     * Pushing, like popping, keeps the background matched to the visible internal page.
     */
    public void pushPage(String pageKey, String deepLink) {
        pageStack.push(new Pair<>(pageKey, deepLink));
        setBackgroundColor(FlutterLinkHelper.getBackgroundColor(deepLink));
    }

    @Override
    public void onCreate() {
        // Acts only from INITIALIZED, so a repeated onCreate does not add the content view twice.
        if (this.lifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            // Points the shared channel handler at this wrapper's render listener; onResume does
            // so again, so the most recently resumed wrapper holds it.
            FlutterChannelHandler.getInstance().setListener(renderListener);
            addView(flutterImp.getContentView());
        }
    }

    @Override
    public void onDestroy() {
        // Removes the Flutter view before dispatching ON_DESTROY, then drops the host reference.
        removeView(flutterImp.getContentView());
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        flutterImp = null;
    }

    @Override
    public void onGlobalLayout() {
        final Rect visibleBounds = this.visibleFrame;
        getWindowVisibleDisplayFrame(visibleBounds);
        // Hidden height is the view height minus the visible frame's bottom: a height of 2000 with
        // a visible bottom of 1200 gives 800, which is above 60, so keyboardDidShow fires with
        // that size in dip.
        final int rootInvisibleHeight = getHeight() - visibleBounds.bottom;
        // Each new height above the threshold fires another show event. A drop to 60 or less after
        // a shown keyboard fires one hide event and resets the height to 0.
        if (lastKeyboardHeight != rootInvisibleHeight) {
            if (rootInvisibleHeight > keyboardThreshold) {
                // keyboard shown
                lastKeyboardHeight = rootInvisibleHeight;
                Context context = getContext();
                JSONObject data = new JSONObject();
                try {
                    data.put("screenY", DensityUtil.toDip(context, visibleBounds.bottom));
                    data.put("screenX", DensityUtil.toDip(context, visibleBounds.left));
                    data.put("width", DensityUtil.toDip(context, visibleBounds.width()));
                    data.put("height", DensityUtil.toDip(context, lastKeyboardHeight));
                } catch (JSONException ignored) {
                }
                FlutterViewRegistry.getInstance().dispatchJsEvent("keyboardDidShow", data.toString());
            } else if (lastKeyboardHeight != 0 && rootInvisibleHeight <= keyboardThreshold) {
                // keyboard dismissed
                lastKeyboardHeight = 0;
                FlutterViewRegistry.getInstance().dispatchJsEvent("keyboardDidHide", "");
            }
        }
    }

    @Override
    public void onPause() {
        transitioning = true;
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        // Pausing triggers the one-time render detail report.
        renderListener.flushReport();
        transitioning = false;
    }

    @Override
    public void onResume() {
        transitioning = true;
        if (this.lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        FlutterChannelHandler.getInstance().setListener(renderListener);
        transitioning = false;
    }

    @Override
    public void onStart() {
        // Skipped when already resumed. If the engine exists and the view has been laid out (width
        // > 0), the renderer gets the pixel size, density and status-bar top padding before
        // ON_START.
        if (this.lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
            if (flutterImp.getFlutterEngine() != null && getWidth() > 0) {
                FlutterRenderer.ViewportMetrics metrics = new FlutterRenderer.ViewportMetrics();
                final float density = getContext().getResources().getDisplayMetrics().density;
                metrics.devicePixelRatio = density;
                metrics.width = getWidth();
                metrics.height = getHeight();

                metrics.viewPaddingTop = StatusBarManager.getInstance().getStatusBarHeight();
                flutterImp.getFlutterEngine().getRenderer().setViewportMetrics(metrics);
            }
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onStop() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The layout listener is added and removed with attachment, so keyboard tracking runs only
        // while attached; the constructor registers this view as its own attach listener.
        v.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setEventCallback(FlutterViewListener eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Returns null for an empty deepLink or on a JSON error. For qk_biz "user_center" the bundle
     * name is "aionusercenter". aion_params with that bundle's name, path and version is added
     * only when the bundle is a cached CacheBundle with exactly that name.
     */
    public static Map buildFlutterParams(String biz, String deepLink) {
        Map map = null;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                map = AgentTaskParser.parse(deepLink);
                if (biz != null) {
                    String name_biz = "aion" + biz.replaceAll("_", "");
                    ConcurrentHashMap<String, UCacheBundleInfo> bands = (ConcurrentHashMap<String, UCacheBundleInfo>) UCacheBundleManager.getInstance().getBundles();
                    UCacheBundleInfo config = null;
                    if (bands.containsKey(name_biz)) {
                        config = bands.get(name_biz);
                    }
                    JSONObject obj = new JSONObject();
                    if (config instanceof CacheBundle && name_biz.equals(config.getName()) && config.isCached()) {
                        obj.put("name", name_biz);
                        obj.put("path", config.getPath());
                        obj.put("version", config.getVersion());
                        if (map != null) {
                            map.put("aion_params", AgentTaskParser.encode(obj));
                        }
                    }
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return map;
    }
}
