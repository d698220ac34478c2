/*
 * Keeps a lighter PageState2 per WebView, keyed by hash, that counts URL changes and records user
 * interaction but sends nothing. createInfo must run first, with the value WebView.hashCode() will
 * return; every callback for an unknown hash returns at once.
 */
package app.webevent;

import android.text.TextUtils;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.ucweb.common.util.network.URLUtil;

import pagestate.PageState2;

import java.util.HashMap;
import java.util.Map;

public class WebViewRecordCache {

    private Map<Integer, PageState2> infos = new HashMap<Integer, PageState2>();

    public static WebViewRecordCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public PageState2 getInfo(int hash) {
        return infos.get(hash);
    }

    /**
     * Same as {@link #getInfo(int)}.
     */
    public PageState2 getRecord(int hash) {
        return getInfo(hash);
    }

    /**
     * Counts every network URL that differs from the origin, before or after interaction, and
     * never updates the final URL. For example, origin A followed by B, A, C gives a count of 2.
     */
    public void onPageUrlChanged(WebView view, String url) {
        if (view != null && URLUtil.isNetworkUrl(url)) {
            int hash = view.hashCode();
            PageState2 state2 = infos.get(hash);
            if (state2 == null) {
                return;
            }
            if (!TextUtils.equals(url, state2.getOriginUrl())) {
                state2.setUrlChangeCount(state2.getUrlChangeCount() + 1);
            }
        }
    }

    /**
     * A non-network URL creates no record, so later callbacks for that view do nothing. A new
     * record replaces any earlier one for the same hash.
     */
    public void createInfo(int hash, String url) {
        if (!URLUtil.isNetworkUrl(url)) return;

        PageState2 state2 = new PageState2();

        state2.setUserInteracted(false);
        state2.setWebViewHash(hash);
        state2.setOriginUrl(url);

        infos.put(hash, state2);
    }

    public void onRequest(WebView view, WebResourceRequest webResourceRequest) {
        if (view == null) {
            return;
        }

        int hash = view.hashCode();
        PageState2 state2 = infos.get(hash);
        if (state2 == null) {
            return;
        }
        if (state2.isUserInteracted()) {
            if (webResourceRequest != null) {
                webResourceRequest.getUrl().toString();
            }
        } else {
            // Interaction is taken from the request's own gesture flag, with no header parsing,
            // and once set it stays set.
            if (webResourceRequest != null && webResourceRequest.hasGesture()) {
                state2.setUserInteracted(true);
            }
        }
    }

    public void onPageLoaded(WebView view) {
        if (view == null) {
            return;
        }
        int hash = view.hashCode();
        PageState2 state2 = infos.get(hash);
        if (state2 == null) {
            return;
        }
        if (state2.isInteractionPending() && !state2.isUserInteracted()) {
            state2.setUserInteracted(true);
            state2.toString();
        }
    }

    private WebViewRecordCache() {
    }

    private static class InstanceHolder {
        private static WebViewRecordCache instance = new WebViewRecordCache();

        static WebViewRecordCache getInstance() {
            return instance;
        }
    }
}
