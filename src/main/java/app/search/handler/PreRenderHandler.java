/*
 * Shows an already pre-rendered search page instead of loading a new one, and reports an int
 * result code to a callback taken from the parameter map. In SGI mode the window comes from
 * sgiController.takePreRenderWindow. Otherwise it comes from PreRenderWindowHolder; it is checked
 * for usable history and URL, and reloaded if either check fails. Both paths then refresh every
 * stack's incognito state and send PRE_RENDER_WINDOW_OPENED. Finally they post the push and
 * will-display statistics on background threads.
 */
package app.search.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.zalbetro.PreRenderTimeStat;
import incognito.IncognitoHelper;
import event.EventDispatcher2;
import event.NotificationIds;
import app.search.prerender.PreRenderWindowHolder;
import app.search.window.SearchWindowParams;
import app.sgi.stat.SgiStatReporter;

import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebBackForwardList;
import com.alrivik.feature.searchweb.trace.WindowTraceReporter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.sgi.monitor.SgiMonitorHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import window.stack.WindowStackManager;

import java.lang.ref.Reference;
import java.util.Map;

public class PreRenderHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object params) {
        // Input other than a Map is ignored.
        if (!(params instanceof Map)) {
            return;
        }
        Map<String, Object> preRenderParams = (Map<String, Object>) params;
        SearchWindowParams windowParams = SearchWindowParams.fromMap(preRenderParams);
        windowParams.setPreRendered(true);
        windowParams.setPauseTime(System.currentTimeMillis());

        // The callback receives 0 on success, -1002 when no pre-rendered window exists, -1001 when
        // its history is empty, or the nonzero code from checkPreRenderUrl.
        ValueCallback preRendercallback = (ValueCallback) preRenderParams.get("preRenderCallBack");

