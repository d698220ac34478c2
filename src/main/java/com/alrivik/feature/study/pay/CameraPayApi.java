/*
 * Fetches commodity details and pre-creates pay orders, choosing per call between a direct HTTP
 * path and an mtop path based on ScanMemberInfoRequest.isHttpRequestEnabled(). The mtop listeners
 * unwrap a nested {data:{code,data}} body into Commodity or PreOrder; when mtop itself reports
 * failure they record diagnostics in a per-request stats map, report it through PayStatReporter,
 * and fall back to one HTTP POST of the same parameters. Each HTTP request runs through
 * postHttpRequest, which builds the JSON body, checks a {code,data} envelope, hands the inner data
 * to an endpoint-specific parser lambda, and resends on transport failure while retry is above
 * zero. The stats map is shared and mutated across the mtop listener, the fallback and every
 * retry, and every result reaches the caller through dispatchResponse.
 */
package com.alrivik.feature.study.pay;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.member.ScanMemberInfoRequest;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import camera.nodestat.CameraLog;
import mtopconfig.MtopInstanceHolder;
import app.sysinfo.ScreenUtil;
import app.util5.StringUtils2;
import urlsign.UrlSigner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class CameraPayApi {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Evaluated once at class initialization because it is static final, so toggling
     * CameraDevSettings afterwards does not change the host used by either request path.
     */
    private static final String BASE_URL = CameraDevSettings.isPubEnv() ? "https://pre-order-api.example" : "https://order-api.example";

    /**
     * @param commodityParams  查询商品参数
     */
    public static void fetchCommodity(@NonNull final CommodityParams commodityParams, @NonNull ValueCallback2<PayResponse<Commodity>> valueCallback) {
        // Moves the whole request, including parameter building and the path choice, off the
        // caller's thread; the result still arrives through dispatchResponse.
        ThreadManager.execute(
            () -> requestCommodityInfo(commodityParams, valueCallback)
        );
    }

    /**
     * Every success and failure in this class ends here, so callers always get onReceiveValue as a
     * task posted through ThreadManager.post rather than a direct call from the network callback.
     */
    private static <T> void dispatchResponse(final ValueCallback2<PayResponse<T>> valueCallback, final PayResponse<T> commodityResponse) {
        ThreadManager.post(
            2, () -> valueCallback.onReceiveValue(commodityResponse)
        );
    }

    /**
     * With fastjson's default serialization, entries whose value is null, such as logistics and
     * productExt, are left out of the returned string.
     */
    private static String toJsonString(HashMap<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        String data = jsonObject.toJSONString();
        return data;
    }

    /**
     * Runs synchronously on the calling thread until the network call is queued. The HTTP branch
     * starts with an empty stats map and retry 2, which gives up to three attempts; the mtop
     * branch tries mtop first and only falls back to HTTP, with retry 0, when mtop reports
     * failure.
     */
    public static void requestCommodityInfo(CommodityParams commodityParams, ValueCallback2<PayResponse<Commodity>> valueCallback) {
        if (ScanMemberInfoRequest.isHttpRequestEnabled()) {
            ThreadedPayCallback innerCallback = new ThreadedPayCallback(valueCallback);
            Logger2.assertTrue(commodityParams != null);
            Logger2.assertTrue(innerCallback != null);
            // The generated id is written back into the caller's params object, so a later call
            // with the same object reuses it. Stripping the four hyphens from the 36-character
            // UUID leaves 32 hex characters.
            if (TextUtils.isEmpty(commodityParams.getChid())) {
                commodityParams.chid = UUID.randomUUID().toString().replace("-", "");
            }

            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("bizId", commodityParams.bizId);
            mapParams.put("chid", commodityParams.getChid());
            mapParams.put("productId", commodityParams.productId);
            addCommonParams(mapParams);
            // Goes through requestCommodityHttp, which appends the query and signs the URL before
            // posting.
            requestCommodityHttp(BASE_URL + "/api/commodity/v1/commodity/info", mapParams, innerCallback, new HashMap<>(), 2);

        } else {

            ValueCallback2<PayResponse<Commodity>> innerCallback = new ThreadedPayResultCallback(valueCallback);
            Logger2.assertTrue(commodityParams != null);
            Logger2.assertTrue(innerCallback != null);
            if (TextUtils.isEmpty(commodityParams.getChid())) {
                commodityParams.chid = UUID.randomUUID().toString().replace("-", "");
            }

            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.sm.study.service.commodity");
            request.setVersion("1.0");
            request.setNeedEcode(false);
            request.setNeedSession(false);

            HashMap<String, String> headers = new HashMap();
            // Carries the product id and chid in a header as well as in the body, so both are
            // available even before the body is read.
            headers.put("EagleEye-UserData", String.format(Locale.CHINA, "product=%s&chid=%s", commodityParams.productId, commodityParams.getChid()));
            headers.put(" Content-Type", "application/json");

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("bizId", commodityParams.bizId);
            paramsMap.put("chid", commodityParams.getChid());
            paramsMap.put("productId", commodityParams.productId);
            addCommonParams(paramsMap);

            // paramsMap is kept after serialization because the HTTP fallback below posts the same
            // map, so both paths send the same keys.
            String data = toJsonString(paramsMap);

            CameraLog.info("CameraPay", "begin request commodity info \n %s", data);
            request.setData(data);
            // Created per request and captured by the listener. The mtop diagnostic fields added
            // on failure stay in it and appear in the later HTTP retry report; the http flag shows
            // which path produced the result.
            HashMap<String, String> stats = new HashMap();
            stats.put("api", request.getApiName());
            stats.put("http", String.valueOf(false));
            MtopBuilder builder = MtopInstanceHolder.getMtop().build(request, MtopInstanceHolder.getTtid());
            // retryTime(0) stops mtop from retrying itself; the only recovery is the HTTP fallback
            // in the last branch.
            builder.headers(headers).reqMethod(MethodEnum.POST).setJsonType(JsonTypeEnum.ORIGINALJSON).setSocketTimeoutMilliSecond(20000).setConnectionTimeoutMilliSecond(20000).retryTime(0);
            builder.addListener((MtopCallback.MtopFinishListener) (MtopFinishEvent event, Object context) -> {
                MtopResponse mtopResponse = event.getMtopResponse();
                // A null response is reported as FAIL_UNKNOWN with no HTTP fallback.
                if (mtopResponse == null) {
                    dispatchResponse(innerCallback, PayResponse.fail(PayResponse.Code.FAIL_UNKNOWN, "null_response", stats, null));
                } else if (mtopResponse.isApiSuccess() && mtopResponse.getBytedata() != null) {
                    try {
                        String bodyStr = new String(mtopResponse.getBytedata());
                        // Expected shape: {"data":{"code":0,"data":{...commodity...}}}. A missing
                        // code makes the unboxing into int throw, and the catch below turns that
                        // into FAIL_UNKNOWN.
                        JSONObject dataJson = JSON.parseObject(bodyStr).getJSONObject("data");
                        if (dataJson != null) {
                            int code = dataJson.getInteger("code");
                            JSONObject innerData = dataJson.getJSONObject("data");
                            // For example {"data":{"code":3,"data":{...}}} or {"data":{"code":0}}
                            // ends here as FAIL_BUSINESS_API, with the raw body as the message.
                            if (code != 0 || innerData == null) {
                                CameraLog.error("CameraPay", "commodity error business api code:%s ; msg:%s ; data:%s ",
                                        mtopResponse.getRetCode(), mtopResponse.getRetMsg(), bodyStr);
                                dispatchResponse(innerCallback, PayResponse.fail(PayResponse.Code.FAIL_BUSINESS_API, bodyStr, stats, null));
                                return;
                            }
                            Commodity commodity = JSON.parseObject(innerData.toJSONString(), Commodity.class);
                            if (commodity != null) {
                                CameraLog.info("CameraPay", "commodity success response code:%s ; msg:%s ; data:%s ",
                                        mtopResponse.getRetCode(), mtopResponse.getRetMsg(), bodyStr);
                                PayResponse<Commodity> commodityResponse = PayResponse.success(stats, commodity);
                                // Only mtop successes carry the raw body as their message; the
                                // HTTP parser lambda leaves it unset.
                                commodityResponse.setMessage(bodyStr);
                                dispatchResponse(innerCallback, commodityResponse);
                                return;
                            }
                        }
                        // Reached when the outer data object is missing or fastjson yields no
                        // Commodity; both are reported as FAIL_JSON_PARSE.
                        CameraLog.error("CameraPay", "commodity error parse code:%s ; msg:%s ; data:%s ",
                                mtopResponse.getRetCode(), mtopResponse.getRetMsg(), bodyStr);
                        dispatchResponse(innerCallback, PayResponse.fail(PayResponse.Code.FAIL_JSON_PARSE, bodyStr, stats, null));
                    } catch (Exception e) {
                        // Parse and unboxing exceptions are reported here with the stack trace as
                        // the message; like the other branches of a successful mtop call, this
                        // does not fall back to HTTP.
                        CameraLog.error("CameraPay", "commodity data error response  code:%s ; msg:%s ; exception:%s ",
                                mtopResponse.getRetCode(), mtopResponse.getRetMsg(), Log.getStackTraceString(e));
                        dispatchResponse(innerCallback, PayResponse.fail(PayResponse.Code.FAIL_UNKNOWN, Log.getStackTraceString(e), stats, null));
                    }
                } else {
                    CameraLog.error("CameraPay", "commodity api error response  code:%s ; msg:%s ;",
                            mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    // Recorded before reportMtopFailure so that report, and later the HTTP retry
                    // report, include the mtop return code, message and trace ids.
                    stats.put("mtop_ret_code", mtopResponse.getRetCode());
                    stats.put("mtop_ret_msg", mtopResponse.getRetMsg());
                    stats.put("mtop_response_code", String.valueOf(mtopResponse.getResponseCode()));
                    if (mtopResponse.getMtopStat() != null) {
                        stats.put("mtop_eagle_trace_id", mtopResponse.getMtopStat().eagleEyeTraceId);
                        stats.put("mtop_full_trace_id", mtopResponse.getMtopStat().fullTraceId);
                        stats.put("mtop_client_trace_id", mtopResponse.getMtopStat().clientTraceId);
                    }
                    PayStatReporter.reportMtopFailure(stats);
                    // mtop failed, fall back to http
                    stats.put("http", "true");
                    // Reuses paramsMap, which already holds the common params, and passes retry 0,
                    // so the fallback makes exactly one HTTP attempt.
                    requestCommodityHttp(BASE_URL + "/api/commodity/v1/commodity/info", paramsMap, innerCallback, stats, 0);
                }
            });
            builder.asyncRequest();
        }

    }

    /**
     * Re-entry point for a retry: each call builds a brand-new request with its own reqTime, so
     * req_time in the final report measures only the last attempt.
     */
    static <T> void requestWithRetry(String uri, HashMap<String, String> params, final Map<String, String> stats, final ValueCallback2<PayResponse<T>> valueCallback, final ValueCallback2<JSONObject> jsonCallback, final int retry) {
        postHttpRequest(uri, params, stats, valueCallback, jsonCallback, retry);
    }

    /**
     * http实现
     */
    private static <T2> void postHttpRequest(String uri, HashMap<String, String> paramsMap, final Map<String, String> stats, final ValueCallback2<PayResponse<T2>> valueCallback, final ValueCallback2<JSONObject> jsonCallback, final int retry) {
        // Captured per attempt and used for the delt values passed to
        // PayStatReporter.reportHttpRetry.
        final long reqTime = System.currentTimeMillis();
        final String url = uri;
        // Sent as a POST with a JSON content type and 20-second connect and read timeouts; the
        // body is attached through upload below.
        HttpRequestInfo.Builder builder = Http.get(url).connectTimeout(20000).readTimeout(20000).method("POST").contentType("application/json");

        // Copies paramsMap first, so the puts that follow overwrite any same-named keys from
        // addCommonParams: ve, sv, ut, kp, fr and cg in the body always come from here, and kp
        // uses getKp() instead of getKpParam().
        JSONObject jsonObject = new JSONObject();
        for (final Map.Entry<String, String> entry : paramsMap.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }

        jsonObject.put("ve", "10.0.0.141");
        jsonObject.put("sv", "release");
        jsonObject.put("ut", UtdidProvider.getUtdid(false));
        jsonObject.put("kp", CameraAccountManager.getInstance().getKp());

        jsonObject.put("fr", "android");
        jsonObject.put("cg", SoftInfo.getChGroup());
        // When es is blank, any bucket value already in paramsMap is sent unchanged; otherwise it
        // is replaced by the URL-encoded form.
        String es = ABTestHelper.getInstance().getDataIds();
        if (!StringUtils2.isBlank(es)) {
            jsonObject.put("bucket", URLEncoder.encode(es));
        }
        // A fresh UUID that keeps its hyphens is used only when paramsMap carries no chid.
        if (TextUtils.isEmpty(jsonObject.getString("chid"))) {
            jsonObject.put("chid", UUID.randomUUID().toString());
        }
        builder.upload(jsonObject.toJSONString().getBytes()).enqueue(new HttpCallback() {

            public void onResponseStart(HttpRequest request, HttpResponse response) {
            }

            public boolean onRedirect(HttpRequest request, String redirectLocation) {
                return false;
            }

            // Failures found here are not retried: retry only happens in onFailure. Each failure
            // branch sets http_exp, delivers a failure and reports a result label; the success
            // branch delivers nothing itself and relies on jsonCallback to build and dispatch the
            // typed response.
            public void onBodyReceived(HttpRequest request, HttpResponse response) {
                long delt = System.currentTimeMillis() - reqTime;
                stats.put("http_callback", "receive");
                if (response == null) {
                    stats.put("http_exp", "null_response");
                    PayResponse commodityResponse = PayResponse.fail(PayResponse.Code.FAIL_HTTP, "response_empty", stats, null);
                    deliverResponse(valueCallback, commodityResponse);
                    PayStatReporter.reportHttpRetry(stats, delt, "fail");
                    return;
                }
                byte[] data = response.data();
                if (data == null || data.length == 0) {
                    stats.put("http_exp", "null_data");
                    PayResponse commodityResponse = PayResponse.fail(PayResponse.Code.FAIL_HTTP, "null_data", stats, null);
                    deliverResponse(valueCallback, commodityResponse);
                    PayStatReporter.reportHttpRetry(stats, delt, "error_content");
                    return;
                }

                String bodyStr = new String(data);
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(bodyStr);
                } catch (Exception e) {
                    jsonObject = null;
                }
                // Covers both an unparsable body and a body that parses to null.
                if (jsonObject == null) {
                    stats.put("http_exp", "null_response_json");
                    PayResponse commodityResponse = PayResponse.fail(PayResponse.Code.FAIL_BUSINESS_API, bodyStr, stats, null);
                    deliverResponse(valueCallback, commodityResponse);
                    PayStatReporter.reportHttpRetry(stats, delt, "error_content");
                    return;
                }

                // The HTTP body is the business envelope itself, {code, data}, one level shallower
                // than the mtop body. A missing or unreadable code is reported as error_json.
                Integer code = null;
                JSONObject dataJson = null;
                try {
                    code = jsonObject.getInteger("code");
                    dataJson = jsonObject.getJSONObject("data");
                } catch (Exception e) {
                    // handled below as error_json
                }
                // {"code":0,"data":{...}} passes; {"code":2,"data":{...}} or {"code":0} without
                // data is reported as FAIL_BUSINESS_API with the raw body.
                if (code == null || code != 0 || dataJson == null) {
                    stats.put("http_exp", "error_json");
                    PayResponse commodityResponse = PayResponse.fail(PayResponse.Code.FAIL_BUSINESS_API, bodyStr, stats, null);
                    deliverResponse(valueCallback, commodityResponse);
                    PayStatReporter.reportHttpRetry(stats, delt, "error_content");
                    return;
                }

                //已经解析完毕，上层只需要解析data
                if (jsonCallback != null) {
                    // dataJson is the inner object only, so the endpoint lambdas parse it directly
                    // into Commodity or PreOrder.
                    jsonCallback.onReceiveValue(dataJson);
                }
                // Reported as success once the envelope checks pass, even if the lambda then fails
                // to build the typed object.
                PayStatReporter.reportHttpRetry(stats, delt, "success");
            }

            public void onFailure(HttpRequest request, HttpException exception) {
                // With an initial retry of 2, three straight failures run as retry 2, then 1, then
                // 0, and only the third delivers FAIL_HTTP.
                if (retry > 0) {
                    // Overwritten on each retry, so after the three-failure sequence the final
                    // report carries try_index "1".
                    stats.put("try_index", "" + retry);
                    requestWithRetry(uri, paramsMap, stats, valueCallback, jsonCallback, retry - 1);
                    return;
                }

                long delt = System.currentTimeMillis() - reqTime;
                // A null exception is recorded as an empty string, so http_exp is still present in
                // the report.
                stats.put("http_exp", exception != null ? exception.toString() : "");
                stats.put("http_callback", "fail");
                PayResponse commodityResponse = PayResponse.fail(PayResponse.Code.FAIL_HTTP, Log.getStackTraceString(exception), stats, null);
                deliverResponse(valueCallback, commodityResponse);
                PayStatReporter.reportHttpRetry(stats, delt, "fail");


            }

            // A cancel is delivered as FAIL_HTTP with message "cancel" and is never retried,
            // whatever retry holds.
            public void onCancel(HttpRequest request) {
                long delt = System.currentTimeMillis() - reqTime;
                PayResponse commodityResponse = PayResponse.fail(PayResponse.Code.FAIL_HTTP, "cancel", stats, null);
                deliverResponse(valueCallback, commodityResponse);
                stats.put("http_callback", "cancel");
                stats.put("http_exp", "cancel");
                PayStatReporter.reportHttpRetry(stats, delt, "cancel");
            }

        });
    }


    /**
     * Package-level entry used by the HTTP callbacks; it only forwards to dispatchResponse.
     */
    static <T> void deliverResponse(final ValueCallback2<PayResponse<T>> valueCallback, final PayResponse<T> commodityResponse) {
        dispatchResponse(valueCallback, commodityResponse);
    }

    /**
     * Overwrites existing keys in the given map. bucket is stored as returned, not URL-encoded,
     * unlike the non-blank bucket written in postHttpRequest.
     */
    private static void addCommonParams(HashMap<String, String> paramsMap) {
        paramsMap.put("ve", "10.0.0.141");
        paramsMap.put("sv", "release");
        paramsMap.put("ut", UtdidProvider.getUtdid(false));
        paramsMap.put("kp", CameraAccountManager.getInstance().getKpParam());
        // cg and fr come from UrlSigner here; on the HTTP path they are replaced in the body by
        // postHttpRequest's own values.
        paramsMap.put("cg", UrlSigner.getParamValue("cg", true, true));
        paramsMap.put("fr", UrlSigner.getParamValue("fr", true, true));
        paramsMap.put("bucket", ABTestHelper.getInstance().getDataIds());
        try {
            paramsMap.put("ip", ScreenUtil.getIpAddress());
        } catch (Exception e) {
            // the ip is optional
        }
    }

    private static void requestCommodityHttp(String uri, HashMap<String, String> paramsMap, ValueCallback2<PayResponse<Commodity>> valueCallback, Map<String, String> stats, int retry) {

        CameraLog.info("CameraPay", "begin http request commodity info %s \n %s", uri, paramsMap);
        String url = uri;
        // The query is assigned before fillParams runs, so if signing throws, the request still
        // goes out with the unsigned query appended.
        try {
            url = url + "?uc_param_str=kputfrprmimtve";
            url = UrlSigner.fillParams(url, true, false);
        } catch (Exception e) {
            // keep the url built so far
        }

        // Turns the envelope's data object into a Commodity; when fastjson yields null it is
        // reported as FAIL_JSON_PARSE with the data JSON as the message.
        postHttpRequest(url, paramsMap, stats, valueCallback, jsonObject -> {
            String data = jsonObject.toJSONString();
            Commodity commodity = JSON.parseObject(data, Commodity.class);
            if (commodity != null) {
                CameraLog.info("CameraPay", "HTTP: commodity success response  data:%s ", data);
                PayResponse<Commodity> commodityResponse = PayResponse.success(stats, commodity);
                dispatchResponse(valueCallback, commodityResponse);
            } else {
                CameraLog.info("CameraPay", "HTTP: commodity fail response  data:%s ", data);
                PayResponse<Commodity> commodityResponse = PayResponse.fail(PayResponse.Code.FAIL_JSON_PARSE, data, stats, null);
                dispatchResponse(valueCallback, commodityResponse);
            }
        }, retry);
    }

    /**
     * Unlike fetchCommodity, nothing here moves the work to another thread: parameter building and
     * logging run on the caller's thread until the request is queued. The two branches mirror
     * requestCommodityInfo: HTTP with retry 2, or mtop with a single HTTP fallback.
     */
    public static void precreateOrder(final PreOrderParams preOrderParams, ValueCallback2<PayResponse<PreOrder>> callback) {
        if (ScanMemberInfoRequest.isHttpRequestEnabled()) {
            ThreadedPayFinishCallback innerCallback = new ThreadedPayFinishCallback(callback);
            Logger2.assertTrue(preOrderParams != null);
            Logger2.assertTrue(innerCallback != null);
            // The generated 32-character id is stored on preOrderParams, so it is reused if the
            // same object is submitted again.
            if (TextUtils.isEmpty(preOrderParams.getChid())) {
                preOrderParams.chid = UUID.randomUUID().toString().replace("-", "");
            }


            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("platform", "ANDROID");
            mapParams.put("bizId", preOrderParams.bizId);
            mapParams.put("chid", preOrderParams.getChid());
            mapParams.put("productId", preOrderParams.productId);
            mapParams.put("payType", "001");
            // Null values are kept in the map but dropped by fastjson when the body JSON is
            // serialized.
            mapParams.put("logistics", null);
            // checkCreated defaults to true in PreOrderParams, so it is sent as "true" unless
            // setCheckCreated(false) was called.
            mapParams.put("checkCreated", preOrderParams.checkCreated ? "true" : "false");
            mapParams.put("productExt", null);
            addCommonParams(mapParams);
            addCommonParams(mapParams);
            // Pre-order HTTP posts to the plain URI: requestPreOrderHttp adds no query string and
            // no URL signing.
            requestPreOrderHttp(BASE_URL + "/api/payorder/v1/precreate", mapParams, innerCallback, new HashMap<>(), 2);

            // Returning here keeps the mtop branch below from also sending the request.
            return;
        }

        ValueCallback2<PayResponse<PreOrder>> innerCallback = new ThreadedPaySuccessCallback(callback);
        Logger2.assertTrue(preOrderParams != null);
        Logger2.assertTrue(innerCallback != null);
        if (TextUtils.isEmpty(preOrderParams.getChid())) {
            preOrderParams.chid = UUID.randomUUID().toString().replace("-", "");
        }

        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.sm.order.service.precreate");
        request.setVersion("1.0");
        request.setNeedEcode(false);
        request.setNeedSession(false);


        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("platform", "ANDROID");
        paramsMap.put("bizId", preOrderParams.bizId);
        paramsMap.put("chid", preOrderParams.getChid());
        paramsMap.put("productId", preOrderParams.productId);
        paramsMap.put("payType", "001");
        paramsMap.put("logistics", null);
        paramsMap.put("checkCreated", preOrderParams.checkCreated ? "true" : "false");
        paramsMap.put("productExt", null);
        addCommonParams(paramsMap);
        String data = toJsonString(paramsMap);
        CameraLog.info("CameraPay", "begin request pre create order \n %s", data);
        request.setData(data);

        HashMap<String, String> headers = new HashMap();
        headers.put(" Content-Type", "application/json");

        // Unlike the commodity stats, no http key is set here or on fallback, so pre-order reports
        // cannot be split by path through that field.
        HashMap<String, String> stats = new HashMap();
        stats.put("api", request.getApiName());
        MtopBuilder builder = MtopInstanceHolder.getMtop().build(request, MtopInstanceHolder.getTtid());
        builder.headers(headers).reqMethod(MethodEnum.POST).setJsonType(JsonTypeEnum.ORIGINALJSON).setSocketTimeoutMilliSecond(20000).setConnectionTimeoutMilliSecond(20000).retryTime(0);
        builder.addListener((MtopCallback.MtopFinishListener) (MtopFinishEvent event, Object context) -> {
            MtopResponse mtopResponse = event.getMtopResponse();
            // A null response is reported as FAIL_UNKNOWN, as in the commodity listener.
            if (mtopResponse == null) {
                dispatchResponse(innerCallback, PayResponse.fail(PayResponse.Code.FAIL_UNKNOWN, "null_response", stats, null));
            } else if (mtopResponse.isApiSuccess() && mtopResponse.getBytedata() != null) {
                try {
                    String bodyStr = new String(mtopResponse.getBytedata());
                    JSONObject bodyJson = JSON.parseObject(bodyStr);
                    // A body that does not parse to an object makes this call throw, and the catch
                    // reports FAIL_UNKNOWN.
                    if (bodyJson.getJSONObject("data") != null) {
                        JSONObject dataJson = bodyJson.getJSONObject("data");
                        // A missing code fails the unboxing and lands in the catch rather than the
                        // business-failure branch.
                        int code = dataJson.getInteger("code");
                        JSONObject innerData = dataJson.getJSONObject("data");
                        if (code != 0 || innerData == null) {
                            CameraLog.error("CameraPay", "preorder error business api code:%s ; msg:%s ; data:%s ",
                                    mtopResponse.getRetCode(), mtopResponse.getRetMsg(), bodyStr);
                            PayResponse<PreOrder> failResponse = PayResponse.fail(PayResponse.Code.FAIL_BUSINESS_API, bodyStr, stats,
                                    null);
                            dispatchResponse(innerCallback, failResponse);
                            return;
                        }
                        // Only reached with code 0 and a non-null inner data object; a null parse
                        // result falls through to FAIL_JSON_PARSE.
                        PreOrder preOrder = JSON.parseObject(innerData.toJSONString(), PreOrder.class);
                        if (preOrder != null) {
                            CameraLog.info("CameraPay", "preorder success response code:%s ; msg:%s ; data:%s ",
                                    mtopResponse.getRetCode(), mtopResponse.getRetMsg(), bodyStr);
                            PayResponse<PreOrder> payResponse = PayResponse.success(stats, preOrder);
                            payResponse.setMessage(bodyStr);
                            dispatchResponse(innerCallback, payResponse);
                            return;
                        }
                    }
                    CameraLog.error("CameraPay", "preorder error parse code:%s ; msg:%s ; data:%s ",
                            mtopResponse.getRetCode(), mtopResponse.getRetMsg(), bodyStr);
                    dispatchResponse(innerCallback, PayResponse.fail(PayResponse.Code.FAIL_JSON_PARSE, bodyStr, stats, null));
                } catch (Exception e) {
                    CameraLog.error("CameraPay", "preorder data error response  code:%s ; msg:%s ; exception:%s ",
                            mtopResponse.getRetCode(), mtopResponse.getRetMsg(), Log.getStackTraceString(e));
                    dispatchResponse(innerCallback, PayResponse.fail(PayResponse.Code.FAIL_UNKNOWN, Log.getStackTraceString(e), stats, null));
                }
            } else {
                CameraLog.error("CameraPay", "preorder api error response  code:%s ; msg:%s ;", mtopResponse.getRetCode(),
                        mtopResponse.getRetMsg());
                stats.put("mtop_ret_code", mtopResponse.getRetCode());
                stats.put("mtop_ret_msg", mtopResponse.getRetMsg());
                stats.put("mtop_response_code", String.valueOf(mtopResponse.getResponseCode()));
                if (mtopResponse.getMtopStat() != null) {
                    stats.put("mtop_eagle_trace_id", mtopResponse.getMtopStat().eagleEyeTraceId);
                    stats.put("mtop_full_trace_id", mtopResponse.getMtopStat().fullTraceId);
                    stats.put("mtop_client_trace_id", mtopResponse.getMtopStat().clientTraceId);
                }
                // After reporting, the next call resends the same paramsMap over HTTP with retry
                // 0, so the fallback gets a single attempt, and the diagnostic fields travel with
                // stats into its report.
                PayStatReporter.reportMtopFailure(stats);
                // mtop failed, fall back to http
                requestPreOrderHttp(BASE_URL + "/api/payorder/v1/precreate", paramsMap, innerCallback, stats, 0);
            }
        });
        builder.asyncRequest();

    }

    /**
     * Posts to uri exactly as given and parses the envelope's data object into a PreOrder; success
     * responses carry no message.
     */
    private static void requestPreOrderHttp(String uri, @NonNull HashMap<String, String> paramsMap, ValueCallback2<PayResponse<PreOrder>> valueCallback, Map<String, String> stats, int retry) {
        CameraLog.info("CameraPay", "begin http request pre create order %s \n %s", uri, paramsMap);
        postHttpRequest(uri, paramsMap, stats, valueCallback, jsonObject -> {
            String data = jsonObject.toJSONString();
            PreOrder preOrder = JSON.parseObject(data, PreOrder.class);
            if (preOrder != null) {
                CameraLog.info("CameraPay", "HTTP: pre_create success response  data:%s ", data);
                PayResponse<PreOrder> payResponse = PayResponse.success(stats, preOrder);
                dispatchResponse(valueCallback, payResponse);
            } else {
                CameraLog.info("CameraPay", "HTTP: pre_create fail response  data:%s ", data);
                PayResponse<PreOrder> payResponse = PayResponse.fail(PayResponse.Code.FAIL_JSON_PARSE, data, stats, null);
                dispatchResponse(valueCallback, payResponse);
            }
        }, retry);
    }


    /**
     * Request input for commodity lookups. chid has no setter, so it is only filled in by
     * requestCommodityInfo, which can write the private field because it is the enclosing class.
     */
    public static class CommodityParams {
        @Nullable
        private String chid;

        private String bizId;

        private String productId;


        /**
         * Logs an assertion through Logger2 on an empty id but still stores it.
         */
        public void setBizId(@NonNull String bizId) {
            Logger2.assertFalse(TextUtils.isEmpty(bizId));
            this.bizId = bizId;
        }


        public void setProductId(@NonNull String productId) {
            Logger2.assertFalse(TextUtils.isEmpty(productId));
            this.productId = productId;
        }

        @Nullable
        public String getChid() {
            return chid;
        }
    }

    /**
     * Pre-order input; its setters do no emptiness checks, unlike CommodityParams, and chid is
     * filled in by precreateOrder when empty.
     */
    public static class PreOrderParams {
        @Nullable
        private String chid;
        @NonNull
        private String bizId;
        @NonNull
        private String productId;
        private boolean checkCreated = true;


        public void setBizId(@NonNull String bizId) {

            this.bizId = bizId;
        }


        public void setProductId(@NonNull String productId) {
            this.productId = productId;
        }


        @Nullable
        public String getChid() {
            return chid;
        }

        public void setCheckCreated(boolean checkCreated) {
            this.checkCreated = checkCreated;
        }
    }

}
