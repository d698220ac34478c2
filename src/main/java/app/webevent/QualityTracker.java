/*
 * Tracks WebView pages so that one page-quality trace is sent per page record. createInfo stores a
 * PageState2 under the WebView hash and, when detection is enabled for the origin URL, ends a
 * create_webview span and stores its trace id in the business params. URL, request and load
 * callbacks then update the change count, final URL and interaction flag. The lifecycle hooks, and
 * URL changes after interaction, call reportQuality, which sends a quality_result child span and
 * calls QualityDetectStats at most once per record.
 */
package app.webevent;

import android.text.TextUtils;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebPageDelegate;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectManager;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectStats;
import com.ucweb.common.util.network.URLUtil;

import app.quality.AdInfo;
import app.quality.AutoDownloadInfo;
import app.quality.QualityDetectInfo;
import pagestate.PageState2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class QualityTracker {

    /**
     * Records are keyed by the int given to createInfo, but the callbacks look them up by
     * WebView.hashCode(), so createInfo must receive that same value. A later createInfo with the
     * same hash replaces the record, which also resets its reported flag.
     */
    private Map<Integer, PageState2> infos = new HashMap<Integer, PageState2>();
    private Tracer tracer;

    public static QualityTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Builds the tracer on first use with a fixed bid and tracer name, then returns that same
     * tracer on every later call.
     */
    private Tracer getTracer() {
        if (tracer == null) {
            TraceOptions options = new TraceOptions();
            options.bid = "qk_search_third";
            TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("qk_search_third_q");
            builder.setConfig(options);
            tracer = builder.build();
        }
        return tracer;
    }

    public PageState2 getInfo(int hash) {
        return infos.get(hash);
    }

    /**
     * request must be non-null, since its fields are read directly. The origin URL comes from the
     * page delegate when there is one, otherwise from request.channel, and that URL alone decides
     * whether detection and the create span happen.
     */
    public void createInfo(int hash, String referrer, WebWindowParams request) {
        PageState2 state2 = new PageState2();

        WebPageDelegate webViewClientConfig = request.webViewClientConfig;
        state2.setCreateTime(System.currentTimeMillis());
        state2.setUserInteracted(false);
        state2.setWebViewHash(hash);
        String originUrl = webViewClientConfig != null ? webViewClientConfig.getOriginUrl() : request.channel;
        state2.setOriginUrl(originUrl);
        if (webViewClientConfig != null) {
            state2.setFinalUrl(webViewClientConfig.getFinalUrl());
        }
        state2.setReferrer(referrer);

        HashMap<String, String> bizParam = request.getCoreBizInfo();
        boolean isDetectEnabled = QualityDetectManager.getInstance().isDetectEnabled(originUrl);
        Span tmpSpan = null;
        if (isDetectEnabled) {
            Tracer tracer = getTracer();
            if (tracer != null) {



                String hid = null;
                String pos = null;
                if (bizParam != null) {
                    hid = bizParam.get("uc-biz-sm_hid");
                    pos = bizParam.get("uc-biz-sm_pos");
                }

                // The create span is started and ended at once, so it marks the creation time and
                // later becomes the parent of quality_result. Here hid and pos go to dim_0 and
                // dim_1, but in the result span they go to dim_1 and dim_2.
                SpanBuilder spanBuilder = new SpanBuilder("create_webview", tracer);
                spanBuilder.setAttribute("dim_0", hid);
                spanBuilder.setAttribute("dim_1", pos);
                tmpSpan = spanBuilder.startSpan();
                tmpSpan.setUrl(originUrl);
                tmpSpan.setResource("_type_flag", "jstrace");
                tmpSpan.end();
            }
            if (tmpSpan != null) {
                // A new map is made only when a trace id must be stored and getCoreBizInfo
                // returned null; otherwise the id goes into the map it returned.
                if (bizParam == null) {
                    bizParam = new HashMap<>();
                }
                bizParam.put("uc-biz-wv_traceid", tmpSpan.context.traceId);
            }
            state2.setSpan(tmpSpan);
        }
        state2.setBizParams(bizParam);
        infos.put(hash, state2);
        Objects.toString(request.getCoreBizInfo());
    }

    /**
     * All four lifecycle hooks just try to report. Whichever hook first reaches reportQuality for
     * an enabled page uses up that record's single report.
     */
    public void onPageStarted(WebView webView) {
        reportQuality(webView);
    }

    public void onPageCommitVisible(WebView webView) {
        reportQuality(webView);
    }

    public void onPageProgress(WebView webView) {
        reportQuality(webView);
    }

    public void onPageStopped(WebView webView) {
        reportQuality(webView);
    }

    /**
     * Unknown views and non-network URLs are ignored. Before any interaction, each URL that
     * differs from the origin adds one to the change count and becomes the final URL: origin A
     * followed by A, B, C gives a count of 2 and a final URL of C. After interaction the final URL
     * is frozen, and any different URL triggers the report.
     */
    public void onUrlChanged(WebView view, String url) {
        if (view != null && URLUtil.isNetworkUrl(url)) {
            int hash = view.hashCode();
            PageState2 state2 = infos.get(hash);
            if (state2 == null) {
                return;
            }
            if (state2.isUserInteracted()) {
                if (!TextUtils.equals(url, state2.getFinalUrl())) {
                    reportQuality(view);
                }
            } else {
                if (!TextUtils.equals(url, state2.getOriginUrl())) {
                    state2.setUrlChangeCount(state2.getUrlChangeCount() + 1);
                }
                state2.setFinalUrl(url);
            }
        }
    }

    /**
     * Before the first interaction, each request is checked for a gesture; after it, requests
     * change nothing.
     */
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
            if (webResourceRequest != null && webResourceRequest.getRequestHeaders() != null) {
                HashMap<String, String> gestureMap = new HashMap<>();
                Map<String, String> headers = webResourceRequest.getRequestHeaders();
                if (headers != null) {
                    String gestureKey = "uc-gesture-info";
                    String value = headers.get(gestureKey);
                    if (!TextUtils.isEmpty(value)) {
                        // The gesture-info header is split on ';' into key=value pairs. A pair
                        // that does not split into exactly two non-empty parts is skipped. For
                        // example, 'last_gesture=up;x=1' keeps both pairs, 'k=' gives one part
                        // because split drops trailing empty strings, and 'a=b=c' gives three.
                        String[] pairs = value.split(";");
                        if (pairs != null) {
                            for (String pair : pairs) {
                                if (TextUtils.isEmpty(pair)) {
                                    continue;
                                }
                                String[] keyValue = pair.split("=");
                                if (keyValue == null || keyValue.length != 2) {
                                    continue;
                                }

                                if (!TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1])) {
                                    gestureMap.put(keyValue[0], keyValue[1]);
                                }
                            }
                        }
                    }
                }
                webResourceRequest.getUrl().toString();
                webResourceRequest.isRedirect();
                webResourceRequest.hasGesture();
                gestureMap.toString();
                // Only an up or down last_gesture, in any letter case, counts as interaction; a
                // value such as 'tap' leaves the flag unset.
                if (gestureMap.containsKey("last_gesture")) {
                    String gesture = gestureMap.get("last_gesture");
                    if ("up".equalsIgnoreCase(gesture) || "down".equalsIgnoreCase(gesture)) {
                        state2.setUserInteracted(true);
                    }
                }
            }
        }
    }

    /**
     * Turns a pending interaction, which this class never sets, into a confirmed one when the page
     * finishes loading. From then on requests are no longer parsed, and URL changes can trigger
     * the report.
     */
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

    private QualityTracker() {
    }

    /**
     * The holder class delays creating the singleton until getInstance first touches it, and JVM
     * class initialization runs that creation only once.
     */
    private static class InstanceHolder {
        private static QualityTracker instance = new QualityTracker();

        static QualityTracker getInstance() {
            return instance;
        }
    }

    /**
     * Reports only for a known record whose origin URL still has detection enabled at report time.
     */
    private void reportQuality(WebView view) {
        if (view == null) return;
        int hash = view.hashCode();
        PageState2 state2 = infos.get(hash);
        if (state2 == null) {
            return;
        }
        // 不在上报范围内，不做处理
        String refer = state2.getOriginUrl();
        if (!QualityDetectManager.getInstance().isDetectEnabled(refer)) {
            return;
        }

        if (!state2.isReported()) {
            // The flag is set before the detect info and the tracer are checked. A first call that
            // finds either one missing still uses up the record's only report.
            state2.setReported(true);
            QualityDetectInfo detectInfo = state2.getDetectInfo();
            if (detectInfo != null) {
                state2.toString();
                detectInfo.toString();


                Tracer tracer = getTracer();
                if (tracer != null) {
                    HashMap<String, String> bizParam = state2.getBizParams();

                    String hid = null;
                    String pos = null;
                    if (bizParam != null) {
                        hid = bizParam.get("uc-biz-sm_hid");
                        pos = bizParam.get("uc-biz-sm_pos");
                    }
                    // 取URL里的查询内容
                    String query = URLUtil.getParamValue(state2.getReferrer(), "q");
                    // The referrer's q parameter is URL-decoded as UTF-8, so 'a%20b' becomes 'a
                    // b'; if decoding throws, the raw value is kept.
                    if (!TextUtils.isEmpty(query)) {
                        try {
                            query = URLDecoder.decode(query, "UTF-8");
                        } catch(Exception e) {

                        }
                    }

                    // Milliseconds since createInfo stored the record.
                    long duration = System.currentTimeMillis() - state2.getCreateTime();

                    SpanBuilder spanBuilder = new SpanBuilder("quality_result", tracer);
                    spanBuilder.setParent(state2.getSpan());
                    spanBuilder.setAttribute("dim_1", hid);
                    spanBuilder.setAttribute("dim_2", pos);
                    spanBuilder.setAttribute("dim_3", query);
                    spanBuilder.setAttribute("dim_4", detectInfo.getPageType());
                    spanBuilder.setAttribute("dim_5", state2.getFinalUrl());
                    spanBuilder.setAttribute("indavg_0", state2.getUrlChangeCount());
                    spanBuilder.setAttribute("indavg_1", duration);
                    Span span = spanBuilder.startSpan();
                    span.setResource("_type_flag", "jstrace");
                    span.setAttribute("raw_url", state2.getOriginUrl());
                    span.setAttribute("final_url", state2.getFinalUrl());
                    int type = detectInfo.getPageType();
                    String pgType = String.valueOf(type);
                    // Page type 3 with error info gets the error appended, as in
                    // '3|errorCode:404&errDesc:Not Found'; every other type sends just the number.
                    if (type == 3 && detectInfo.getErrorPageInfo() != null) {
                        pgType += String.format("|errorCode:%d&errDesc:%s", detectInfo.getErrorPageInfo().getErrorCode(), detectInfo.getErrorPageInfo().getErrorMsg());
                    }
                    span.setAttribute("pg_type", pgType);

                    StringBuilder qualityBuilder = new StringBuilder();
                    AdInfo adInfo = detectInfo.getAdInfo();
                    // tg_ad is added only when ad info exists. auto_dl, security_tips,
                    // is_transcoding (1 only for page type 4) and ltn_cnt (the URL change count)
                    // are always present, so the joined string is never empty.
                    HashMap<String, String> values = new HashMap<>();
                    if (adInfo != null) {
                        if (adInfo.isAdPage()) {
                            values.put("tg_ad", (adInfo.isAdPage() ? "1&ad_tp:" + adInfo.getAdPageType() : "0"));
                        } else {
                            values.put("tg_ad", "0");
                        }
                    }
                    AutoDownloadInfo autoDownloadInfo = detectInfo.getAutoDownloadInfo();
                    if (autoDownloadInfo != null) {
                        values.put("auto_dl", "1&dl_tp:" + autoDownloadInfo.getFileType());
                    } else {
                        values.put("auto_dl", "0");
                    }
                    values.put("security_tips", "" + detectInfo.getSecurityType());
                    int isTranscoding = (type == 4) ? 1 : 0;
                    values.put("is_transcoding", isTranscoding == 0 ? "0" : "1");
                    values.put("ltn_cnt", String.valueOf(state2.getUrlChangeCount()));

                    // The entries are joined as key:value with '|' between them and the trailing
                    // bar removed, as in 'auto_dl:0|ltn_cnt:2|…'. HashMap iteration sets their
                    // order, so readers must match fields by key, not by position.
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        qualityBuilder.append(entry.getKey() + ":" + entry.getValue() + "|");
                    }
                    if (!TextUtils.isEmpty(qualityBuilder)) {
                        qualityBuilder.deleteCharAt(qualityBuilder.length() - 1);
                    }
                    String qbStr = qualityBuilder.toString();

                    span.setAttribute("inspect_result", qbStr);
                    span.setAttribute("dim_6", qbStr);


                    // Ad counts and area ratios are sent only for a page that is not transcoded,
                    // has ad info and is not itself an ad page. For example, counts 1, 2 and 0
                    // give 'ad_cnt:3&ad_up:1&ad_middle:2&ad_down:0', followed by the area fields.
                    if ((isTranscoding == 0) && (adInfo != null) && (!adInfo.isAdPage())) {
                        int adCnt = adInfo.getTopAdCount() + adInfo.getMiddleAdCount() + adInfo.getBottomAdCount();
                        String adInfoStr = "ad_cnt:" + adCnt +
                                "&ad_up:" + adInfo.getTopAdCount() +
                                "&ad_middle:" + adInfo.getMiddleAdCount() +
                                "&ad_down:" + adInfo.getBottomAdCount();

                        adInfoStr += "&area:" + adInfo.getTotalAdRatio() + "&area_up:" + adInfo.getTopAdRatio() + "&area_middle:" + adInfo.getMiddleAdRatio() + "&area_down:" + adInfo.getBottomAdRatio();
                        span.setAttribute("ad_info", adInfoStr);
                        span.setAttribute("dim_7", adInfoStr);
                    }

                    span.setUrl(state2.getOriginUrl());
                    span.end();

                    span.toMap().toString();

                    // This is reached only when a tracer exists; without one, both the span and
                    // this stats report are skipped.
                    QualityDetectStats.report(state2, detectInfo);
                }

            }
        }
    }
}
