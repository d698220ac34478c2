/*
 * Fetches membership info for the logged-in account over one of two transports chosen by a config
 * switch: a signed JSON POST to ORDER_HOST, or an mtop API call. Every outcome reaches
 * MemberInfoCallback.onResult(code, data, params): code 0 carries the data, and any other code
 * marks a failure or a server code. The mtop path first makes sure a service ticket exists, falls
 * back to HTTP when the API reports failure, and can refresh the ticket once on server code 2001.
 * The HTTP path retries itself on transport failure. One params map travels through every attempt,
 * collecting trace and error fields for the stat reports.
 */
package com.alrivik.feature.study.main.member;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;

import camera.member.FallbackRequestTask;
import camera.member.MemberInfoCallback;
import camera.member.MemberStatReporter;
import camera.member.RetryAfterLoginCallback;
import camera.member.TicketCallback;

import logging.Logger2;
import mtopconfig.MtopInstanceHolder;
import app.util5.StringUtils2;
import urlsign.UrlSigner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class ScanMemberInfoRequest {

    /**
     * The host is chosen once, during class initialization, from the dev setting; changing the
     * setting later does not change the host in the same process.
     */
    private static final String ORDER_HOST = CameraDevSettings.isPubEnv() ? "https://pre-member-order.example" : "https://member-order-api.example";

    /**
     * With a null callback this sends nothing at all. A logged-out user gets code 6 before any
     * network call.
     */
    public void requestMemberInfo(boolean isGrant, boolean getOp, MemberInfoCallback callback, boolean supportSvip, boolean withRetryAfterException) {
        // 通过 CMS开关 控制接口请求使用 http 还是 mtop 网络方式
        if (isHttpRequestEnabled()) {
            // On this path supportSvip is passed on as useUcServer, and withRetryAfterException
            // has no effect.
            if (callback != null) {
                // 登录状态判断
                if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                    callback.onResult(6, null, null);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // Starts retryCount at 0, so up to three HTTP attempts are made from this entry.
                requestMemberInfoByHttp(params, isGrant, getOp, callback, 0, supportSvip);
            }
            return;
        }
        if (callback != null) {
            // 登录状态判断
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                callback.onResult(6, null, null);
                return;
            }
            Map<String, String> params = new HashMap<>();
            // The task captures every argument, so the same request can run now or later, once a
            // ticket arrives.
            FallbackRequestTask task = new FallbackRequestTask(this, isGrant, getOp, params, callback, withRetryAfterException, supportSvip);
            // 查询权益
            // 获取账号信息
            String serviceTicket = CameraAccountManager.getInstance().getServiceTicket();
            // A blank ticket is fetched first, and TicketCallback holds the task until the fetch
            // answers.
            if (!StringUtils2.isBlank(serviceTicket)) {
                // 直接请求接口
                task.run();
            } else {
                // 刷新ticket后再请求接口
                CameraAccountManager.getInstance().fetchServiceTicket(new TicketCallback(task), false);
            }
        }
    }

    /**
     * Maps the mtop outcome to result codes: a null response gives 1, an API failure falls back to
     * HTTP, an empty body gives 2, an unparseable body gives 4, a missing envelope gives 5, a
     * payload gives 0, and anything else gives the server's own code.
     */
    public static void onMemberInfoResponse(ScanMemberInfoRequest scanMemberInfoRequest, MemberInfoCallback callback, Map params, boolean isGrant, boolean getOp, boolean supportSvip, boolean withRetryAfterException, MtopFinishEvent event, Object o) {
        MtopResponse response = event.getMtopResponse();
        if (response == null) {
            // 网络错误
            callback.onResult(1, null, null);
            return;
        }
        if (!response.isApiSuccess()) {
            // 请求失败
            params.put("mtop_ret_code", response.getRetCode());
            params.put("mtop_ret_msg", response.getRetMsg());
            params.put("mtop_response_code", String.valueOf(response.getResponseCode()));
            if (response.getMtopStat() != null) {
                params.put("mtop_eagle_trace_id", response.getMtopStat().eagleEyeTraceId);
                params.put("mtop_full_trace_id", response.getMtopStat().fullTraceId);
                params.put("mtop_client_trace_id", response.getMtopStat().clientTraceId);
            }
            // 进行打点
            HashMap<String, String> statParams = new HashMap<>();
            // Copying into a new map means fields the HTTP fallback adds to params later do not
            // change this event.
            if (!params.isEmpty()) {
                statParams.putAll(params);
            }
            StatAgent2.onEvent(null, 19999, "camera_member_mtop_fail", null, statParams);
            // mtop 失败 兜底 http 请求
            scanMemberInfoRequest.requestMemberInfoByHttp(params, isGrant, getOp, callback, 0, supportSvip);
            return;
        }
        if (response.getBytedata() == null) {
            // api 请求成功但是没有数据
            callback.onResult(2, null, null);
            return;
        }
        byte[] variable = response.getBytedata();
        // 拿到 api 返回的数据 解析一下
        ScanMemberResult scanMemberResult;
        try {
            // new String(byte[]) decodes with the platform default charset.
            scanMemberResult = JSON.parseObject(new String(variable), ScanMemberResult.class);
        } catch (Throwable e) {
            e.toString();
            scanMemberResult = null;
        }
        if (scanMemberResult == null) {
            // 解析失败
            callback.onResult(4, null, null);
            return;
        }
        if (scanMemberResult.data == null) {
            // 没有权益数据
            callback.onResult(5, null, null);
            return;
        }
        // scanMemberResult.data is the envelope carrying code; its data field is the actual
        // membership payload.
        if (scanMemberResult.data.data != null) {
            // 有效响应
            callback.onResult(0, scanMemberResult.data.data, null);
        } else {
            // With retry disabled, every server code is passed straight through, 2001 included.
            if (!withRetryAfterException) {
                // 不需要重试，直接回调错误码
                callback.onResult(scanMemberResult.data.code, null, null);
                return;
            }
            // 登录失效
            if (scanMemberResult.data.code == 2001) {
                // 刷新ticket
                CameraAccountManager.getInstance().fetchServiceTicket(new RetryAfterLoginCallback(scanMemberInfoRequest, isGrant, getOp, callback, supportSvip), false);
            } else {
                callback.onResult(scanMemberResult.data.code, null, null);
            }
        }
    }

    /**
     * Each attempt gets 10 s for connect and 10 s for socket reads, with the library's own
     * retryTime(5). The listener hands the finish event to onMemberInfoResponse together with
     * every captured argument.
     */
    public static void requestMemberInfoByMtop(ScanMemberInfoRequest scanMemberInfoRequest, boolean isGrant, boolean getOp, Map params, MemberInfoCallback callback, boolean supportSvip, boolean withRetryAfterException) {
        Mtop mtop = MtopInstanceHolder.getMtop();
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.sm.order.service.member.getMemberInfo");
        request.setVersion("1.0");
        request.setNeedEcode(false);
        request.setNeedSession(false);
        // buildCommonParams also writes a fresh chid into params. An HTTP fallback calls it again
        // and overwrites chid, so the stats show the latest attempt's id.
        JSONObject requestData = scanMemberInfoRequest.buildCommonParams(params);
        requestData.put("isGrant", isGrant);
        requestData.put("getOp", getOp);
        request.setData(requestData.toJSONString());
        mtop.build(request, MtopInstanceHolder.getTtid())
            .setConnectionTimeoutMilliSecond(10 * 1000)
            .setSocketTimeoutMilliSecond(10 * 1000)
            .retryTime(5)
            .addListener((MtopCallback.MtopFinishListener) (mtopFinishEvent, o) -> onMemberInfoResponse(scanMemberInfoRequest, callback, params, isGrant, getOp, supportSvip, withRetryAfterException, mtopFinishEvent, o))
            .asyncRequest();
    }

    /**
     * A static entry point that re-enters the private HTTP method with an explicit retry count.
     */
    static void retryMemberInfoHttp(ScanMemberInfoRequest scanMemberInfoRequest, Map params, boolean isGrant, boolean getOp, MemberInfoCallback callback, int retryCount, boolean useUcServer) {
        scanMemberInfoRequest.requestMemberInfoByHttp(params, isGrant, getOp, callback, retryCount, useUcServer);
    }

    /**
     * Builds the common body fields. bucket is URL-encoded and added only when non-blank. A new
     * random chid is made on each call and written to both the body and params (when params is
     * non-null), which ties the stats to this exact request.
     */
    private JSONObject buildCommonParams(Map<String, String> params) {
        JSONObject data = new JSONObject();
        data.put("ve", "10.0.0.141");
        data.put("sv", "release");
        String utdid = UtdidProvider.getUtdid(false);
        data.put("ut", utdid);
        String uid = CameraAccountManager.getInstance().getUid();
        data.put("kp", uid);
        data.put("fr", "android");
        data.put("cg", SoftInfo.getChGroup());
        String bucket = ABTestHelper.getInstance().getDataIds();
        if (!StringUtils2.isBlank(bucket)) {
            data.put("bucket", URLEncoder.encode(bucket));
        }
        String chid = UUID.randomUUID().toString();
        if (params != null) {
            params.put("chid", chid);
        }
        data.put("chid", chid);
        return data;
    }

    /**
     * This needs an exact "1", unlike isCameraVipEnabled, which ignores case; a missing value
     * defaults to HTTP.
     */
    public static boolean isHttpRequestEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("cd_member_info_request_use_http", "1"));
    }

    private void requestMemberInfoByHttp(Map<String, String> params, boolean isGrant, boolean getOp, MemberInfoCallback callback, int retryCount, boolean useUcServer) {
        Logger2.info("ScanMemberInfoRequest", "HTTP: start camera member response request ");
        long startTime = System.currentTimeMillis();
        String host = ORDER_HOST;
        // The new path is the default unless the config value is something other than "1".
        String path = "1".equals(CMSService.getInstance().getParamConfig("cd_member_info_request_use_new_path", "1")) ? "/api/dTUYf/Mtydd" : "/api/member/v1/memberInfo";
        String url = host + path + "?uc_param_str=kputfrprmimtve";
        try {
            // If signing throws, the exception is dropped and the unsigned URL is sent.
            url = UrlSigner.sign(url, true, false);
        } catch (Exception e) {}
        // The builder starts from Http.get but is switched to POST with a JSON body below.
        HttpRequestInfo.Builder request = Http.get(url)
            .connectTimeout(10 * 1000)
            .readTimeout(10 * 1000);
        request = request.method("POST")
            .contentType("application/json");
        // A null map is replaced here, so the callbacks below always have a map to write into;
        // retries pass this same map on.
        if (params == null) {
            params = new HashMap<>();
        }
        JSONObject requestData = buildCommonParams(params);
        // requestCount is the 1-based number of this attempt: retryCount 0 gives attempt 1.
        final int requestCount = retryCount + 1;
        requestData.put("isGrant", isGrant);
        requestData.put("getOp", getOp);
        // When useUcServer is false, the supportSvip key is left out of the body rather than sent
        // as false.
        if (useUcServer) {
            requestData.put("supportSvip", true);
        }
        request = request.upload(requestData.toJSONString().getBytes());
        CameraAccountManager.getInstance().getServiceTicket();
        final Map finalParams = params;
        request.addHeader("X-D-TOKEN", null).enqueue(new HttpCallback() {
            @Override
            public void onResponseStart(HttpRequest httpRequest, HttpResponse httpResponse) {

            }

            @Override
            public void onBodyReceived(HttpRequest httpRequest, HttpResponse response) {
                // The duration covers only this attempt, not the time since the first attempt.
                long reqDuration = System.currentTimeMillis() - startTime;
                int requestNum = requestCount;
                MemberInfoCallback localCallback = callback;
                Map localParams = finalParams;
                if (response != null) {
                    byte[] respData = response.data();
                    // None of the body outcomes retry: an empty or null body gives 7 with params,
                    // a parse failure gives 4, and a missing payload gives 5. Only the success
                    // branch reports "success"; every other outcome reaches the "error_content"
                    // report.
                    if (respData != null && respData.length != 0) {
                        ScanMemberResult.ScanMemberData scanMemberData;
                        try {
                            // The HTTP body is parsed directly as ScanMemberData, one level
                            // shallower than the mtop path, which parses ScanMemberResult.
                            scanMemberData = JSON.parseObject(new String(respData), ScanMemberResult.ScanMemberData.class);
                        } catch (Throwable e) {
                            e.toString();
                            scanMemberData = null;
                        }
                        if (scanMemberData == null) {
                            // 解析失败
                            localCallback.onResult(4, null, null);
                        } else if (scanMemberData.data != null) {
                            // 有效响应
                            localCallback.onResult(0, scanMemberData.data, null);
                            MemberStatReporter.report(localParams, reqDuration, "success", requestNum);
                            return;
                        } else {
                            // 返回数据为空
                            localCallback.onResult(5, null, null);
                        }
                    } else {
                        localParams.put("http_callback", "receive");
                        localParams.put("http_exp", "null_data");
                        if (localCallback != null) {
                            localCallback.onResult(7, null, localParams);
                        }
                    }
                } else {
                    localParams.put("http_callback", "receive");
                    localParams.put("http_exp", "null_response");
                    if (localCallback != null) {
                        localCallback.onResult(7, null, localParams);
                    }
                }
                // 上报日志
                MemberStatReporter.report(localParams, reqDuration, "error_content", requestNum);
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpException exception) {
                long requestTime = System.currentTimeMillis() - startTime;
                // 失败，判断一下次数，达到三次不再重试
                String exString = exception != null ? exception.toString() : "";
                final Map failParams = finalParams;
                // failParams is the shared map, so each failed attempt overwrites these keys. The
                // final callback therefore sees the last exception and a req_count of 3.
                failParams.put("http_exp", exString);
                failParams.put("http_callback", "fail");
                failParams.put("req_count", String.valueOf(requestCount));
                MemberStatReporter.report(failParams, requestTime, "fail", requestCount);
                // Trace: attempt 1 fails (1 < 3) and is retried with retryCount 1, which becomes
                // attempt 2. That fails too and is retried with retryCount 2, which becomes
                // attempt 3. When attempt 3 fails, 3 < 3 is false, so the callback gets code 7.
                if (requestCount < 3) {
                    // 开始进行重试
                    Logger2.info("ScanMemberInfoRequest", "HTTP: request camera member fail %s, retry %d ", exception != null ? exception.toString() : "", requestCount);
                    final ScanMemberInfoRequest outer = ScanMemberInfoRequest.this;
                    final Map retryParams = finalParams;
                    final boolean retryIsGrant = isGrant;
                    final boolean retryGetOp = getOp;
                    final MemberInfoCallback retryCallback = callback;
                    final int retryRequestCount = requestCount;
                    final boolean finalUseUcServer = useUcServer;
                    // The retry is issued at once from inside the failure callback, with no delay.
                    retryMemberInfoHttp(outer, retryParams, retryIsGrant, retryGetOp, retryCallback, retryRequestCount, finalUseUcServer);
                } else {
                    Logger2.info("ScanMemberInfoRequest", "HTTP: request camera member final fail");
                    // 兜底回调
                    if (callback != null) {
                        callback.onResult(7, null, failParams);
                    }
                }
            }

            @Override
            public boolean onRedirect(HttpRequest httpRequest, String location) {
                return false;
            }

            @Override
            public void onCancel(HttpRequest httpRequest) {
                // A cancel is never retried; it ends with code 7 and a "cancel" stat report.
                long requestTime = System.currentTimeMillis() - startTime;
                final Map cancelParams = finalParams;
                cancelParams.put("http_callback", "cancel");
                cancelParams.put("http_exp", "cancel");
                Logger2.info("ScanMemberInfoRequest", "HTTP: request camera member final cancel");
                // 兜底回调
                if (callback != null) {
                    callback.onResult(7, null, cancelParams);
                }
                MemberStatReporter.report(cancelParams, requestTime, "cancel", requestCount);
            }
        });
    }
}
