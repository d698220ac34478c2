/*
 * A single activation call to the server, driven by the request handler's lifecycle. The
 * constructor picks the endpoint path from the request type and adds any extra headers for it.
 * prepareRequestData loads local info, and buildRequest assembles the body from the context
 * manager's referrer, service, device and package data and starts the timer. onRequest passes a
 * flattened copy to the match handler, and parseResponseString decodes the JSON reply. onResult
 * turns the response into a ChannelMatchResult, notifies the match handler, may pass a parsed UC
 * link to the wrapper, forwards the session token to the multi-segment handler and logs
 * statistics. Setters must run before submission; buildRequest writes into extraInfo, so extraInfo
 * is required.
 */
package com.uc.channelsdk.activation.business.reqeust;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.business.ActivationStatHelper;
import com.uc.channelsdk.activation.business.back.UCLinkProcessWrapper;
import com.uc.channelsdk.activation.export.ActivationReferrerInfo;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.ActivationServiceResponse;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.activation.export.RequestInfo;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.LocalInfoManager;
import com.uc.channelsdk.base.business.ProtocolField.ActivationExtraInfo;
import com.uc.channelsdk.base.business.ProtocolField.ActivationRequest;
import com.uc.channelsdk.base.business.ProtocolField.ActivationResponse;
import com.uc.channelsdk.base.business.ProtocolField.LocalInfo;
import com.uc.channelsdk.base.business.ProtocolField.ReferrerInfo;
import com.uc.channelsdk.base.business.ProtocolField.ServiceInfo;
import com.uc.channelsdk.base.business.ProtocolField.ServiceResult;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationServerRequest extends AbsServerRequest<ActivationRequest, ActivationResponse> {
    private final boolean invokedByUcLink;
    /**
     * Selects the endpoint in getRequestPath; -1 is overwritten by the constructor, and any value
     * other than 0, 1 or 2 gives an empty path.
     */
    private int requestType = -1;
    private Bridge.ChannelMatchHandler channelMatchHandler;
    private ActivationExtraInfo extraInfo;
    private String requestId;
    /**
     * Uptime millis captured in buildRequest; onResult subtracts it to get the request duration,
     * so a result without a prior build yields a meaningless duration.
     */
    private long startTime;
    private IMultiSegmentHandler multiSegmentHandler;
    /**
     * Filled by prepareRequestData and copied into the request body by buildRequest.
     */
    private LocalInfo localInfo;
    private LocalInfoManager localInfoManager = new LocalInfoManager();
    private UCLinkProcessWrapper ucLinkProcessWrapper;

    public ActivationServerRequest(Context context, int requestType, boolean invokedByUcLink) {
        super(context);
        setRequestMode(2);
        // Must be assigned before the header lookup below, because getRequestPath reads it to tell
        // the fetcher which endpoint the headers are for.
        this.requestType = requestType;
        this.invokedByUcLink = invokedByUcLink;
        Bridge.IExtraHeaderFetcher extraHeaderFetcher = Bridge.getInstance().getExtraHeaderFetcher();
        if (extraHeaderFetcher != null) {
            // Falls back to the utUtdid value when utdid is empty, so the fetcher always gets the
            // first non-empty identifier of the two, if either exists.
            String utdid = Bridge.getInstance().getPackageInfo("utdid");
            if (TextUtils.isEmpty(utdid)) {
                utdid = Bridge.getInstance().getPackageInfo("utUtdid");
            }
            Map<String, String> extraHeaderMap = extraHeaderFetcher.getExtraHeaderMap(utdid, getRequestPath());
            // A null or empty map adds no headers; otherwise every entry becomes a request header.
            if (extraHeaderMap != null && extraHeaderMap.size() > 0) {
                for (Map.Entry<String, String> entry : extraHeaderMap.entrySet()) {
                    addHeaderProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private String getRequestPath() {
        switch (requestType) {
            case 0:
                return "/v4/sdkActive";
            case 1:
                return "/v4/sdkCover";
            case 2:
                return "/v4/sdkPullActive";
            default:
                return "";
        }
    }

    @Override
    public String getRequestUrl() {
        // Joins server URL and path, for example server "S" and requestType 1 give
        // "S/v4/sdkCover"; if either part is empty the URL is empty.
        String serverUrl = RequestUtils.getServerUrl(ActivationContextManager.getInstance().getConfig());
        String path = getRequestPath();
        if (!TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(path)) {
            return serverUrl + path;
        } else {
            return "";
        }
    }

    @Override
    public void prepareRequestData() {
        localInfo = localInfoManager.retrieve();
    }

    public void setChannelMatchHandler(Bridge.ChannelMatchHandler channelMatchHandler) {
        this.channelMatchHandler = channelMatchHandler;
    }

    public void setExtraInfo(ActivationExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMultiSegmentHandler(IMultiSegmentHandler multiSegmentHandler) {
        this.multiSegmentHandler = multiSegmentHandler;
    }

    public void setRequestID(String requestId) {
        this.requestId = requestId;
    }

    public void setUCLinkProcessWrapper(UCLinkProcessWrapper ucLinkProcessWrapper) {
        this.ucLinkProcessWrapper = ucLinkProcessWrapper;
    }

    @Override
    public ActivationRequest buildRequest() {
        // Logs the request-start event under this request's ID and records startTime with
        // uptimeMillis, which is not moved by wall-clock changes, so the duration in onResult
        // stays correct.
        ActivationContextManager.getEventHelper().onEvent("a_st_req", ActivationStatHelper.createActivationRequestMonitorInfo(requestId));
        startTime = SystemClock.uptimeMillis();
        HashMap<String, String> deviceInfo = ActivationContextManager.getInstance().getHostPackageInfoMap();
        ActivationRequest activationRequest = new ActivationRequest();
        ActivationReferrerInfo inputReferrerInfo = ActivationContextManager.getInstance().getActivationReferrerInfo();
        CommonReferrerInfo inputCommonReferrerInfo = ActivationContextManager.getInstance().getCommonReferrerInfo();
        ReferrerInfo referrerInfo = null;
        // A referrer block is sent only if at least one source exists. The common referrer is
        // applied second, so when both are present its firstInstallTime overwrites the one from
        // the activation referrer.
        if (inputReferrerInfo != null || inputCommonReferrerInfo != null) {
            referrerInfo = new ReferrerInfo();
            if (inputReferrerInfo != null) {
                referrerInfo.deeplink = inputReferrerInfo.getDeeplink();
                referrerInfo.ch = inputReferrerInfo.getCh();
                referrerInfo.installReferrer = inputReferrerInfo.getInstallReferrer();
                referrerInfo.clickTime = inputReferrerInfo.getClickTime();
                referrerInfo.serverClickTime = inputReferrerInfo.getServerClickTime();
                referrerInfo.firstInstallTime = inputReferrerInfo.getFirstInstallTime();
                referrerInfo.serverFirstInstallTime = inputReferrerInfo.getServerFirstInstallTime();
                referrerInfo.instantParam = inputReferrerInfo.getInstantParam();
                referrerInfo.installVersion = inputReferrerInfo.getInstallVersion();
            }
            if (inputCommonReferrerInfo != null) {
                referrerInfo.type = inputCommonReferrerInfo.getType();
                referrerInfo.referrer = inputCommonReferrerInfo.getReferrer();
                referrerInfo.enterTime = inputCommonReferrerInfo.getEnterTime();
                referrerInfo.downloadTime = inputCommonReferrerInfo.getDownloadTime();
                referrerInfo.installTime = inputCommonReferrerInfo.getInstallTime();
                referrerInfo.channel = inputCommonReferrerInfo.getChannel();
                referrerInfo.installPackage = inputCommonReferrerInfo.getInstallPackage();
                referrerInfo.firstInstallTime = inputCommonReferrerInfo.getFirstInstallTime();
                referrerInfo.lastUpdateTime = inputCommonReferrerInfo.getLastUpdateTime();
                referrerInfo.callerPackage = inputCommonReferrerInfo.getCallerPackage();
                referrerInfo.callerUrl = inputCommonReferrerInfo.getCallerUrl();
                referrerInfo.callerSrcCh = inputCommonReferrerInfo.getCallerSrcCh();
            }
        }
        activationRequest.referrerInfo = referrerInfo;
        List<ActivationServiceInfo> inputServiceInfos = ActivationContextManager.getInstance().getServiceInfo();
        ArrayList<ServiceInfo> serviceInfos = null;
        // A null input list stays null in the request, an empty one becomes an empty list, and
        // null entries are skipped, so every element that is sent is non-null.
        if (inputServiceInfos != null) {
            serviceInfos = new ArrayList<>();
            for (ActivationServiceInfo inputServiceInfo : inputServiceInfos) {
                ServiceInfo serviceInfo = null;
                if (inputServiceInfo != null) {
                    serviceInfo = new ServiceInfo();
                    serviceInfo.serviceName = inputServiceInfo.getServiceName();
                    serviceInfo.serviceMessage = inputServiceInfo.getServiceMessage();
                    serviceInfo.shouldMatch = inputServiceInfo.isShouldMatch();
                }
                if (serviceInfo != null) {
                    serviceInfos.add(serviceInfo);
                }
            }
        }
        activationRequest.serviceInfos = serviceInfos;
        activationRequest.deviceInfo = buildDeviceInfo(deviceInfo);
        activationRequest.packageInfo = buildPackageInfo(deviceInfo);
        activationRequest.sdkInfo = buildSdkInfo();
        activationRequest.activeTime = String.valueOf(System.currentTimeMillis());
        // The session token comes from the host package info map, not from the token the manager
        // stores.
        activationRequest.sessionToken = getHostInfoValue(deviceInfo, "sessionToken");
        // Without a multi-segment handler the multiSegment field keeps its default value.
        if (multiSegmentHandler != null) {
            activationRequest.multiSegment = multiSegmentHandler.isMultiSegmentRequest();
        }
        activationRequest.localInfo = localInfo;
        // The timestamp is written into the extraInfo object passed in by the caller, so it
        // reflects build time rather than creation time.
        extraInfo.timestamp = String.valueOf(System.currentTimeMillis());
        activationRequest.extraInfo = extraInfo;
        return activationRequest;
    }

    @Override
    public void onRequest(ActivationRequest activationRequest) {
        // Nothing is reported when there is no body or no match handler to receive it.
        if (activationRequest == null) return;
        if (channelMatchHandler == null) return;
        // Flattens the outgoing body into a RequestInfo for the handler; each nested block is
        // copied only when present.
        RequestInfo requestInfo = new RequestInfo(getRequestPath());
        requestInfo.requestType = requestType;
        if (activationRequest.deviceInfo != null) {
            requestInfo.utdid = activationRequest.deviceInfo.utdid;
            requestInfo.utUtdid = activationRequest.deviceInfo.utUtdid;
            requestInfo.oaid = activationRequest.deviceInfo.oaid;
            requestInfo.umidToken = activationRequest.deviceInfo.umidToken;

        }
        if (activationRequest.packageInfo != null) {
            requestInfo.bid = activationRequest.packageInfo.bid;
            requestInfo.btype = activationRequest.packageInfo.btype;
            requestInfo.ch = activationRequest.packageInfo.ch;
            requestInfo.cid = activationRequest.packageInfo.cid;
            requestInfo.flag = activationRequest.packageInfo.flag;
        }
        if (activationRequest.sdkInfo != null) {
            requestInfo.sdkVer = activationRequest.sdkInfo.ver;
        }
        if (activationRequest.extraInfo != null) {
            requestInfo.isNew = activationRequest.extraInfo.isNew;
            requestInfo.isCover = activationRequest.extraInfo.isCover;
            requestInfo.isEmptyRetry = activationRequest.extraInfo.isEmptyRetry;
        }
        if (activationRequest.localInfo != null) {
            requestInfo.fingerPrint = activationRequest.localInfo.fingerPrint;
        }
        if (activationRequest.serviceInfos != null) {
            requestInfo.serviceInfos = new ArrayList<>();
            // Entries can be used without a null check because buildRequest never adds null
            // service infos.
            for (ServiceInfo serviceInfo : activationRequest.serviceInfos) {
                ActivationServiceInfo activationServiceInfo = new ActivationServiceInfo();
                activationServiceInfo.setServiceName(serviceInfo.serviceName);
                activationServiceInfo.setShouldMatch(serviceInfo.shouldMatch);
                activationServiceInfo.setServiceMessage(serviceInfo.serviceMessage);
                requestInfo.serviceInfos.add(activationServiceInfo);
            }
        }
        channelMatchHandler.onRequest(requestInfo);
    }

    @Override
    public void onResult(ActivationResponse activationResponse, int resultCode) {
        HashMap<String, String> eventInfo = ActivationStatHelper.createActivationRequestMonitorInfo(requestId);
        // Duration is uptime now minus startTime; for example a start of 1000 and now 1350 gives
        // 350 ms, stored both in the "ac_tm_dur" event field and in costTime.
        long consume = SystemClock.uptimeMillis() - startTime;
        eventInfo.put("ac_tm_dur", String.valueOf(consume));
        ActivationContextManager.getEventHelper().onEvent("a_req_rt", eventInfo);
        ChannelMatchResult channelMatchResult = null;
        // With no response, channelMatchResult stays null, but the match handler is still called
        // below with the result code and request type.
        if (activationResponse != null) {
            channelMatchResult = new ChannelMatchResult();
            channelMatchResult.costTime = consume;
            channelMatchResult.originUtdid = activationResponse.originUtdid;
            if (activationResponse.matchResult != null) {
                channelMatchResult.result = activationResponse.matchResult.result;
                channelMatchResult.bid = activationResponse.matchResult.bid;
                channelMatchResult.ch = activationResponse.matchResult.ch;
                channelMatchResult.btype = activationResponse.matchResult.btype;
            }
            if (activationResponse.extraInfo != null) {
                channelMatchResult.inActiveDays = activationResponse.extraInfo.inActiveDays;
                channelMatchResult.cid = activationResponse.extraInfo.cid;
                channelMatchResult.originDeeplink = activationResponse.extraInfo.deeplink;
                // The deeplink from the response is parsed into a UCLink; when parsing gives null,
                // the result carries a null ucLink and the link step below is skipped.
                UCLink ucLink = UCLinkParser.parseUCLink(channelMatchResult.originDeeplink);
                if (ucLink != null) {
                    ucLink.setLinkSource(1);
                }
                channelMatchResult.ucLink = ucLink;
                channelMatchResult.activeTimestamp = activationResponse.extraInfo.activeTimestamp;
                channelMatchResult.oneid = activationResponse.extraInfo.oneid;
                channelMatchResult.xssUserDegree = activationResponse.extraInfo.xssUserDegree;
                channelMatchResult.xssUserLevel = activationResponse.extraInfo.xssUserLevel;
                channelMatchResult.channelGroup = activationResponse.extraInfo.installationFeature;
                channelMatchResult.installationFeatureLevel = activationResponse.extraInfo.installationFeatureLevel;
                channelMatchResult.realtimeConfig = activationResponse.extraInfo.realtimeConfig;
                channelMatchResult.pelreTo = activationResponse.extraInfo.pelreTo;
            }
            // Each server service result is passed on as a name and response-data pair, in the
            // order the server sent them.
            if (activationResponse.serviceResult != null) {
                ArrayList<ActivationServiceResponse> serviceResponses = new ArrayList<>();
                for (ServiceResult serviceResult : activationResponse.serviceResult) {
                    ActivationServiceResponse activationServiceResponse = new ActivationServiceResponse();
                    activationServiceResponse.setServiceName(serviceResult.serviceName);
                    activationServiceResponse.setResponseData(serviceResult.resultMessage);
                    serviceResponses.add(activationServiceResponse);
                }
                channelMatchResult.serviceResponses = serviceResponses;
            }
            channelMatchResult.requestType = requestType;
            channelMatchResult.perfTraceMap = getPerfTraceMap();
        }
        if (channelMatchHandler != null) {
            channelMatchHandler.onReceiveMatchResult(resultCode, requestType, channelMatchResult);
        }
        // The link is handed to the wrapper only when this request was not itself invoked by a UC
        // link; the last argument is true for every request type except 0.
        if (ucLinkProcessWrapper != null && !invokedByUcLink && channelMatchResult != null && channelMatchResult.ucLink != null) {
            ucLinkProcessWrapper.processUCLink(channelMatchResult.ucLink, true, requestType != 0);
        }
        if (activationResponse != null && multiSegmentHandler != null) {
            // The token is forwarded even if null or empty; ActivationRequestManager rejects empty
            // tokens, so a missing token leaves the pending additional-info request waiting.
            multiSegmentHandler.onReceiveSessionToken(activationResponse.sessionToken);
        }

        // The result statistics event is always logged, whether or not there was a response; the
        // match and deeplink fields are added only when the server sent those blocks.
        HashMap<String, String> param = new HashMap<>();
        param.put("err_cd", String.valueOf(resultCode));
        param.put("uk_ivk", String.valueOf(invokedByUcLink));
        param.put("rt_tp", String.valueOf(requestType));
        if (activationResponse != null) {
            if (activationResponse.matchResult != null) {
                param.put("mh_rt", String.valueOf(activationResponse.matchResult.result));
                param.put("mh_ch", activationResponse.matchResult.ch);
                param.put("mh_bid", activationResponse.matchResult.bid);
                param.put("mh_bt", activationResponse.matchResult.btype);
            }
            if (activationResponse.extraInfo != null) {
                param.put("dp_lk", activationResponse.extraInfo.deeplink);
                param.put("cid", activationResponse.extraInfo.cid);
                param.put("inActiveDays", activationResponse.extraInfo.inActiveDays);
            }
        }

        ActivationContextManager.getEventHelper().onEvent("a_re_re", param);
    }

    @Override
    public ActivationResponse parseResponseString(String responseString) {
        // A parse failure is logged and passed to the exception handler, and null is returned in
        // place of a response.
        ActivationResponse response = null;
        try {
            response = JsonHelper.toObject(responseString, ActivationResponse.class);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "parse activate response error ", e);
            ExceptionHandler.processFatalException(e);
        }
        return response;
    }

    /**
     * Links a request to the manager that created it: the manager decides the multi-segment flag
     * sent in the body and receives the session token from the response.
     */
    public interface IMultiSegmentHandler {
        boolean isMultiSegmentRequest();

        boolean onReceiveSessionToken(String sessionToken);
    }
}
