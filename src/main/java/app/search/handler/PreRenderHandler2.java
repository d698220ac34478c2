/*
 * Pre-renders a search window so that it is ready before it is shown. If sig open is requested, a
 * controller-built pre-render window is created. Otherwise a plain window is created, a blank HTML
 * page is loaded, and the window is kept weakly in PreRenderWindowHolder. Timing and trace stats
 * are reported for any window created, and an optional "preRenderCallBack" in the map receives the
 * held window.
 */
package app.search.handler;

import android.webkit.ValueCallback;

import app.zalbetro.PreRenderTimeStat;
import app.search.prerender.PreRenderWindowHolder;
import app.search.window.SearchWindowParams;
import app.sgi.stat.SgiStatReporter;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.trace.WindowTraceReporter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 加载一个空html来完成启动相关模块
 */
public class PreRenderHandler2 extends OpenSearchWindowHandler {

    @Override
    void dispatch(int msgId, Object data) {
        // Starts the pre-render timer before any window work so that creation time is included.
        PreRenderTimeStat.markStart();
        Map data1 = (Map) (data);
        // The input must be a Map; anything else fails at the cast. The parameters are flagged as
        // pre-rendered before any window is built from them.
        SearchWindowParams searchWindowParams = SearchWindowParams.fromMap((Map) data);
        searchWindowParams.setPreRendered(true);
        boolean needCache = false;
        Reference<BaseSearchWebWindow> cachedRef = PreRenderWindowHolder.windowRef;
        // A window is built when nothing is held or the held window has been collected, when the
        // held window is an SGIWebWindow, or when sig open is requested. A live held window of
        // another type with sig open off is left as it is.
        if (cachedRef == null || cachedRef.get() == null) {
            needCache = true;
        } else if (cachedRef.get() instanceof SGIWebWindow
                || searchWindowParams.isSigOpen()) {
            needCache = true;
        }

        BaseSearchWebWindow webWindow = null;
        if (needCache) {
            if (searchWindowParams.isSigOpen()) {
                // This branch does not update PreRenderWindowHolder, so the callback below still
                // sees whatever the holder referenced before.
                webWindow = sgiController.createPreRenderWindow("preRender", searchWindowParams);
            } else {
                webWindow = createWindow(searchWindowParams);
                // Loading a minimal page under the "ext:lp:home" base URL starts up the web view's
                // modules without fetching real content.
                webWindow.getContentContainer().getMainContentWebView().getWebView()
                        .loadDataWithBaseUrl("ext:lp:home", "<head><title>ext:uc:home</title></head><body></body>",
                        "text/html", "UTF-8", "ext:lp:home");
                // A WeakReference lets the window be collected if nothing else holds it; the null
                // and cleared checks above handle that case.
                PreRenderWindowHolder.windowRef = new WeakReference<>(webWindow);
            }
        }

        // Stats are reported only when a window was created in this call.
        if (webWindow != null) {
            searchWindowParams.setPageStartTime(webWindow.getWinCreateTimeStamp());
            searchWindowParams.setLoadEndTime(System.currentTimeMillis());
            WebViewTraceIds.putFrmId(webWindow.getWebViewId(), searchWindowParams.getUrl());
            WindowTraceReporter.reportWinStartAsync(webWindow.getPresenter().getTraceId(),
                    webWindow.getPresenter().getPageId(), searchWindowParams);
            SgiStatReporter.reportOpenWebPage(
                    webWindow.getPresenter().getTraceId(),
                    searchWindowParams.isSigOpen(),
                    searchWindowParams.getUrl(),
                    searchWindowParams.getStatusCode(),
                    true,
                    false
            );
        }

        // The callback receives the holder's current referent, which is null when nothing is held
        // or the window was collected.
        if (data1.get("preRenderCallBack") instanceof ValueCallback) {
            ((ValueCallback) data1.get("preRenderCallBack")).onReceiveValue(
                    PreRenderWindowHolder.windowRef == null ? null : PreRenderWindowHolder.windowRef.get());
        }

    }
}
