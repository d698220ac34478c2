/*
 * Builds and sends the post-info request to the activation server's /v4/sdkPostInfo path, and
 * reports both the outgoing payload and the parsed reply to an optional
 * Bridge.ChannelPostInfoHandler. Each constructor attaches any extra headers from the bridge's
 * header fetcher. buildRequest assembles the body from the host package map, device, SDK, service
 * and referrer data, and stamps the start time. onRequest turns that body into a RequestInfo for
 * the handler, parseResponseString decodes the JSON reply, and onResult passes on a PostInfoResult
 * whose costTime is measured from the stamp taken in buildRequest.
 */
package com.uc.channelsdk.activation.business.reqeust;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.activation.export.PostInfoResult;
import com.uc.channelsdk.activation.export.RequestInfo;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdditionalServerRequest extends AbsServerRequest<ProtocolField.AdditionalRequest, ProtocolField.AdditionalInfoResponse> {
    private final String sessionToken;
    /**
     * Sent as body.requestType; only the context-only constructor assigns it.
     */
    private String requestType;

    /**
     * Uptime in milliseconds, stamped by buildRequest and subtracted in onResult to give costTime.
     */
    private long requestStartTime;
    /**
     * Optional receiver for onRequest and onResult; when it is null, both callbacks do nothing.
     */
    private Bridge.ChannelPostInfoHandler postInfoHandler;

    /**
     * With no handler, onRequest and onResult report nothing; the token and type are fixed here
     * for every body this instance builds.
     */
    public AdditionalServerRequest(Context context) {
        super(context);
        setRetryTimes(2);
        sessionToken = "";
        requestType = "2";
        addExtraHeaders();
    }

    public AdditionalServerRequest(Context context, String sessionToken, Bridge.ChannelPostInfoHandler postInfoHandler) {
        super(context);
        setRetryTimes(2);
        this.sessionToken = sessionToken;
        this.postInfoHandler = postInfoHandler;
        addExtraHeaders();
    }

    /**
     * Asks the bridge's header fetcher, if one is registered, for headers keyed to the device id
     * and this endpoint path, and adds each returned entry to the request. The id comes from the
     * "utdid" package value and falls back to "utUtdid" when that is null or empty. A null or
     * empty header map adds nothing.
     */
    private void addExtraHeaders() {
        Bridge.IExtraHeaderFetcher extraHeaderFetcher = Bridge.getInstance().getExtraHeaderFetcher();
        if (extraHeaderFetcher != null) {
            String utdid = Bridge.getInstance().getPackageInfo("utdid");
            if (TextUtils.isEmpty(utdid)) {
                utdid = Bridge.getInstance().getPackageInfo("utUtdid");
            }

            Map<String, String> headers = extraHeaderFetcher.getExtraHeaderMap(utdid, "/v4/sdkPostInfo");
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    addHeaderProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Appends the endpoint path to the server base chosen from the activation config, so a base B
     * yields B + "/v4/sdkPostInfo"; the same path literal also keys the extra headers and the
     * RequestInfo.
     */
    @Override
    public String getRequestUrl() {
        return RequestUtils.getServerUrl(ActivationContextManager.getInstance().getConfig()) + "/v4/sdkPostInfo";
    }

    @Override
    public ProtocolField.AdditionalRequest buildRequest() {
        // Stamped first so costTime in onResult covers building the body as well as the exchange;
        // if onResult ran without this call, the stamp would be 0 and costTime would equal the
        // whole uptime.
        requestStartTime = SystemClock.uptimeMillis();
        HashMap<String, String> packageInfoMap = ActivationContextManager.getInstance().getHostPackageInfoMap();
        ProtocolField.AdditionalRequest body = new ProtocolField.AdditionalRequest();
        body.deviceInfo = buildDeviceInfo(packageInfoMap);
        body.packageInfo = buildPackageInfo(packageInfoMap);
        body.sdkInfo = buildSDKInfo();
        body.activeTime = String.valueOf(System.currentTimeMillis());
        body.sessionToken = sessionToken;
        body.requestType = requestType;
        // 透传服务信息
        List<ActivationServiceInfo> activationServiceInfos = ActivationContextManager.getInstance().getServiceInfo();
        // Stays null, not empty, when the context has no service list, so the body's serviceInfos
        // is then null.
        List<ProtocolField.ServiceInfo> serviceInfos = null;
        if (activationServiceInfos != null) {
            serviceInfos = new ArrayList<>();
            for (ActivationServiceInfo activationServiceInfo : activationServiceInfos) {
                ProtocolField.ServiceInfo serviceInfo = null;
                // Null entries are dropped, so a list of three with one null yields two
                // ServiceInfo items.
                if (activationServiceInfo != null) {
                    serviceInfo = new ProtocolField.ServiceInfo();
                    serviceInfo.serviceName = activationServiceInfo.getServiceName();
                    serviceInfo.serviceMessage = activationServiceInfo.getServiceMessage();
                    serviceInfo.shouldMatch = activationServiceInfo.isShouldMatch();
                }
                if (serviceInfo != null) {
                    serviceInfos.add(serviceInfo);
                }
            }
        }
        body.serviceInfos = serviceInfos;
        // 透传来源信息
        CommonReferrerInfo commonReferrerInfo = ActivationContextManager.getInstance().getCommonReferrerInfo();
        // Null when no referrer is known; otherwise every referrer field is copied one to one.
        ProtocolField.ReferrerInfo referrerInfo = null;
        if (commonReferrerInfo != null) {
            referrerInfo = new ProtocolField.ReferrerInfo();
            referrerInfo.type = commonReferrerInfo.getType();
            referrerInfo.referrer = commonReferrerInfo.getReferrer();
            referrerInfo.enterTime = commonReferrerInfo.getEnterTime();
            referrerInfo.downloadTime = commonReferrerInfo.getDownloadTime();
            referrerInfo.installTime = commonReferrerInfo.getInstallTime();
            referrerInfo.channel = commonReferrerInfo.getChannel();
            referrerInfo.installPackage = commonReferrerInfo.getInstallPackage();
            referrerInfo.firstInstallTime = commonReferrerInfo.getFirstInstallTime();
            referrerInfo.lastUpdateTime = commonReferrerInfo.getLastUpdateTime();
            referrerInfo.callerPackage = commonReferrerInfo.getCallerPackage();
            referrerInfo.callerUrl = commonReferrerInfo.getCallerUrl();
            referrerInfo.callerSrcCh = commonReferrerInfo.getCallerSrcCh();
        }
        body.referrerInfo = referrerInfo;
        return body;
    }

    @Override
    public void onRequest(ProtocolField.AdditionalRequest body) {
        // Nothing is reported when the body or the handler is null. A missing device, package or
        // SDK part leaves the matching RequestInfo fields unset.
        if (body != null && postInfoHandler != null) {
            RequestInfo requestInfo = new RequestInfo("/v4/sdkPostInfo");
            // device 部分
            ProtocolField.DeviceInfo deviceInfo = body.deviceInfo;
            if (deviceInfo != null) {
                requestInfo.utdid = deviceInfo.utdid;
                requestInfo.utUtdid = deviceInfo.utUtdid;
                requestInfo.oaid = deviceInfo.oaid;
                requestInfo.umidToken = deviceInfo.umidToken;
            }
            // package 部分
            ProtocolField.PackageInfo packageInfo = body.packageInfo;
            if (packageInfo != null) {
                requestInfo.bid = packageInfo.bid;
                requestInfo.btype = packageInfo.btype;
                requestInfo.ch = packageInfo.ch;
                requestInfo.cid = packageInfo.cid;
                requestInfo.flag = packageInfo.flag;
            }
            // sdk 部分
            ProtocolField.SDKInfo sdkInfo = body.sdkInfo;
            if (sdkInfo != null) {
                requestInfo.sdkVer = sdkInfo.ver;
            }
            requestInfo.sessionToken = body.sessionToken;
            if (body.serviceInfos != null) {
                requestInfo.serviceInfos = new ArrayList<>();
                // Entries need no null check when the body came from buildRequest, which drops
                // null entries.
                for (ProtocolField.ServiceInfo serviceInfo : body.serviceInfos) {
                    ActivationServiceInfo info = new ActivationServiceInfo();
                    info.setServiceName(serviceInfo.serviceName);
                    info.setShouldMatch(serviceInfo.shouldMatch);
                    info.setServiceMessage(serviceInfo.serviceMessage);
                    requestInfo.serviceInfos.add(info);
                }
            }
            postInfoHandler.onRequest(requestInfo);
        }
    }

    @Override
    public void onResult(ProtocolField.AdditionalInfoResponse resultObject, int resultCode) {
        // The handler is called for every result code, with a null PostInfoResult when no response
        // object exists, so it must accept null; costTime is carried only inside a non-null
        // result.
        long costTime = SystemClock.uptimeMillis() - requestStartTime;
        if (postInfoHandler != null) {
            PostInfoResult postInfoResult = null;
            if (resultObject != null) {
                postInfoResult = new PostInfoResult();
                postInfoResult.costTime = costTime;
                postInfoResult.status = resultObject.status;
                postInfoResult.originUtdid = resultObject.originUtdid;
                postInfoResult.activeTimestamp = resultObject.activeTimestamp;
            }
            postInfoHandler.onPostInfoResult(resultCode, postInfoResult);
        }
    }

    @Override
    public ProtocolField.AdditionalInfoResponse parseResponseString(String response) {
        // Returns null after logging the error and passing it to ExceptionHandler as fatal when
        // the JSON cannot be mapped to AdditionalInfoResponse.
        ProtocolField.AdditionalInfoResponse additionalInfoResponse = null;
        try {
            additionalInfoResponse = JsonHelper.toObject(response, ProtocolField.AdditionalInfoResponse.class);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "parse activate response error ", e);
            ExceptionHandler.processFatalException(e);
        }
        return additionalInfoResponse;

    }
}
