/*
 * Builds and sends one prediction request for a search round. It takes a configured base URL and
 * may move it onto the SGI host or rewrite it through SearchDomainManager. It appends the query,
 * search and round ids and marks history-based requests. It then signs the URL, adds cookies and
 * optional prerender headers, and enqueues the request. PredictCallback handles the reply on the
 * main thread. The listener passed in is kept in a field that PredictCallback reads when the
 * response arrives. A stat event is sent whether or not the request could be built.
 */
package com.alrivik.feature.webturbo.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.webcore.WebCoreManager;
import cms.PelreTo;
import app.prefs2.PrefsUtil;
import app.search.domain.SearchDomainManager;
import app.sgi.SgiFacade;
import urlsign.UrlSigner;

import java.net.URLEncoder;
import java.util.HashMap;

public class PrerenderPredictor implements SearchTurboHost {

    /**
     * Each predict call overwrites this listener, so only the latest one is kept.
     */
    private SearchTurboHost.Listener callback;

    public SearchTurboHost.Listener getCallback() {
        return callback;
    }

    public void predict(String searchId, String roundId, String query, String newSearchPostData, SearchTurboHost.Listener listener) {
        this.callback = listener;
        StringBuffer builder = new StringBuffer();
        // Parameters are appended straight after this base, so it must end with "?" (as the
        // default does) or "&".
        String predictUrl = PelreTo.getString("smpredict_url", "https://m.bririlin.cn/api/predict?");
        if (!TextUtils.isEmpty(predictUrl)) {
            // With the SGI entry shown, a known main-document host moves the path onto the SGI
            // host; otherwise the URL is rewritten by SearchDomainManager. Without the entry, it
            // is rewritten only when search-web is enabled.
            if (SgiFacade.shouldShowEntry()) {
                if (!TextUtils.isEmpty(SgiFacade.getMainDocumentHostOrDefault())) {
                    String sgiUrl = SgiSearchUrlHelper.getSgiUrl();
                    int sgiIndex = sgiUrl.indexOf("/s");
                    int predictUrlIndex = predictUrl.indexOf("/api/predict?");
                    // If either marker is missing, the configured URL is kept as is. Otherwise the
                    // SGI URL up to its first "/s" is joined to the predict URL from
                    // "/api/predict?" onward.
                    if (sgiIndex != -1 && predictUrlIndex != -1) {
                        sgiUrl = sgiUrl.substring(0, sgiIndex);
                        predictUrl = predictUrl.substring(predictUrlIndex);
                        predictUrl = sgiUrl + predictUrl;
                    }
                } else {
                    predictUrl = SearchDomainManager.getInstance().rewriteUrl(predictUrl);
                }
            } else {
                if (SgiSearchUrlHelper.isSearchWebEnabled()) {
                    predictUrl = SearchDomainManager.getInstance().rewriteUrl(predictUrl);
                }
            }
        }
        builder.append(predictUrl);
        // The q parameter is left out for a null or empty query. If encoding throws, the raw query
        // is appended instead.
        if (!TextUtils.isEmpty(query)) {
            builder.append("q=");
            String finalQuery = query;
            try {
                finalQuery = URLEncoder.encode(query, "UTF-8");
            } catch (Exception e) {
            }
            builder.append(finalQuery);
            builder.append("&");
        }
        builder.append("search_id=");
        builder.append(searchId);
        builder.append("&round_id=");
        builder.append(roundId);
        // Non-empty post data marks the request as history-based here and turns it into a JSON
        // POST below.
        if (!TextUtils.isEmpty(newSearchPostData)) {
            builder.append("&type=history");
        }
        builder.append("&uc_param_str=ntfrvedsutdnsv");
        final String finalUrl = builder.toString();
        // 联合预测，去预测后台拿数据
        try {
            // The URL is signed before it is sent, but the cookie lookup below uses the unsigned
            // URL.
            String signedUrl = UrlSigner.sign(finalUrl, false, false);
            long startTime = System.currentTimeMillis();
            HttpRequest.Builder resultBuilder = new HttpRequest.Builder();
            resultBuilder.url(signedUrl);
            if (!TextUtils.isEmpty(newSearchPostData)) {
                resultBuilder.contentType("application/json");
                resultBuilder.upload(newSearchPostData.getBytes());
                resultBuilder.method("POST");
            }
            //添加cookie
            String cookie = "";
            // When the web core is not ready, the cookie stays empty and an empty Cookie header is
            // still added. Only a null from CookieManager leaves the header out.
            if (WebCoreManager.getInstance().isCoreReady()) {
                cookie = CookieManager.getInstance().getCookie(finalUrl);
            }
            if (cookie != null) {
                resultBuilder.addHeader("Cookie", cookie);
            }
            // sgi预渲染逻辑修改配置
            if (SgiSearchUrlHelper.isSearchWebEnabled() && "1".equals(PrefsUtil.getString("cms_sgi_predict_prerender_type", "0"))) {
                resultBuilder.addHeader("Purpose", "prerender");
                resultBuilder.addHeader("Sec-purpose", "prerender");
            }
            // Responses are delivered on the main looper, so PredictCallback and the listener run
            // on the main thread.
            resultBuilder.callbackHandler(new Handler(Looper.getMainLooper()));
            resultBuilder.callback(new PredictCallback(this, startTime));
            // Any exception while signing or building is swallowed and no callback fires, yet the
            // stat below is still sent.
            resultBuilder.enqueue();
        } catch (Throwable t) {
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("query", query);
        data.put("searchId", searchId);
        data.put("roundId", roundId);
        data.put("ev_ct", "search_perf");
        StatAgent.onCustomEvent(null, 19999, "prerenderpredict", null, null, null, data);
    }
}
