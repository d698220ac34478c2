/*
 * Collects the details of one prediction outcome through chained setters and sends them as a
 * signed GET request, built from a configurable base URL, with cookies from the web core.
 * notifyPredict first logs a stat event and sends the notification with a PredictResultCallback.
 * It then schedules runRecheck, which, when a config switch is on, sends the same parameters to a
 * recheck base URL with a PredictRecheckCallback. Package-level static helpers give other code in
 * the package access to the two recheck flags and record success or failure events.
 */
package com.alrivik.feature.webturbo.search;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import urlsign.UrlSigner;

import java.net.URLEncoder;
import java.util.HashMap;

public class SearchPredictNotifier {

    private String searchId;
    private String roundId;
    private String query;
    private String url;
    /**
     * Sent as predict_result and as the stat "result" value, with the int default of 0 if it was
     * never set.
     */
    private int predictResult;
    private String hid;
    private String sgsBucket;
    private String bucket;
    private String querySource;
    /**
     * Sent as commit_errorcode only while the config switch checked in buildNotifyUrl is on, and
     * always included in the stat event.
     */
    private int commitErrorCode;
    private String preRenderUrl;
    private boolean enableUrlPrerender;
    private String preRenderQuery;

    /**
     * Read and written only through the static accessors below.
     */
    private boolean recheckFinished;

    private boolean rechecking = false;

    /**
     * These static accessors take the instance as an argument and are package-private, so they are
     * reachable only from the same package.
     */
    static boolean isRechecking(SearchPredictNotifier notifier) {
        return notifier.rechecking;
    }

    static boolean isRecheckFinished(SearchPredictNotifier notifier) {
        return notifier.recheckFinished;
    }

    static void setRechecking(SearchPredictNotifier notifier, boolean rechecking) {
        notifier.rechecking = rechecking;
    }

    static void setRecheckFinished(SearchPredictNotifier notifier, boolean recheckFinished) {
        notifier.recheckFinished = recheckFinished;
    }

    /**
     * Each setter overwrites its field and returns this, so calls can be chained before
     * notifyPredict.
     */
    public SearchPredictNotifier setHid(String hid) {
        this.hid = hid;
        return this;
    }

    public SearchPredictNotifier setUrl(String url) {
        this.url = url;
        return this;
    }

    public SearchPredictNotifier setEnableUrlPrerender(boolean enableUrlPrerender) {
        this.enableUrlPrerender = enableUrlPrerender;
        return this;
    }

    public SearchPredictNotifier setPreRenderUrl(String preRenderUrl) {
        this.preRenderUrl = preRenderUrl;
        return this;
    }

    public SearchPredictNotifier setPreRenderQuery(String preRenderQuery) {
        this.preRenderQuery = preRenderQuery;
        return this;
    }

    public SearchPredictNotifier setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public SearchPredictNotifier setSgsBucket(String sgsBucket) {
        this.sgsBucket = sgsBucket;
        return this;
    }

    public SearchPredictNotifier setCommitErrorCode(int commitErrorCode) {
        this.commitErrorCode = commitErrorCode;
        return this;
    }

    public SearchPredictNotifier setQuerySource(String querySource) {
        this.querySource = querySource;
        return this;
    }

    public SearchPredictNotifier setQuery(String query) {
        this.query = query;
        return this;
    }

    public SearchPredictNotifier setRoundId(String roundId) {
        this.roundId = roundId;
        return this;
    }

    public SearchPredictNotifier setSearchId(String searchId) {
        this.searchId = searchId;
        return this;
    }

    public SearchPredictNotifier setPredictResult(int predictResult) {
        this.predictResult = predictResult;
        return this;
    }

    /**
     * Appends "&q=" directly, so configUrl must already hold a query string, as both default URLs
     * do. Only q and url are encoded. searchId, roundId, hid and querySource are appended as they
     * are, and a null value appears as "null". If encoding throws, the raw query is appended
     * instead.
     */
    private String buildNotifyUrl(String configUrl) {
        StringBuffer url = new StringBuffer();
        url.append(configUrl);
        url.append("&q=");
        String temp = query;
        try {
            temp = URLEncoder.encode(temp, "UTF-8");
        } catch (Exception ex) {
        }
        url.append(temp);
        url.append("&search_id=");
        url.append(searchId);
        url.append("&round_id=");
        url.append(roundId);
        url.append("&predict_result=");
        url.append(predictResult);
        url.append("&hid=");
        url.append(hid);
        url.append("&query_source=");
        url.append(querySource);
        url.append("&by=");
        // The "by" parameter is mapped from the source: "search" becomes submit, "sug" or
        // "sug_card" becomes suggest, and "history_query" becomes history. Any other value,
        // including null, becomes "null".
        if ("search".equals(querySource)) {
            url.append("submit");
        } else if ("sug".equals(querySource) || "sug_card".equals(querySource)) {
            url.append("suggest");
        } else if ("history_query".equals(querySource)) {
            url.append("history");
        } else {
            url.append("null");
        }
        // The default of 1 keeps the error code in the URL unless config sets another value.
        boolean enableCECCode = CDParamsService.getInstance().getIntValue("search_turbo_notify_enable_cec", 1) == 1;
        if(enableCECCode) {
            url.append("&commit_errorcode=");
            url.append(commitErrorCode);
        }
        if (!TextUtils.isEmpty(this.url)) {
            url.append("&url=");
            String encodeUrl = this.url;
            try {
                encodeUrl = URLEncoder.encode(encodeUrl, "UTF-8");
            } catch (Exception ignore) {

            }
            url.append(encodeUrl);
        }
        return url.toString();
    }

