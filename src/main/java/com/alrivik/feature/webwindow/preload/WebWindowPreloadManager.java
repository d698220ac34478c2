/*
 * Creates web windows that load pages in the background, keeps them in a PreloadCache and later
 * moves them onto the window stack. preloadPage builds a window, caches it with state 1 and
 * attaches it at full size to the root container. activatePreloadPage takes the page out of the
 * cache, makes it visible and schedules a delayed push, re-caching any push still waiting.
 * dismissPreloadWindow pops a shown preloaded page back into the cache as idle, and the cache
 * calls destroyPreloadWindow for pages it replaces or evicts. Page scripts learn of activation,
 * dismissal and back presses through JsSdkManager events.
 */
package com.alrivik.feature.webwindow.preload;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFactory;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import cms.PelreTo;
import app.velreria.params.VelreRiaParams;
import viewutil.ViewHitUtils;

public class WebWindowPreloadManager implements PreloadCache.PreloadReleaser {
    private static final String TAG = "PreloadManager";
    private final WebWindowFactory webWindowFactory;
    private final WindowManager2 windowManager;
    private PreloadCache pageCache = new PreloadCache();
    /**
     * Payload sent with each preload request, kept by preload id for getPreloadData.
     */
    private Map<String, JSONObject> preloadData = new ConcurrentHashMap();
    /**
     * The most recently scheduled push. activatePreloadPage reads its executed flag to decide
     * whether a superseded page must go back into the cache.
     */
    private PushPreloadWindowRunnable pendingPushTask;
    /**
     * Time of the last back press that sent a go-back event, used for the 200 ms debounce in
     * handleBack.
     */
    private long lastBackTime;

    static {
        ReleaseConfig.isDevRelease();
    }

    public WebWindowPreloadManager(WebWindowFactory webWindowFactory, final WindowManager2 windowManager) {
        this.webWindowFactory = webWindowFactory;
        this.windowManager = windowManager;
        // Registering itself makes every replacement or eviction in the cache go through
        // destroyPreloadWindow.
        pageCache.setReleaser(this);
    }

    public int getPreloadState(String preloadId) {
        // Any exception during the lookup is swallowed and reported as 0, the uninitialized state.
        try {
            PreloadInfo preloadInfo = pageCache.get(preloadId);
            int state = (preloadId != null) ? preloadInfo.state : 0;
            return state;
        } catch (Exception e) {
        }
        return 0;
    }

