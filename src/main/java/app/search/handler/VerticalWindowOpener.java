/*
 * Opens vertical search windows by reusing the base opener flow with vertical-specific windows,
 * callbacks and loading. Unless a new window is forced, a vertical window already registered for
 * the params' web view id is reloaded and returned for reuse. Otherwise null is returned, which
 * makes the base flow call openNewWindow to build a fresh vertical window.
 */
package app.search.handler;

import android.os.Bundle;

import app.search.window.SearchWindowParams;
import app.sgi.stat.SgiStatReporter;
import app.oblabex.info.OblaBexInfo;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback;
import com.alrivik.feature.searchweb.window.sgivertical.SgiVerticalWebClient;
import com.alrivik.feature.searchweb.window.sgivertical.SgiVerticalWebWindow;
import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 垂类打开 逻辑
 */
public class VerticalWindowOpener extends FeedWindowOpenHandler {

    @Override
    protected void openSearchWindow(SearchWindowParams params, Bundle bizArgs) {
        super.openSearchWindow(params, bizArgs);
    }

    @Override
    protected SGIWebWindow createWindowWithReference(
            SearchWindowParams params,
            AtomicReference<SgiStatReporter.WindowState> windowState) {
        // The reuse flag is reset on every call, so it reflects only the current open.
        windowReused = false;
        OblaBexWebWindow sgiWebWindow = null;
        if (params != null) {
            SgiLog.log("OpenOblaBexWebWindowMsgHandler getSgiVerticalFeedWebWindow, "
                    + "forceOpenNewWindow=%b, webViewId=%d.", true, params.isForceOpenNewWindow(), params.getWebViewId());
            // Forcing a new window skips the lookup entirely. The null return then leads the base
            // flow to open a new window.
            if (params.isForceOpenNewWindow()) {
                // force be true,create and open new window
                SgiLog.log("vertical isForceOpenNewWindow = true", true);
            } else {
                // force be false,get current window or create
                OblaBexInfo oblaBexInfo = sgiController.getApi(params.getWebViewId());
                if (oblaBexInfo != null) {
                    OblaBexWebWindow feedWindow = oblaBexInfo.getWindow();
                    // Only a registered window that is an SgiVerticalWebWindow is reused; other
                    // feed windows fall through to a new window.
                    if (feedWindow instanceof SgiVerticalWebWindow) {
                        windowReused = true;
                        loadAndUpdateVertical(params, feedWindow);
                        sgiWebWindow = feedWindow;
                    }
                }
            }
        }
        return sgiWebWindow;
    }

    @Override
    protected SgiWindowCallback createSgiController() {
        return new SgiVerticalWebClient(windowManager);
    }

    @Override
    protected SGIWebWindow newSgiWindow(SearchWindowParams params, SgiWindowCallback windowCallback) {
        return new SgiVerticalWebWindow(context, windowCallback, params.getLoadFromWhere());
    }

    /**
     * Unlike the base version, this loads through loadAndUpdateVertical and sets no script, "_dp_"
     * parameter or stat options.
     */
    @Override
    protected SGIWebWindow openNewWindow(SearchWindowParams params) {
        SGIWebWindow sgiWebWindow = createSgiWindow(params);
        loadAndUpdateVertical(params, sgiWebWindow);
        sgiController.hasRenderedWebView(sgiWebWindow.getWebViewId());
        return sgiWebWindow;
    }

    /**
     * Loads the params' URL into the window with null presenter params. If the web view wrapper
     * does not exist yet, the window reloads with the URL. Otherwise the wrapper's URL and the
     * search query are updated in place, with the URL passed for both URL arguments. A null window
     * or presenter makes this return without loading.
     */
    private void loadAndUpdateVertical(SearchWindowParams params, SGIWebWindow sgiWebWindow) {
        SgiLog.log("vertical loadAndUpdate", true);
        if (sgiWebWindow == null) {
            return;
        }
        SearchWebPresenter presenter = sgiWebWindow.getPresenter();
        if (presenter == null) {
            return;
        }
        String url = params.getUrl();
        sgiWebWindow.updatePageUrl(url);
        presenter.loadWindow(sgiWebWindow, null, url, params.getT0Js());
        WebViewWrapper wrapper = sgiWebWindow.getWebViewWrapper();
        if (wrapper == null) {
            sgiWebWindow.reloadWithUrl(url);
        } else {
            wrapper.updateUrl(url);
            String query = params.getSearchText();
            sgiWebWindow.updateSearchQuery(query, url, url);
            SgiLog.log("vertical update query = " + query, true);
        }
    }

}