    private String getCookies(String url, boolean isRecheck) {
        String notifyCookies = null;
        try {
            // Before the web core is ready, an empty string is returned, which still adds an empty
            // Cookie header. Only when an exception is thrown does the method return null, which
            // skips the header after logging the failure with the isRecheck flag.
            if (WebCoreManager.getInstance().isCoreReady()) {
                notifyCookies = CookieManager.getInstance().getCookie(url);
            } else {
                notifyCookies = "";
            }
        } catch (Exception ex) {
            HashMap<String, String> arg = new HashMap<>();
            arg.put("isRecheck", String.valueOf(isRecheck));
            StatAgent.onEvent("search_perf", "notify_get_cookie_failed", arg);
        }
        return notifyCookies;
    }

    private void reportStat(String event) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("query", query);
        arg.put("searchId", searchId);
        arg.put("roundId", roundId);
        arg.put("result", String.valueOf(predictResult));
        arg.put("commitErrorCode", String.valueOf(commitErrorCode));
        arg.put("source", querySource);
        arg.put("url", url);
        // Empty or null buckets are sent as "", so the map never holds null for them.
        arg.put("bucket", TextUtils.isEmpty(bucket) ? "" : bucket);
        arg.put("sgs_bucket", TextUtils.isEmpty(sgsBucket) ? "" : sgsBucket);
        boolean isMatch = false;
        // isMatch is "1" only when both queries are non-empty and equal. For example, "cat"
        // against "cat" gives "1", and "cat" against an empty preRenderQuery gives "0".
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(preRenderQuery)) {
            isMatch = query.equals(preRenderQuery);
        }
        arg.put("isMatch", isMatch ? "1" : "0");
        arg.put("isEnableUrlPrerender", String.valueOf(enableUrlPrerender));
        arg.put("preRenderQuery", TextUtils.isEmpty(preRenderQuery) ? "" : preRenderQuery);
        arg.put("preRenderUrl", TextUtils.isEmpty(preRenderUrl) ? "" : preRenderUrl);
        arg.put("ev_ct", "search_perf");
        StatAgent.onCustomEvent(null, 19999,
                event, null, null, null, arg);
    }

    /**
     * Recheck the notify
     */
    static void runRecheck(SearchPredictNotifier notifier) {
        // The switch defaults to 1, so the recheck is sent unless config turns it off. It is read
        // when the delayed task runs, not when the task is scheduled.
        boolean notifyRecheck = CDParamsService.getInstance().getIntValue("search_turbo_notify_recheck", 1) == 1;
        if (notifyRecheck) {
            String configUrl = PelreTo.getValue("smpredict_notify_recheck_url", "https://m.predict.example/api/pdNotify?type=notify&recheck=1&uc_param_str=frvedsutdnsv");
            String notifyUrl = notifier.buildNotifyUrl(configUrl);
            notifier.reportStat("predicationresultrecheck");
            try {
                // The stat event above is logged before signing, so it is recorded even if signing
                // or sending throws. Cookies are looked up for the signed URL.
                String url = UrlSigner.sign(notifyUrl, false, false);
                // Taken before the request is built and handed to the callback along with the
                // notifier.
                long startTime = System.currentTimeMillis();
                HttpRequest.Builder request = Http.get(url);
                String notifyCookies = notifier.getCookies(url, true);
                if (notifyCookies != null) {
                    request.addHeader("Cookie", notifyCookies);
                }
                request.callback(new PredictRecheckCallback(notifier, startTime)).enqueue();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * The eventName argument is recorded under the "search_perf" category, with success set to
     * "false".
     */
    static void reportFailure(SearchPredictNotifier notifier, String eventName) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("success", "false");
        StatAgent.onEvent("search_perf", eventName, arg);
    }

    static void reportSuccess(SearchPredictNotifier notifier, String eventName) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("success", "true");
        StatAgent.onEvent("search_perf", eventName, arg);
    }

    public void notifyPredict() {
        String configUrl = PelreTo.getValue("smpredict_notify_url", "https://m.predict.example/api/pdNotify?type=notify&uc_param_str=frvedsutdnsv");
        String notifyUrl = buildNotifyUrl(configUrl);
        reportStat("predicationresult");
        // Any Throwable from signing, building or enqueueing is caught, so the recheck below is
        // still scheduled.
        try {
            String signUrl = UrlSigner.sign(notifyUrl, false, false);
            long startTime = System.currentTimeMillis();
            HttpRequest.Builder request = Http.get(signUrl);
            request.url(signUrl);
            String notifyCookies = getCookies(signUrl, false);
            if (notifyCookies != null) {
                request.addHeader("Cookie", notifyCookies);
            }
            request.callback(new PredictResultCallback(this, startTime)).enqueue();
        } catch (Throwable e) {
            // A nested catch stops a failure while logging the error from escaping notifyPredict.
            try {
                String msg = e.getMessage();
                HashMap<String, String> arg = new HashMap<>();
                arg.put("msg", msg);
                StatAgent.onEvent("search_perf", "predicationresult_start_error", arg);
            } catch (Exception ex) {
            }
        }
        // Send a recheck notify after a configurable delay
        ThreadManager.postDelayed(2, new Runnable() {

            @Override
            public void run() {
                // Scheduled whether or not the first send threw. The delay comes from config and
                // defaults to 300.
                runRecheck(SearchPredictNotifier.this);
            }
        }, CDParamsService.getInstance().getLongValue("search_turbo_notify_recheck_delay", 300L));
    }
}