    public void dismissPreloadWindow(WindowManager2 windowManager, Map<String, Object> arguments) {
        try {
            // The page is popped only when the window on top carries the preload flag and the same
            // preload id as the request. Otherwise nothing happens.
            String dismissId = (String) arguments.get(PreloadHelper.MESSAGE_ID);
            WebWindow webWindow = WebWindowFinder.getCurrentWebWindow(windowManager);

            Map<String, String> params = webWindow.getPresenter().getWindowParams();
            boolean isPreload = params != null && TextUtils.equals(params.get(PreloadHelper.LK_IS_PRELOAD), "1");
            String preloadId = params != null ? params.get(PreloadHelper.LK_PRELOAD_ID) : null;
            if (isPreload && TextUtils.equals(preloadId, dismissId)) {
                // 将当前页面出栈
                windowManager.popWindow(TextUtils.equals("1", (String) arguments.get("ani")));

                // 预加载页面重新放回缓存，状态变更为空闲状态
                PreloadInfo preloadInfo = new PreloadInfo();
                preloadInfo.window = webWindow;
                preloadInfo.preloadId = dismissId;
                preloadInfo.params = params;
                preloadInfo.state = PreloadHelper.PRELOAD_STATE_IDLE;
                // A new record wraps the same window so it can be activated again. If the cache
                // then holds more than three pages, the oldest other one is evicted and destroyed.
                pageCache.put(preloadInfo);

                final JSONObject resultData = (JSONObject) arguments.get("data");
                // The dismiss event goes out 16 ms after the pop and carries the id and any result
                // data from the arguments.
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("preloadid", dismissId);
                            data.put("data", resultData);
                            JsSdkManager.getInstance().dispatchEvent(PreloadHelper.EVENT_ON_DISMISS_PAGE, data);
                        } catch (Exception e) {
                        }
                    }
                }, 16);
            }
        } catch (Exception e) {
        }

    }

    public JSONObject getPreloadData(String preloadId) {
        if (TextUtils.isEmpty(preloadId)) {
            return null;
        }
        return preloadData.get(preloadId);
    }

    /**
     * Acts only when the URL matches the one the page was preloaded with. The page stays attached
     * and cached, now marked idle.
     */
    public void hidePreloadedWindow(String url, Map<String, String> params) {
        String preloadId = null;
        boolean result = URLUtil.isSameUrl(params == null ? null : params.get(PreloadHelper.LK_PRELOAD_URL), url);
        if (result) {
            preloadId = params != null ? params.get(PreloadHelper.LK_PRELOAD_ID) : null;
            PreloadInfo preloadInfo = this.pageCache.get(preloadId);
            if (preloadInfo != null) {
                preloadInfo.state = PreloadHelper.PRELOAD_STATE_IDLE;
                if (preloadInfo.window.getVisibility() == View.VISIBLE) {
                    preloadInfo.window.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * <pre>
     * 参数 HANDLE_BACK_EVENT 为 "1" 且当前不在（被拦截的）错误页时拦截返回键，
     * 并向前端发送返回事件
     * </pre>
     */
    public boolean handleBack(Contract.View currentWebView, int backMode, Map<String, String> arguments) {
        // Interception is off while an error page is showing, unless the remote switch allows back
        // handling there.
        boolean disableHandleBack = currentWebView != null && currentWebView.isShowingErrorPage() && !PelreTo.getBoolean("cms_quark_error_page_handler_back_enable", false);
        boolean needIntercept = false;
        try {
            if (arguments != null && !TextUtils.isEmpty(arguments.get("HANDLE_BACK_EVENT"))) {
                needIntercept = "1".equals(arguments.get("HANDLE_BACK_EVENT"));
            }
        } catch (Exception e) {
            // If reading the arguments fails, the back press is intercepted anyway.
            needIntercept = true;
        }
        if (needIntercept && !disableHandleBack) {
            // 如果点返回键间隔在200ms内，不处理本次点击
            long now = System.currentTimeMillis();
            // Example: a press 150 ms after one that sent an event is consumed without a new
            // event. The absolute value also covers a clock that moved backward.
            if (Math.abs(now - lastBackTime) < 200) {
                return true;
            }
            String preloadId = arguments == null ? null : arguments.get(PreloadHelper.LK_PRELOAD_ID);
            Map<String, String> data = new HashMap<>();
            data.put("preloadid", preloadId);
            try {
                JSONObject object = new JSONObject();
                if (data.size() > 0) {
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                }
                JsSdkManager.getInstance().dispatchEvent(PreloadHelper.EVENT_ON_TRIGGER_GO_BACK, object);
            } catch (Exception e) {
            }
            // Only a press that sends the event resets the time. Presses swallowed by the debounce
            // do not extend it.
            lastBackTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * When the arguments ask for a preload, pushes a fresh window with fixed chrome settings and
     * no animation, without using the cache, and reports the request as handled.
     */
    public boolean openPreloadWindow(Contract.View currentWebView, int backMode, Map<String, String> arguments) {
        boolean isPreload = VelreRiaParams.getBooleanParam(arguments, PreloadHelper.LK_IS_PRELOAD, false);
        if (isPreload) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("BACK_BTN_STYLE", "0");
            params.put("W_ENTER_ANI", "0");
            params.put("W_EXIT_ANI", "0");
            params.put("TOOLBAR_STYLE", "1");
            params.put("qk_enable_gesture", "false");
            params.put("LK_IS_IS_CAN_BACK_TO_HOME", "true");
            WebWindow webWindow = webWindowFactory.createWebWindow(1,
                    false, params);
            webWindow.prepareForShow();
            windowManager.pushWindow(webWindow, false);
            return true;
        }
        return false;
    }

    public void preloadPage(WindowManager2 windowManager, Map<String, Object> arguments) {
        String preloadUrl = (String) arguments.get("url");
        ULog.e(TAG, "handlePreloadPage: " + preloadUrl);
        String preloadId = (String) arguments.get(PreloadHelper.MESSAGE_ID);
        JSONObject data = (JSONObject) arguments.get("data");
        // Data is stored only when both id and data are present. The window parameters get an
        // empty string when data is missing.
        if (!TextUtils.isEmpty(preloadId) && data != null) {
            preloadData.put(preloadId, data);
        }
        Map<String, String> params = VelreRiaParams.parseBizParams(preloadUrl);
        params.put(PreloadHelper.LK_IS_PRELOAD, "1");
        params.put(PreloadHelper.LK_PRELOAD_ID, preloadId);
        params.put(PreloadHelper.LK_PRELOAD_URL, preloadUrl);
        params.put(PreloadHelper.LK_PRELOAD_DATA, data == null ? "" : data.toString());
        params.put("BACK_BTN_STYLE", "0");
        params.put("W_ENTER_ANI", "0");
        params.put("W_EXIT_ANI", "0");
        params.put("qk_enable_gesture", "false");
        WebWindow webWindow = webWindowFactory.createWebWindow(1, false, params);
        webWindow.loadUrl(preloadUrl);
        // 先缓存预加载容器，再将预加载容器添加到当前window中
        PreloadInfo preloadInfo = new PreloadInfo();
        preloadInfo.window = webWindow;
        preloadInfo.preloadId = preloadId;
        preloadInfo.params = params;
        // State 1 marks the page as still preloading. It becomes PRELOAD_STATE_IDLE when it is
        // hidden, dismissed or superseded.
        preloadInfo.state = 1;
        pageCache.put(preloadInfo);
        // Width and height of -1 are MATCH_PARENT, so the page lays out at the root container's
        // full size.
        windowManager.getRootContainer().addView(webWindow, -1, -1);
    }

    public void activatePreloadPage(WindowManager2 windowManager, Map<String, Object> arguments) {
        String preloadId = (String) arguments.get(PreloadHelper.MESSAGE_ID);
        // Taking the page out first keeps the cache from evicting and destroying it while it is
        // shown.
        PreloadInfo preloadInfo = this.pageCache.remove(preloadId);
        if (preloadInfo != null) {
            // The page copies the current window's address bar: expanded when that window's state
            // is 1, collapsed otherwise.
            if (VelreRiaParams.shouldSyncAddressBar(preloadInfo.params)) {
                WebWindow currentWebWindow = webWindowFactory.getCurrentWebWindow();
                if (currentWebWindow != null) {
                    if (currentWebWindow.getWebPageLayer().getAddressBarState() == 1) {
                        preloadInfo.window.getWebPageLayer().expandAddressBar();
                    } else {
                        preloadInfo.window.getWebPageLayer().collapseAddressBar();
                    }
                }
            }
            Object delayToShow = arguments.get(PreloadHelper.DELAY_TO_SHOW);
            // Only a Long delay is honored. Any other type, including Integer, means no delay.
            long delay = delayToShow instanceof Long ? (Long) delayToShow : 0;
            try {
                JSONObject resultData = (JSONObject) arguments.get("data");
                JSONObject data = new JSONObject();
                data.put("preloadid", preloadId);
                data.put("data", resultData);
                JsSdkManager.getInstance().dispatchEvent(PreloadHelper.EVENT_ON_PRELOAD_ACTIVE, data);
                JsSdkManager.getInstance().dispatchEvent(PreloadHelper.EVENT_ON_PRELOAD_ACTIVE_TRUE, data);
            } catch (Exception e) {
            }
            // Reattaches the window if it has no parent, so it is laid out and visible before the
            // push.
            if (preloadInfo.window.getParent() == null) {
                windowManager.getRootContainer().addView(preloadInfo.window, -1, -1);
            }
            if (preloadInfo.window.getVisibility() != View.VISIBLE) {
                preloadInfo.window.setVisibility(View.VISIBLE);
            }
            ThreadManager.removeRunnable(pendingPushTask);
            // A push that was scheduled but has not run yet is cancelled. Its page goes back into
            // the cache idle and hidden so it can be activated later.
            if (pendingPushTask != null && !pendingPushTask.executed && pendingPushTask.info != null) {
                PreloadInfo cancelledInfo = pendingPushTask.info;
                cancelledInfo.state = PreloadHelper.PRELOAD_STATE_IDLE;
                cancelledInfo.window.setVisibility(View.INVISIBLE);
                pageCache.put(cancelledInfo);
            }
            boolean ani = TextUtils.equals("1", (String) arguments.get("ani"));
            pendingPushTask = new PushPreloadWindowRunnable(preloadInfo, ani);
            // Until the delay ends, the page shows from the root container rather than from the
            // window stack.
            ThreadManager.postDelayed(2, pendingPushTask, delay);
        }
    }

    @Override
    public void destroyPreloadWindow(PreloadInfo preloadInfo) {
        // A window is detached only from the root container. A window pushed onto the window stack
        // keeps a different parent and so is not destroyed.
        if (preloadInfo != null && preloadInfo.window != null && !preloadInfo.window.isDestroyed()) {
            if (preloadInfo.window.getParent() == windowManager.getRootContainer()) {
                ViewHitUtils.removeFromParent(preloadInfo.window);
            }
            if (preloadInfo.window.getParent() == null) {
                preloadInfo.window.destroy();
            }
        }
    }

    class PushPreloadWindowRunnable implements Runnable {

        private PreloadInfo info;
        private boolean animated;
        private boolean executed;

        public PushPreloadWindowRunnable(PreloadInfo info, boolean animated) {
            this.info = info;
            this.animated = animated;
        }

        @Override
        public void run() {
            // Set first so activatePreloadPage can tell a push that has run from one still
            // pending.
            executed = true;
            if (info != null && !info.window.isDestroyed()) {
                // A view cannot have two parents, so the window leaves the root container before
                // pushWindow adds it elsewhere.
                ViewHitUtils.removeFromParent(info.window);
                windowManager.pushWindow(info.window, animated);
                info.window.hideProgressBar();
            }
        }
    }

    /**
     * 将缓存中的预加载页面按固定宽度缩放后依次横向绘制
     */
    class PreloadPreviewLayout extends LinearLayout {

        private final int itemWidth;

        PreloadPreviewLayout(Context context, int itemWidth) {
            super(context);
            this.itemWidth = itemWidth;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            float offset = 0;
            for (PreloadInfo info : pageCache.getAll()) {
                // Destroyed windows and windows with no width yet are skipped and take no slot.
                if (!info.window.isDestroyed() && info.window.getWidth() > 0) {
                    // Example: with itemWidth 200 and a 1000 px window, the scale is 0.2, and the
                    // next page starts 200 px to the right.
                    float scale = (float) itemWidth / info.window.getWidth();
                    canvas.save();
                    canvas.translate(offset, 0);
                    canvas.scale(scale, scale);
                    info.window.draw(canvas);
                    canvas.restore();
                    offset += itemWidth;
                }
            }
            // Invalidating at the end of each draw schedules another draw, so the previews keep
            // following the live pages.
            invalidate();
        }
    }

}
