/*
 * Serves prerender requests from the search page by turning each one into an EventDispatcher
 * message and leaving the work to whatever handles it. For calls that return a value, the message
 * carries a callback that fills a one-element array. The array is read as soon as dispatch
 * returns, so a value comes back only if a handler answered during dispatch. getPredictJson builds
 * a history payload from the page presenter's history items.
 */
package com.alrivik.feature.webturbo.search;

import com.alrivik.feature.searchpage.main.PresenterHolder;
import com.alrivik.feature.searchpage.main.SearchPagePresenter;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.webwindow.WebWindowHelper;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;
import app.compass.CompassUrlExpander;
import message.EventDispatcher;
import message.MessageIds;
import app.history.HistoryItem;
import monitor.FELambdaInvokeMonitor;
import app.searchweb.IntegerResultCallback;
import app.searchweb.WebWindowCallback;
import app.talranor.WebTurboManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchJsBridge implements TurboController.Callback2 {

    private final WebTurboManager.TurboCallback presenterHolder;

    public SearchJsBridge(Environment2 environment, WebTurboManager.TurboCallback callback) {
        this.presenterHolder = callback;
        if (environment != null) {
            // The environment must be a WindowEnvironment. Its window manager is fetched but not
            // kept, and a null environment is reported to FELambdaInvokeMonitor.
            WindowEnvironment windowEnvironment = (WindowEnvironment) environment;
            windowEnvironment.getWindowManager();
        } else {
            FELambdaInvokeMonitor.report();
        }
    }

    @Override
    public void addPrerenderUrl(String searchText, String url) {
        // searchText is not forwarded; only the URL travels with ADD_PRERENDER_URL.
        EventDispatcher.getInstance().dispatch(MessageIds.ADD_PRERENDER_URL, 0, 0, url);
    }

    @Override
    public boolean prerenderUrl(String searchText, String url, String predictHid) {
        SearchContentStat.prerenderTriggered = true;
        String[] containUrl = new String[1];
        final Boolean[] result = new Boolean[1];
        // containUrl[0] keeps the SGI-adjusted URL, which is sent as baseUrl. url is further
        // resolved by WebWindowHelper and expanded by CompassUrlExpander before it is sent as url.
        url = SgiSearchUrlHelper.adjustSearchUrl(url);
        containUrl[0] = url;
        url = WebWindowHelper.getInstance().resolveUrl(containUrl[0]);
        //修改url
        url = CompassUrlExpander.expandSgiUrl(url);

        WebWindowCallback preRenderCallBack = new WebWindowCallback(result,containUrl[0]);

        HashMap<String, Object> map = new HashMap<>();
        map.put("baseUrl", containUrl[0]);
        map.put("url", url);
        map.put("preRenderCallBack", preRenderCallBack);
        map.put("predictHid", predictHid);
        EventDispatcher.getInstance().dispatch(MessageIds.PRERENDER_URL, 0, 0, map);

        // result[0] is set only if a handler invoked the callback during dispatch. With no such
        // answer the method returns false.
        if (result[0] != null) {
            return result[0];
        } else {
            return false;
        }

    }

    @Override
    public int prerenderWithCode(String searchText, String url, String predictHid) {
        final Integer[] result = new Integer[1];
        IntegerResultCallback preRenderCallBack = new IntegerResultCallback(result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("searchText", searchText);
        map.put("url", url);
        map.put("preRenderCallBack", preRenderCallBack);
        map.put("predictHid", predictHid);
        EventDispatcher.getInstance().dispatch(MessageIds.PRERENDER_WITH_CODE, 0, 0, map);
        if (result[0] != null) {
            return result[0];
        } else {
            // This fallback is used when no handler set a code during dispatch. It is the same
            // value WindowJsBridge returns when it finds no window.
            return -300;
        }
    }

    @Override
    public JSONObject getPredictJson() {
        // presenterHolder must be a PresenterHolder. Without a holder or history items, the method
        // returns null.
        if (presenterHolder != null && SearchPagePresenter.getHistoryItems(((PresenterHolder) presenterHolder).presenter) != null) {
            try {
                JSONObject data = new JSONObject();
                JSONArray sequence = new JSONArray();
                Iterator iterator = SearchPagePresenter.getHistoryItems(((PresenterHolder) presenterHolder).presenter).iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    HistoryItem historyItem = (HistoryItem) iterator.next();
                    // Null entries are skipped before the counter moves, so they do not use up one
                    // of the seven slots.
                    if (historyItem == null) {
                        continue;
                    }
                    // at most seven history entries are sent
                    if (++index > 7) {
                        break;
                    }
                    JSONObject json = new JSONObject();
                    json.put("query", historyItem.getQuery());
                    json.put("visit_time", historyItem.getVisitTime());
                    json.put("visit_count", historyItem.getVisitCount());
                    // is_url is sent as the string "true" or "false", not as a JSON boolean.
                    json.put("is_url", String.valueOf(UrlTypeResolver.resolveInputType(historyItem.getQuery()) == URLUtil.InputType.URL));
                    sequence.put(json);
                }
                data.put("history", sequence);
                return data;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
