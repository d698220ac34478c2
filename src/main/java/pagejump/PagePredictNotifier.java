/*
 * Builds and sends a notification request for one page-jump prediction and logs statistics about
 * it. The chained setters fill in the query, URL, hid, predict id, result and click flag.
 * dispatchNotify builds the request URL from these fields and posts sendNotifyRequest through
 * ThreadManager. That task reports the state, signs the URL, sends a GET and logs success, failure
 * or the thrown error. The URL is fixed at dispatch, but reportState reads the fields again when
 * the task runs, so setters should all be called before dispatch.
 */
package pagejump;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;
import java.util.HashMap;

import urlsign.UrlSigner;

public class PagePredictNotifier {
    private String predictId;
    private String url;
    private String hid;
    private String query;
    private int predictResult;
    private boolean receivedOnClick;

    /**
     * Static so the posted lambda can pass the notifier in. Every Throwable, including one from
     * signing or from the network call, is caught and logged as page_jump_predict_notify_error
     * with its message, so nothing propagates to the posting thread.
     */
    public static void sendNotifyRequest(PagePredictNotifier pagePredictNotifier, String requestUrl) {
        try {
            pagePredictNotifier.reportState("page_jump_predict_notify");
            String signedUrl = UrlSigner.sign(requestUrl, false, false);
            long currentTimeMillis = System.currentTimeMillis();
            HttpResponse execute = Http.get(signedUrl).execute();
            long currentTimeMillis2 = System.currentTimeMillis();
            // Only isSuccessful decides the logged value; the response body is not read.
            if (execute.isSuccessful()) {
                HashMap hashMap = new HashMap();
                hashMap.put("success", "true");
                StatAgent.onEvent("search_perf", "page_jump_predict_notify_state", hashMap);
                return;
            }
            HashMap hashMap2 = new HashMap();
            hashMap2.put("success", "false");
            StatAgent.onEvent("search_perf", "page_jump_predict_notify_state", hashMap2);
        } catch (Throwable th) {
            String message = th.getMessage();
            HashMap hashMap3 = new HashMap();
            hashMap3.put("msg", message);
            StatAgent.onEvent("search_perf", "page_jump_predict_notify_error", hashMap3);
        }
    }

    /**
     * Snapshots the current field values under the search_perf category, with the result and the
     * click flag turned into strings.
     */
    private void reportState(String eventName) {
        HashMap hashMap = new HashMap();
        hashMap.put("query", query);
        hashMap.put("result", String.valueOf(predictResult));
        hashMap.put("url", url);
        hashMap.put("receive_t2_onclick", String.valueOf(receivedOnClick));
        StatAgent.onEvent("search_perf", eventName, hashMap);
    }

    public void dispatchNotify() {
        // The base URL is read from the config param page_jump_predictor_notify_url, with a
        // built-in default passed to getParam.
        String baseUrl = CDParamsService.getInstance().getParam("page_jump_predictor_notify_url", "https://notify.example/api/urlNotify?type=url_notify&query_source=url_predict&uc_param_str=frvedsutdnsv");
        StringBuffer append = new StringBuffer().append(baseUrl).append("&q=");
        String encodedQuery = query;
        // The query and click URL are form-encoded, so a query "a b" becomes "a+b". If encoding
        // throws, as it does for a null value, the raw value is kept, and StringBuffer then
        // appends "null".
        try {
            encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
        } catch (Exception unused) {
        }
        // hid and predict_id are appended without encoding, and predict_result is the int in
        // decimal text.
        StringBuffer append2 = append.append(encodedQuery).append("&predict_result=").append(predictResult).append("&hid=").append(hid).append("&predict_id=").append(predictId).append("&click_url=");
        String encodedClickUrl = url;
        try {
            encodedClickUrl = URLEncoder.encode(encodedClickUrl, "UTF-8");
        } catch (Exception unused2) {
        }
        String notifyUrl = append2.append(encodedClickUrl).toString();
        // The request is posted through ThreadManager rather than run here. notifyUrl is already
        // built, so later setter calls do not change it.
        ThreadManager.post(1, () -> PagePredictNotifier.sendNotifyRequest(this, notifyUrl));
    }

    public PagePredictNotifier setUrl(String newUrl) {
        url = newUrl;
        return this;
    }

    public PagePredictNotifier setReceivedOnClick(boolean newReceivedOnClick) {
        receivedOnClick = newReceivedOnClick;
        return this;
    }

    public PagePredictNotifier setHid(String newHid) {
        hid = newHid;
        return this;
    }

    public PagePredictNotifier setPredictId(String newPredictId) {
        predictId = newPredictId;
        return this;
    }

    public PagePredictNotifier setQuery(String newQuery) {
        query = newQuery;
        return this;
    }

    public PagePredictNotifier setPredictResult(int newPredictResult) {
        predictResult = newPredictResult;
        return this;
    }
}
