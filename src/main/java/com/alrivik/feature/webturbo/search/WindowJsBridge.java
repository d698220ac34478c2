/*
 * Serves the same prerender callbacks as SearchJsBridge, but acts directly on the web window that
 * WebWindowFinder locates through the environment's window manager. Each load call does nothing,
 * or returns false or -300, when no window is found. getPredictJson builds the same history
 * payload of up to seven entries from the page presenter.
 */
package com.alrivik.feature.webturbo.search;

import com.alrivik.feature.searchpage.main.PresenterHolder;
import com.alrivik.feature.searchpage.main.SearchPagePresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;
import app.history.HistoryItem;
import monitor.FELambdaInvokeMonitor;
import app.talranor.WebTurboManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindowJsBridge implements TurboController.Callback2 {

    /**
     * Stays null when the bridge was built without an environment. WebWindowFinder.find then
     * receives null.
     */
    private WindowManager2 windowManager;
    private final WebTurboManager.TurboCallback presenterHolder;

    public WindowJsBridge(Environment2 environment, WebTurboManager.TurboCallback callback) {
        presenterHolder = callback;
        if (environment != null) {
            WindowEnvironment windowEnvironment = (WindowEnvironment) environment;
            windowManager = windowEnvironment.getWindowManager();
        } else {
            FELambdaInvokeMonitor.report();
        }
    }

    @Override
    public void addPrerenderUrl(String searchText, String url) {
        // The URL is loaded straight into the found window, and searchText is not used.
        WebWindow window = WebWindowFinder.find(windowManager);
        if (window != null) {
            String _u = window.getUrl();
            window.loadUrl(url);
        }
    }

    @Override
    public boolean prerenderUrl(String searchText, String url, String predictHid) {
        SearchContentStat.prerenderTriggered = true;
        WebWindow window = WebWindowFinder.find(windowManager);
        if (window != null) {
            String u = window.getUrl();
            // Returns the window's own tryLoadUrl result.
            return window.tryLoadUrl(url);
        }
        return false;
    }

    @Override
    public int prerenderWithCode(String searchText, String url, String predictHid) {
        WebWindow window = WebWindowFinder.find(windowManager);
        if (window != null) {
            // The prerender flag is set before loading, even if loadPrerenderUrl then returns a
            // non-zero code.
            window.setPrerenderFlag(1);
            String u = window.getUrl();
            int result = window.loadPrerenderUrl(url, true, searchText);
            // Only a result of 0 updates the address text in the window's presenter. Every code is
            // returned to the caller unchanged.
            if (result == 0) {
                window.getPresenter().setUrlText(url);
            }
            return result;
        }
        return -300;
    }

    @Override
    public JSONObject getPredictJson() {
        // Works like SearchJsBridge.getPredictJson. Null entries are skipped without counting,
        // is_url is a string, and a JSON error or a missing holder or history yields null.
        if (this.presenterHolder != null && SearchPagePresenter.getHistoryItems(((PresenterHolder) this.presenterHolder).presenter) != null) {
            try {
                JSONObject result = new JSONObject();
                JSONArray array = new JSONArray();
                Iterator iterator = SearchPagePresenter.getHistoryItems(((PresenterHolder) this.presenterHolder).presenter).iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    HistoryItem item = (HistoryItem) iterator.next();
                    if (item == null) {
                        continue;
                    }
                    // at most seven history entries are sent
                    if (++index > 7) {
                        break;
                    }
                    JSONObject json = new JSONObject();
                    json.put("query", item.getQuery());
                    json.put("visit_time", item.getVisitTime());
                    json.put("visit_count", item.getVisitCount());
                    json.put("is_url", String.valueOf(UrlTypeResolver.resolveInputType(item.getQuery()) == URLUtil.InputType.URL));
                    array.put(json);
                }
                result.put("history", array);
                return result;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

}
