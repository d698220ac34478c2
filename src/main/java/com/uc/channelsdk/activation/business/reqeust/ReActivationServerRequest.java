/*
 * Builds the re-activation request sent to the "/v4/sdkReActivate" path, hooks it to the host's
 * match handler and records its stats, on top of AbsServerRequest. The constructor fixes the
 * request type and copies any extra headers from the host's fetcher. buildRequest then stamps the
 * start time and gathers device, package, SDK and service info into an AdditionalRequest.
 * onRequest mirrors that body into a RequestInfo for the handler, and parseResponseString turns
 * the reply JSON into an ActivationResponse. onResult maps the reply into a ChannelMatchResult,
 * delivers it and logs the outcome. The cost time in onResult is measured from the stamp set in
 * buildRequest; if buildRequest never ran, requestStartTime is still 0 and the cost equals the
 * whole device uptime.
 */
package com.uc.channelsdk.activation.business.reqeust;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.business.ActivationStatHelper;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.ActivationServiceResponse;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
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

public class ReActivationServerRequest extends AbsServerRequest<ProtocolField.AdditionalRequest, ProtocolField.ActivationResponse> {
    /**
     * Set only in the constructor and copied unchanged into every request body built by this
     * instance.
     */
    private final String sessionToken;
    /**
     * Optional host callback. When it is null, onRequest does nothing and onResult skips delivery,
     * but onResult still records its stat events.
     */
    private Bridge.ChannelMatchHandler channelMatchHandler;
    /**
     * Decimal string of RE_ACTIVE_REQUEST (10 gives "10"). It is sent as request.requestType and
     * reported under "rt_tp".
     */
    private String requestType;
    /**
     * Passed to ActivationStatHelper for both the start event in buildRequest and the result event
     * in onResult. Call setRequestID before the request is built, or both events carry null.
     */
    private String requestId;

    /**
     * An uptime stamp, not wall-clock time, so the duration computed in onResult does not jump if
     * the user changes the system clock.
     */
    private long requestStartTime;

    public ReActivationServerRequest(Context context) {
        super(context);
        requestType = String.valueOf(ChannelMatchResult.RE_ACTIVE_REQUEST);
        this.sessionToken = "";

        // This base-class request type is a separate value from the requestType field above, which
        // holds 10.
        setRequestType(2);

        // Only a fetcher already registered through Bridge.setExtraHeaderFetcher is seen here,
        // because headers are copied once at construction. Bridge.getInstance throws if
        // Bridge.initialize has not run.
        Bridge.IExtraHeaderFetcher extraHeaderFetcher = Bridge.getInstance().getExtraHeaderFetcher();
        if (extraHeaderFetcher != null) {
            String utdid = Bridge.getInstance().getPackageInfo("utdid");
            // Falls back to the "utUtdid" package entry when "utdid" is null or empty. The
            // fallback may also be empty, and it is passed to the fetcher as it is.
            if (TextUtils.isEmpty(utdid)) {
                utdid = Bridge.getInstance().getPackageInfo("utUtdid");
            }

            // The fetcher is asked with this request's own "/v4/sdkReActivate" path.
            final Map<String, String> extraHeader = extraHeaderFetcher.getExtraHeaderMap(utdid, "/v4/sdkReActivate");
            // A null or empty map adds no headers. Otherwise each entry becomes one header through
            // addHeaderProperty.
            if (extraHeader != null && extraHeader.size() > 0) {
                for (Map.Entry<String, String> entry : extraHeader.entrySet()) {
                    addHeaderProperty(entry.getKey(), entry.getValue());
                }
            }
        }

    }

    @Override
    public String getRequestUrl() {
        // The path is appended directly to the configured server URL, so the base must be given
        // without the path.
        return RequestUtils.getServerUrl(ActivationContextManager.getInstance().getConfig()) + "/v4/sdkReActivate";
    }

    public void setChannelMatchHandler(Bridge.ChannelMatchHandler channelMatchHandler) {
        this.channelMatchHandler = channelMatchHandler;
    }

    public void setRequestID(String requestID) {
        this.requestId = requestID;
    }

