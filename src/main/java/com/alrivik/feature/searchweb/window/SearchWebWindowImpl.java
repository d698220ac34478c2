/*
 * Presenter for the search result window, built on BaseSearchWebPresenter. It takes its page-jump
 * handler from WebTurboManager. When the window reaches state 13 it sends window-pop trace and
 * stat reports. When a window is loaded it injects the search page scripts. Default URLs and
 * resume events are ignored.
 */
package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.trace.WindowTraceReporter;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;
import app.search.window.SearchWindowParams;
import app.talranor.WebTurboManager;
import app.sgi.stat.SgiStatReporter;
import com.alrivik.feature.webturbo.pagejump.PageJumpListener;
import net.selrelix.TimeSync;
import web.script.SgiScriptBuilder;

/**
 * 搜索结果页 presenter
 */
public class SearchWebWindowImpl extends BaseSearchWebPresenter {

    public SearchWebWindowImpl(WindowManager2 windowManager) {
        super(windowManager);
    }

    @Override
    public void setDefaultUrl(String url) {
    }

    @Override
    protected PageJumpListener createPageJumpHandler() {
        return WebTurboManager.getInstance().createPageJump();
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        super.onWindowStateChange(window, state);
        if (state == 13) {
            // The trace id, web view id and address-bar URL are read here into final locals, so
            // the lambda passed to ThreadManager.g uses the values from the moment of the state
            // change.
            final String traceId = getTraceId();
            final int webViewId = getWebViewId();
            final String url = getAddressBarUrl();
            ThreadManager.g(() -> WindowTraceReporter.reportWinPop(traceId, webViewId, url));
            SgiStatReporter.reportWindowPopAsync(getTraceId());
        }
    }

    @Override
    public void onResumeState() { // nothing to do.

    }

    @Override
    public void loadWindow(Contract.View view, SearchWindowParams searchWindowParams, String originalUrl, String rawJsonMap) {
        SearchWebWindow currentWindow = (SearchWebWindow) view;
        BaseContentContainer contentContainer = currentWindow.getContentContainer();
        WebJsInjector webJsInjector = contentContainer.getJSTOInjector();
        // Nothing is injected when the container has no injector; injectJs runs before addScript
        // adds the search script.
        if (webJsInjector != null) {
            webJsInjector.injectJs(null, currentWindow.getWebViewWrapper(), originalUrl);
            // The script sets window.__app_os__, then sets window.__s_t_diff__ to the TimeSync
            // offset as a quoted string, then appends the builder output; an offset of 250 gives
            // window.__s_t_diff__='250'; in the middle.
            String timeStampStr = "window.__s_t_diff__='" + TimeSync.getInstance().getOffsetMillis() + "';";
            String searchJSStr = "window.__app_os__='android';" + timeStampStr + SgiScriptBuilder.buildScript(getTraceId(), getPageId(), "quark_search");
            webJsInjector.addScript(searchJSStr, true);
        }
    }
}