        BaseSearchWebWindow window = null;
        String pageId;
        String traceId;
        SgiStatReporter.WindowState windowStateInfo;
        int code;
        if (windowParams.isSigOpen()) {
            SGIWebWindow sgiWindow = sgiController.takePreRenderWindow();
            window = sgiWindow;
            if (window != null) {
                int webViewId = sgiWindow.getWebViewId();
                traceId = window.getPresenter().getTraceId();
                pageId = window.getPresenter().getPageId();
                SgiMonitorHelper.commitPreRender(webViewId);
                code = 0;
                SgiLog.info("pre openPreRenderPage ts:" + System.currentTimeMillis());
                // The appear notifications bracket the push: onViewWillAppear fires before
                // pushWindow, and onViewDidAppear fires after the presenter flushes pending work.
                sgiController.onViewWillAppear(sgiWindow.getWebViewWrapper(), webViewId);
                windowManager.pushWindow(window, false);
                window.getPresenter().flushPending();
                SgiLog.log("pre openPreRenderPage end ts:" + System.currentTimeMillis(), false);
                sgiController.onViewDidAppear(sgiWindow.getWebViewWrapper(), webViewId);
            } else {
                // No SGI window was pre-rendered, so the trace ids stay empty and the trace report
                // below is skipped.
                code = -1002;
                traceId = "";
                pageId = "";
            }
            PreRenderTimeStat.reportCost(code == 0, windowParams.getSearchText());
            preRendercallback.onReceiveValue(code);
            windowStateInfo = new SgiStatReporter.WindowState(windowParams.getUrl(), "10000", false,
                    false, true, true, false);
        } else {
            Reference windowRef = PreRenderWindowHolder.windowRef;
            // The window counts as pre-rendered only if both the holder and its referent are
            // non-null.
            boolean preRendered = windowRef != null && windowRef.get() != null;
            PreRenderTimeStat.reportCost(preRendered, windowParams.getSearchText());
            if (preRendered) {
                String windowTraceId = "";
                String windowPageId = "";
                int code2 = 0;
                window = (BaseSearchWebWindow) windowRef.get();
                if (window != null) {
                    windowTraceId = window.getPresenter().getTraceId();
                }
                if (window != null) {
                    windowPageId = window.getPresenter().getPageId();
                }
                traceId = windowTraceId;
                pageId = windowPageId;
                windowManager.pushWindow(window, false);
                // The history check runs only while this configuration value is "1", which is also
                // its default. For example, a web view whose back-forward list has size 0 gives
                // code2 = -1001, so checkPreRenderUrl is skipped and the page is reloaded. A null
                // web view leaves code2 at 0.
                if ("1".equals(CMSService.getInstance().getParamConfig("cms_prerender_homepage_not_ready_bugfix", "1"))) {
                    WebViewWrapper webViewWrapper = window.getContentContainer().getMainContentWebView().getWebView();
                    if (webViewWrapper != null) {

                        WebBackForwardList history = webViewWrapper.copyBackForwardList();
                        if (history != null && history.getSize() > 0) {
                            code2 = 0;
                        } else {
                            code2 = -1001;
                        }
                    }
                }
                // The URL is compared only when the page history looked usable.
                if (code2 == 0) {
                    code2 = window.checkPreRenderUrl(windowParams.getUrl());
                }
                window.getPresenter().setSearchText(windowParams.getSearchText(), true);
                // On success the preloaded page is kept and only the progress bar is hidden. Any
                // other code reloads the URL marked as a pre-render load.
                if (code2 == 0) {
                    window.hideProgressBar();
                } else {
                    window.loadUrlWithOptions(windowParams.getUrl(), WebWindowParams.LOAD_FROM_PRE_RENDER,
                            true, windowParams.getSearchText(), true);
                }
                preRendercallback.onReceiveValue(code2);
                // Clearing the holder after use keeps DestroyWindowHandler and later opens from
                // touching the window that is now on screen.
                windowRef.clear();
                PreRenderWindowHolder.windowRef = null;
            } else {
                traceId = "";
                pageId = "";
                preRendercallback.onReceiveValue(-1002);
            }
            windowStateInfo = new SgiStatReporter.WindowState(windowParams.getUrl(), "10000", false,
                    false, false, true, false);
        }
        if (window != null) {
            // For a pre-rendered window, page start and load end both take the window's creation
            // time, not the current time.
            windowParams.setPageStartTime(window.getWinCreateTimeStamp());
            windowParams.setLoadEndTime(window.getWinCreateTimeStamp());
            windowParams.setPreRendered(true);
        }
        boolean isIncognitoModeNow = IncognitoHelper.getInstance().isIncognito();
        IncognitoStateListener incognitoStateListener = new IncognitoStateListener(isIncognitoModeNow);
        int windowCount = ((WindowStackManager) delegate).getWindowCount();
        // Runs the incognito listener over stack indices 0 to getWindowCount() - 1, so every
        // search window picks up the current incognito state.
        for (int i = 0; i < windowCount; i++) {
            windowManager.traverseWindowStack(i, incognitoStateListener);
        }
        EventDispatcher2.getInstance().sendEvent(NotificationIds.PRE_RENDER_WINDOW_OPENED);
        windowStateInfo.setStartTime(System.currentTimeMillis());

        int traceStatus = WindowTraceReporter.DEFAULT_FLAG;
        // The push trace is reported only when a trace id exists, which excludes both no-window
        // cases.
        if (!TextUtils.isEmpty(traceId)) {
            final String finalTraceId = traceId;
            final String finalPageId = pageId;
            final SgiStatReporter.WindowState finalWindowStateInfo = windowStateInfo;
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    WindowTraceReporter.reportWinPushed(finalTraceId, finalPageId, windowParams, true, finalWindowStateInfo);
                }
            });
        }

        int source = SgiStatReporter.defaultStatus;
        final String finalTraceId = traceId;
        final SgiStatReporter.WindowState finalWindowStateInfo = windowStateInfo;
        // The will-display statistic is always posted, even when the trace id is empty.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                SgiStatReporter.reportWindowWillDisplay(finalTraceId, finalWindowStateInfo, false);
            }
        });
    }
}
