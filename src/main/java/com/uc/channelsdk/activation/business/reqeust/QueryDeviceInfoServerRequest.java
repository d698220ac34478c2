/*
 * Asks the server at /v4/sdkUtdidRewrite for device id details and reports to an optional
 * Bridge.QueryDeviceInfoHandler. The constructor attaches extra headers from the bridge's fetcher,
 * keyed to the device id and this path. buildRequest stamps the start time and builds a body of
 * device, package and SDK info plus an activation time. onRequest mirrors the ids and package
 * fields into a RequestInfo, and onResult maps the reply's utdidInfo block into a QueryDeviceInfo,
 * with costTime measured from the stamp.
 */
package com.uc.channelsdk.activation.business.reqeust;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.QueryDeviceInfo;
import com.uc.channelsdk.activation.export.RequestInfo;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询 device 信息的请求
 */
public class QueryDeviceInfoServerRequest
        extends AbsServerRequest<ProtocolField.QueryDeviceInfoRequest, ProtocolField.QueryDeviceInfoResponse> {
    /**
     * Uptime stamp set by buildRequest and used by onResult to compute costTime.
     */
    private long requestStartTime;
    private Bridge.QueryDeviceInfoHandler queryDeviceInfoHandler;

    public QueryDeviceInfoServerRequest(Context context, Bridge.QueryDeviceInfoHandler handler) {
        super(context);
        this.queryDeviceInfoHandler = handler;
        setRetryTimes(2);
        // The id for the header lookup is "utdid", falling back to "utUtdid" when that is null or
        // empty; with no fetcher or an empty header map, nothing is added.
        Bridge.IExtraHeaderFetcher extraHeaderFetcher = Bridge.getInstance().getExtraHeaderFetcher();
        if (extraHeaderFetcher != null) {
            String utdid = Bridge.getInstance().getPackageInfo("utdid");
            if (TextUtils.isEmpty(utdid)) {
                utdid = Bridge.getInstance().getPackageInfo("utUtdid");
            }

            Map<String, String> headers = extraHeaderFetcher.getExtraHeaderMap(utdid, "/v4/sdkUtdidRewrite");
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    addHeaderProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public String getRequestUrl() {
        return RequestUtils.getServerUrl(ActivationContextManager.getInstance().getConfig()) + "/v4/sdkUtdidRewrite";
    }

    @Override
    public ProtocolField.QueryDeviceInfoRequest buildRequest() {
        // Taken before building, so costTime in onResult includes body construction.
        requestStartTime = SystemClock.uptimeMillis();
        HashMap<String, String> packageInfoMap = ActivationContextManager.getInstance().getHostPackageInfoMap();
        ProtocolField.QueryDeviceInfoRequest body = new ProtocolField.QueryDeviceInfoRequest();
        body.deviceInfo = buildDeviceInfo(packageInfoMap);
        body.packageInfo = buildPackageInfo(packageInfoMap);
        body.sdkInfo = buildSDKInfo();
        // Wall-clock milliseconds, separate from the uptime stamp used for costTime.
        body.activeTime = String.valueOf(System.currentTimeMillis());
        return body;
    }

    @Override
    public void onRequest(ProtocolField.QueryDeviceInfoRequest body) {
        // Nothing is reported without both a body and a handler; unlike the post-info request, no
        // session token or service list is carried.
        if (body != null && queryDeviceInfoHandler != null) {
            RequestInfo requestInfo = new RequestInfo("/v4/sdkUtdidRewrite");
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
            queryDeviceInfoHandler.onRequest(requestInfo);
        }
    }

    @Override
    public void onResult(ProtocolField.QueryDeviceInfoResponse resultObject, int resultCode) {
        long costTime = SystemClock.uptimeMillis() - requestStartTime;
        // Whenever a handler is set it is called, but it gets null unless the reply has a
        // utdidInfo block; costTime is carried only inside a non-null result.
        if (queryDeviceInfoHandler != null) {
            QueryDeviceInfo queryDeviceInfo = null;
            if (resultObject != null && resultObject.utdidInfo != null) {
                queryDeviceInfo = new QueryDeviceInfo();
                queryDeviceInfo.costTime = costTime;
                ProtocolField.ExtraUtdidInfo utdidInfo = resultObject.utdidInfo;
                queryDeviceInfo.utdid = utdidInfo.utdid;
                queryDeviceInfo.inactiveDays = utdidInfo.inactiveDays;
                queryDeviceInfo.activeTimeStamp = utdidInfo.activeTimestamp;
                queryDeviceInfo.originUtdid = utdidInfo.originUtdid;
                // The response's originInActiveDays and originActiveTimestamp map to
                // originInactiveDays and originTimeStamp.
                queryDeviceInfo.originInactiveDays = utdidInfo.originInActiveDays;
                queryDeviceInfo.originTimeStamp = utdidInfo.originActiveTimestamp;
            }
            queryDeviceInfoHandler.onReceiveDeviceInfo(resultCode, queryDeviceInfo);
        }
    }

    @Override
    public ProtocolField.QueryDeviceInfoResponse parseResponseString(String response) {
        ProtocolField.QueryDeviceInfoResponse infoResponse = null;
        // Catches any Throwable, not just Exception, and reports it through the silent path rather
        // than the fatal one used by the other parsers here; the result is then null.
        try {
            infoResponse = JsonHelper.toObject(response, ProtocolField.QueryDeviceInfoResponse.class);
        } catch (Throwable throwable) {
            Logger.e("ChannelSDK", "query device info parse response exception, error is " + throwable.toString());
            ExceptionHandler.processSilentException(throwable);
        }
        return infoResponse;
    }
}
