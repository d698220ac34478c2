package pagejump;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;
import java.util.HashMap;

import urlsign.UrlSigner;

/**
 * Builder for a page jump prediction notice. Set the fields, then call dispatchNotify to report it
 * and send it off the calling thread.
 */
public class PagePredictNotifier {
    private String predictId;
    private String url;
    private String hid;
    private String query;
    private int predictResult;
    private boolean receivedOnClick;

    /**
     * Blocking network call, run on a worker thread by dispatchNotify. Every failure, including
     * errors, is caught and reported as a stat event, so nothing is thrown to the thread.
     */
    public static void sendNotifyRequest(PagePredictNotifier pagePredictNotifier, String str) {
        try {
            pagePredictNotifier.reportState("page_jump_predict_notify");
            // The URL is signed before the request. Both flags are passed as false.
            String a = UrlSigner.sign(str, false, false);
            long currentTimeMillis = System.currentTimeMillis();
            HttpResponse execute = Http.get(a).execute();
            long currentTimeMillis2 = System.currentTimeMillis();
            // Success or failure of the HTTP status is logged as its own event. Exceptions go to
            // the separate error event.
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
     * Logs the prediction fields under the given event name. String.valueOf also covers an unset
     * int or boolean.
     */
    private void reportState(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("query", query);
        hashMap.put("result", String.valueOf(predictResult));
        hashMap.put("url", url);
        hashMap.put("receive_t2_onclick", String.valueOf(receivedOnClick));
        StatAgent.onEvent("search_perf", str, hashMap);
    }

    /**
     * The base URL comes from remote config, with a built-in default. Query and click URL are
     * URL-encoded; hid and predict id are appended as they are.
     */
    public void dispatchNotify() {
        String j = CDParamsService.getInstance().getParam("page_jump_predictor_notify_url", "https://notify.example/api/urlNotify?type=url_notify&query_source=url_predict&uc_param_str=frvedsutdnsv");
        StringBuffer append = new StringBuffer().append(j).append("&q=");
        String str = query;
        try {
            // If encoding throws, for example on a null query, the raw value is appended instead.
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception unused) {
        }
        StringBuffer append2 = append.append(str).append("&predict_result=").append(predictResult).append("&hid=").append(hid).append("&predict_id=").append(predictId).append("&click_url=");
        String str2 = url;
        try {
            str2 = URLEncoder.encode(str2, "UTF-8");
        } catch (Exception unused2) {
        }
        String notifyUrl = append2.append(str2).toString();
        // The URL is built on the calling thread, and the request runs on the worker thread.
        ThreadManager.post(1, () -> PagePredictNotifier.sendNotifyRequest(this, notifyUrl));
    }

    public PagePredictNotifier setUrl(String str) {
        url = str;
        return this;
    }

    public PagePredictNotifier setReceivedOnClick(boolean z) {
        receivedOnClick = z;
        return this;
    }

    public PagePredictNotifier setHid(String str) {
        hid = str;
        return this;
    }

    public PagePredictNotifier setPredictId(String str) {
        predictId = str;
        return this;
    }

    public PagePredictNotifier setQuery(String str) {
        query = str;
        return this;
    }

    public PagePredictNotifier setPredictResult(int i) {
        predictResult = i;
        return this;
    }
}