    @Override
    public ProtocolField.AdditionalRequest buildRequest() {

        // The start event is sent before the uptime stamp is taken, so the time spent logging it
        // is not counted in the cost time.
        final HashMap<String, String> events = ActivationStatHelper.createActivationRequestMonitorInfo(requestId);
        ActivationContextManager.getEventHelper().onEvent("r_a_st_req", events);
        requestStartTime = SystemClock.uptimeMillis();

        // One map snapshot feeds both buildDeviceInfo and buildPackageInfo, so both parts of the
        // body read the same host values.
        HashMap<String, String> hostPackageInfoMap = ActivationContextManager.getInstance().getHostPackageInfoMap();

        ProtocolField.AdditionalRequest request = new ProtocolField.AdditionalRequest();
        request.deviceInfo = buildDeviceInfo(hostPackageInfoMap);
        request.packageInfo = buildPackageInfo(hostPackageInfoMap);
        request.sdkInfo = buildSDKInfo();
        // The server gets wall-clock milliseconds here, whereas the local duration uses uptime.
        request.activeTime = String.valueOf(System.currentTimeMillis());
        request.sessionToken = sessionToken;
        request.requestType = requestType;

        //service info
        List<ActivationServiceInfo> serviceInfo = ActivationContextManager.getInstance().getServiceInfo();
        // Stays null when no service list is registered. A registered list that holds only null
        // entries yields an empty list instead.
        ArrayList<ProtocolField.ServiceInfo> convertServiceInfos = null;
        if (serviceInfo != null) {
            convertServiceInfos = new ArrayList<>();
            for (ActivationServiceInfo info : serviceInfo) {
                // Null entries are skipped, so the converted list can be shorter than the
                // registered one but never contains null.
                ProtocolField.ServiceInfo convertServiceInfo = null;
                if (info != null) {
                    convertServiceInfo = new ProtocolField.ServiceInfo();
                    convertServiceInfo.serviceName = info.getServiceName();
                    convertServiceInfo.serviceMessage = info.getServiceMessage();
                    convertServiceInfo.shouldMatch = info.isShouldMatch();
                }
                if (convertServiceInfo != null) {
                    convertServiceInfos.add(convertServiceInfo);
                }
            }
        }
        request.serviceInfos = convertServiceInfos;
        return request;
    }

    @Override
    public void onRequest(ProtocolField.AdditionalRequest request) {

        if (request == null) {
            return;
        }

        if (channelMatchHandler != null) {
            // requestType keeps its default of -1, and the retry, install, session and fingerprint
            // fields stay unset for this request.
            RequestInfo info = new RequestInfo("/v4/sdkReActivate");
            if (request.deviceInfo != null) {
                info.utdid = request.deviceInfo.utdid;
                info.utUtdid = request.deviceInfo.utUtdid;
                info.oaid = request.deviceInfo.oaid;
                info.umidToken = request.deviceInfo.umidToken;
            }
            if (request.packageInfo != null) {
                info.bid = request.packageInfo.bid;
                info.btype = request.packageInfo.btype;
                info.ch = request.packageInfo.ch;
                info.cid = request.packageInfo.cid;
                info.flag = request.packageInfo.flag;
            }

            if (request.sdkInfo != null) {
                info.sdkVer = request.sdkInfo.ver;
            }
            if (request.serviceInfos != null) {
                info.serviceInfos = new ArrayList<>();
                // Relies on buildRequest never adding null entries, since each element is
                // dereferenced without a check.
                for (ProtocolField.ServiceInfo serviceInfo : request.serviceInfos) {
                    ActivationServiceInfo converted = new ActivationServiceInfo();
                    converted.setServiceName(serviceInfo.serviceName);
                    converted.setShouldMatch(serviceInfo.shouldMatch);
                    converted.setServiceMessage(serviceInfo.serviceMessage);
                    info.serviceInfos.add(converted);
                }
            }

            channelMatchHandler.onRequest(info);
        }


    }


