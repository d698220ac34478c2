/*
 * Reports an ad click to the server's sdkClick endpoint and records the outcome as a statistics
 * event. setAdvertInfo must be called before the request is built, since buildRequest reads the ad
 * fields without a null check. The payload combines ad fields with device, package and SDK info
 * built from the host package map. On the result, server-provided local info is stored when the
 * server asks for it, and an event is sent carrying the invoke type, the error code and any result
 * fields.
 */
package com.uc.channelsdk.adhost.business;

import android.content.Context;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.LocalInfoManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.HashMap;

/**
 * Ad Click Behavior Reports
 */
public class AdClickServerRequest
        extends AbsServerRequest<ProtocolField.ADClickRequest, ProtocolField.ADClickResponse> {
    private AdvertInfo advertInfo;
    /**
     * Not sent to the server. It only appears in the result statistics as ivk_tp.
     */
    private int invokeType;
    /**
     * Each request has its own LocalInfoManager, used only in onResult to store server-provided
     * local info.
     */
    private LocalInfoManager localInfoManager = new LocalInfoManager();

    public AdClickServerRequest(Context context) {
        super(context);
    }

    /**
     * Get the request address
     */
    @Override
    public String getRequestUrl() {
        String url = RequestUtils.getServerUrl(ChannelContextManager.getInstance().getConfig()) + "/v4/sdkClick";
        return url;
    }

    @Override
    public void onRequest(ProtocolField.ADClickRequest request) {

    }

    public void setAdvertInfo(AdvertInfo info, int invokeType) {
        advertInfo = info;
        this.invokeType = invokeType;
    }

    @Override
    public ProtocolField.ADClickRequest buildRequest() {
        // One map is fetched and shared by the device and package info builders, so both describe
        // the same host snapshot.
        HashMap<String, String> joinBundle = ChannelContextManager.getInstance().getHostPackageInfoMap();
        ProtocolField.ADClickRequest request = new ProtocolField.ADClickRequest();
        //ad information
        AdvertInfo info = advertInfo;
        ProtocolField.AdInfo adInfo = new ProtocolField.AdInfo();
        adInfo.adBid = info.adBid;
        adInfo.adCh = info.adCh;
        adInfo.adPosId = info.adPosId;
        // The server's deeplink field carries the UC link, not the older link.
        adInfo.deeplink = info.UCLink;
        adInfo.targetPkg = info.getTargetPkgName();
        adInfo.appId = info.targetAppId;
        adInfo.cid = info.cid;
        request.adInfo = adInfo;
        //device information
        request.deviceInfo = buildDeviceInfo(joinBundle);
        //application information
        request.packageInfo = buildPackageInfo(joinBundle);
        //sdk information
        request.sdkInfo = buildSdkInfo();

        return request;
    }

    @Override
    public void onResult(ProtocolField.ADClickResponse response, int errorCode) {
        // writeLocal must be exactly the string "true"; null, "false" or any other value skips
        // storing.
        if(response != null && response.adResult != null &&
                response.adResult.localInfo != null && "true".equals(response.adResult.writeLocal)){
            localInfoManager.store(response.adResult.localInfo);
        }

        // An ad of null gives an empty map, so the event still goes out with only the invoke type
        // and error code.
        HashMap<String, String> properties = AdHostStatHelper.createStatInfo(advertInfo);
        properties.put("ivk_tp", String.valueOf(invokeType));
        properties.put("err_cd", String.valueOf(errorCode));

        // The error code is recorded even when the response is null, for example after a parse
        // failure.
        if(response != null && response.adResult != null) {
            // String.valueOf turns missing fields into the text "null" rather than omitting the
            // key.
            properties.put("wt_lc", String.valueOf(response.adResult.writeLocal));
            properties.put("ad_rt", String.valueOf(response.adResult.result));
            ProtocolField.LocalInfo localInfo = response.adResult.localInfo;
            if(localInfo != null){
                properties.put("fr_pt", String.valueOf(localInfo.fingerPrint));
            }
        }

        ChannelContextManager.getEventHelper().onEvent("c_re_re",properties);
    }

    /**
     * parse the activate response data class
     */
    @Override
    public ProtocolField.ADClickResponse parseResponseString(String responseString) {
        // Returns null when parsing throws; onResult checks for a null response.
        ProtocolField.ADClickResponse response = null;
        try {
            response = JsonHelper.toObject(responseString, ProtocolField.ADClickResponse.class);
        } catch (Exception e) {
            Logger.e("TAG", "parse activate response error", e);
            ExceptionHandler.processFatalException(e);
        }

        return response;
    }

}
