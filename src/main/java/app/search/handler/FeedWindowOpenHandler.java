/*
 * Opens feed search windows, reusing the window already bound to the request's web view when it
 * can. createWindowWithReference looks up the OblaBexInfo for the web view id. If it holds a
 * window that is not an SgiVerticalWebWindow, the method gives that window a new page id, injects
 * a trace-and-event script and reloads it through its presenter; otherwise it falls back to the
 * superclass. The other overrides build OblaBex-specific callbacks and windows, mark recovery
 * opens, and report reuse through isPreRender.
 */
package app.search.handler;

import android.os.Bundle;

import app.search.window.SearchWindowParams;
import web.script.SgiScriptBuilder;
import app.sgi.stat.SgiStatReporter;
import app.oblabex.callback.OblaBexWindowCallback;
import app.oblabex.info.OblaBexInfo;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback;
import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;
import com.alrivik.feature.searchweb.window.sgivertical.SgiVerticalWebWindow;
import com.ucweb.common.util.network.URLUtil;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class FeedWindowOpenHandler extends SearchWindowOpener {
    /**
     * Set by each createWindowWithReference call and read by isPreRender. It stays on the instance
     * between opens, so isPreRender reflects only the most recent window lookup.
     */
    protected boolean windowReused;

    @Override
    protected SGIWebWindow createWindowWithReference(SearchWindowParams windowParams, AtomicReference<SgiStatReporter.WindowState> windowStateInfoRef) {
        SgiLog.log("OpenOblaBexWebWindowMsgHandler getOblaBexWebWindow, forceOpenNewWindow=%b, webViewId=%d.",
                true, windowParams.isForceOpenNewWindow(), windowParams.getWebViewId());

        windowReused = false;
        SGIWebWindow window = null;
        // A forced open skips the lookup entirely, leaving window null so the superclass builds a
        // new one.
        if (windowParams.isForceOpenNewWindow()) {
            SgiLog.log("feed isForceOpenNewWindow = true", true);
        } else {
            OblaBexInfo sgiInfo = sgiController.getApi(windowParams.getWebViewId());
            if (sgiInfo != null) {
                OblaBexWebWindow webWindow = sgiInfo.getWindow();
                if (webWindow != null) {
                    // Vertical windows are never reused for feed queries; leaving window null
                    // sends control to the superclass factory.
                    if (webWindow instanceof SgiVerticalWebWindow) {
                        //是SgiVerticalWebWindow，返回null创建新的window。
                        window = null;
                        SgiLog.log("isSgiVerticalWebWindow", true);
                    } else {
                        // The window counts as reused even when it has no presenter, in which case
                        // it is returned without a reload.
                        window = webWindow;
                        SearchWebPresenter presenter = webWindow.getPresenter();
                        if (presenter != null) {
                            int defaultFlag = TraceHelper.DEFAULT_FLAG;
                            // Each reuse gets a fresh page id, so the injected trace script and
                            // the following load both carry the new id rather than the previous
                            // page's.
                            String pageId = UUID.randomUUID().toString();
                            presenter.setPageId(pageId);

                            StringBuilder stringBuilder = new StringBuilder(SgiScriptBuilder.traceConfigScript(presenter.getTraceId(), presenter.getPageId(), "quark_ai_search"));
                            String t0Js = SgiScriptBuilder.sgiEventScriptWithExtra(windowParams);
                            stringBuilder.append(t0Js);
                            String script = stringBuilder.toString();
                            webWindow.getWebViewWrapper().evaluateJavascript(script, new JsLogCallback());


                            String url = windowParams.getUrl();
                            // Marks this load as a follow-up query in an existing window before
                            // the presenter reloads it with the request's T0 script.
                            windowParams.setLoadType("follow");
                            presenter.loadWindow(webWindow, windowParams, url, windowParams.getT0Js());
                            SgiLog.log("feed update query = " + windowParams.getSearchText(), true);

                        }
                    }
                }
            }
        }
        if (window != null) {
            windowReused = true;
            return window;
        }
        return super.createWindowWithReference(windowParams, windowStateInfoRef);
    }

    @Override
    protected SgiWindowCallback createSgiController() {
        return new OblaBexWindowCallback(windowManager);
    }

    @Override
    protected SGIWebWindow newSgiWindow(SearchWindowParams windowParams, SgiWindowCallback callback) {
        // The base URL gets a "_dp_" parameter with value "n" appended before it is handed to the
        // new OblaBex window.
        return new OblaBexWebWindow(this.context, callback, windowParams.getLoadFromWhere(), URLUtil.addParam(windowParams.getBaseUrl(), "_dp_", "n", false), windowParams.isGrowth());
    }

    @Override
    protected void openSearchWindow(SearchWindowParams windowParams, Bundle extras) {
        Serializable serialData = extras.getSerializable("recoveryInfo");
        // A non-null "recoveryInfo" entry switches the load type before delegating; extras must
        // not be null here.
        if ((serialData != null ? true : false) == true) {
            windowParams.setLoadType("covery_recovery");
        }
        super.openSearchWindow(windowParams, extras);
    }


    @Override
    protected boolean isPreRender() {
        return this.windowReused;
    }
}