    @Override
    public void onResult(ProtocolField.ActivationResponse response, int error) {
        ChannelMatchResult result = null;

        final HashMap<String, String> events = ActivationStatHelper.createActivationRequestMonitorInfo(requestId);
        // Example: a stamp of 5000 and a current uptime of 5320 give 320 ms, which goes both into
        // the event as "ac_tm_dur" and into result.costTime.
        final long costTime = SystemClock.uptimeMillis() - requestStartTime;
        events.put("ac_tm_dur", String.valueOf(costTime));
        ActivationContextManager.getEventHelper().onEvent("r_a_req_rt", events);

        if (response != null) {
            result = new ChannelMatchResult();
            result.requestType = ChannelMatchResult.RE_ACTIVE_REQUEST;
            result.costTime = costTime;
            // Copies only the parts the server sent. Without matchResult, result.result stays 0
            // and ch, bid and btype stay null.
            if (response.matchResult != null) {
                result.result = response.matchResult.result;
                result.bid = response.matchResult.bid;
                result.ch = response.matchResult.ch;
                result.btype = response.matchResult.btype;
            }
            if (response.extraInfo != null) {
                result.inActiveDays = response.extraInfo.inActiveDays;
                result.cid = response.extraInfo.cid;
                result.activeTimestamp = response.extraInfo.activeTimestamp;
                result.oneid = response.extraInfo.oneid;
                result.xssUserDegree = response.extraInfo.xssUserDegree;
                result.xssUserLevel = response.extraInfo.xssUserLevel;
                // The server's installationFeature value is stored under the name channelGroup.
                result.channelGroup = response.extraInfo.installationFeature;
                result.installationFeatureLevel = response.extraInfo.installationFeatureLevel;
                result.realtimeConfig = response.extraInfo.realtimeConfig;
                result.pelreTo = response.extraInfo.pelreTo;
            }

            // serviceResponses stays null when the reply has no service results. Each entry's
            // resultMessage becomes the response data.
            if(response.serviceResult !=null){
                ArrayList<ActivationServiceResponse> responses = new ArrayList<>();
                for (ProtocolField.ServiceResult serviceResult : response.serviceResult) {
                    ActivationServiceResponse service = new ActivationServiceResponse();
                    service.setServiceName(serviceResult.serviceName);
                    service.setResponseData(serviceResult.resultMessage);
                    responses.add(service);
                }
                result.serviceResponses = responses;
            }
        }

        // The handler is called on every outcome, including network or parse errors where result
        // is null.
        if (channelMatchHandler != null) {
            channelMatchHandler.onReceiveMatchResult(error, ChannelMatchResult.RE_ACTIVE_REQUEST, result);
        }

        // This stat map is built on every call, with or without a handler. Missing reply fields
        // simply leave their keys out.
        final HashMap<String, String> statInfo = new HashMap<>();
        statInfo.put("err_cd", String.valueOf(error));
        statInfo.put("uk_ivk", "");
        statInfo.put("rt_tp", String.valueOf(requestType));
        if (response != null) {
            if (response.matchResult != null) {
                statInfo.put("mh_rt", String.valueOf(response.matchResult.result));
                statInfo.put("mh_ch", response.matchResult.ch);
                statInfo.put("mh_bid", response.matchResult.bid);
                statInfo.put("mh_bt", response.matchResult.btype);
            }
            if (response.extraInfo != null) {
                // The deeplink only reaches this stat map; it is not copied into the
                // ChannelMatchResult.
                statInfo.put("dp_lk", response.extraInfo.deeplink);
                statInfo.put("cid", response.extraInfo.cid);
                statInfo.put("inActiveDays", response.extraInfo.inActiveDays);
            }
        }

        ActivationContextManager.getEventHelper().onEvent("r_a_re_re", statInfo);

    }

    @Override
    public ProtocolField.ActivationResponse parseResponseString(String response) {
        try {
            // On any parse exception the error is logged and passed to
            // ExceptionHandler.processFatalException, and null is returned. onResult treats that
            // null like an absent response.
            final ProtocolField.ActivationResponse result = JsonHelper.toObject(response, ProtocolField.ActivationResponse.class);
            return result;
        } catch (Exception e) {
            Logger.e("ChannelSDK", "parse re activate response error ", e);
            ExceptionHandler.processFatalException(e);
        }
        return null;
    }
}
