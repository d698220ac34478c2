/*
 * Sends the disagree request to the /v4/sdkDisagree path and reports the parsed reply to an
 * optional Bridge.DisagreeHandler. It overrides the base device and package builders with a
 * reduced set of fields. These come from SystemObserver, the app key, the context and the host
 * package map. buildRequest joins them with the SDK info and a partial copy of the referrer data
 * while stamping the start time. The server base comes from the global disagree URL when that is
 * set, and otherwise from the activation config. onResult turns the response into a DisagreeResult
 * whose costTime is measured from that stamp.
 */
package com.uc.channelsdk.activation.business.reqeust;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.activation.export.DisagreeResult;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.SystemObserver;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.HashMap;

public class DisagreeServerRequest extends AbsServerRequest<ProtocolField.DisagreeRequest,
        ProtocolField.DisagreeResponse> {
    private long requestStartTime;
    private Bridge.DisagreeHandler disagreeHandler;

    /**
     * Unlike the other requests here, it adds no extra headers and calls forceSystemHttpLib; a
     * null handler makes onResult do nothing.
     */
    public DisagreeServerRequest(Context context, Bridge.DisagreeHandler handler) {
        super(context);
        setRetryTimes(2);
        forceSystemHttpLib();
        this.disagreeHandler = handler;
    }

    @Override
    protected ProtocolField.DeviceInfo buildDeviceInfo(HashMap<String, String> map) {
        ProtocolField.DeviceInfo deviceInfo = new ProtocolField.DeviceInfo();
        deviceInfo.fr = SystemObserver.getOS();
        deviceInfo.ip = getParam(map, "hostIp");
        deviceInfo.ipV6 = getParam(map, "hostIpV6");
        deviceInfo.ua = SystemObserver.generateDefaultUA();
        deviceInfo.brand = SystemObserver.getPhoneBrand();
        deviceInfo.model = SystemObserver.getPhoneModel();
        deviceInfo.release = SystemObserver.getAndroidRelease();
        deviceInfo.bootTime = String.valueOf(SystemObserver.getBootTime());
        return deviceInfo;
    }

    @Override
    protected ProtocolField.PackageInfo buildPackageInfo(HashMap<String, String> map) {
        ProtocolField.PackageInfo packageInfo = new ProtocolField.PackageInfo();
        packageInfo.appKey = BaseContextManager.getInstance().getAppKey();
        packageInfo.pkg = SystemObserver.getPackageName(context);
        packageInfo.ver = SystemObserver.getVersionName(context);
        packageInfo.bid = getParam(map, "bid");
        packageInfo.lang = getParam(map, "lang");
        packageInfo.bseq = getParam(map, "bseq");
        packageInfo.ch = getParam(map, "ch");
        packageInfo.btype = getParam(map, "btype");
        packageInfo.bmode = getParam(map, "bmode");
        packageInfo.pver = getParam(map, "pver");
        packageInfo.sver = getParam(map, "sver");
        return packageInfo;
    }

    @Override
    public ProtocolField.DisagreeRequest buildRequest() {
        // Stamped before building, so onResult's costTime covers both building the body and the
        // exchange.
        requestStartTime = SystemClock.uptimeMillis();
        HashMap<String, String> packageInfoMap = ActivationContextManager.getInstance().getHostPackageInfoMap();
        ProtocolField.DisagreeRequest disagreeRequest = new ProtocolField.DisagreeRequest();
        disagreeRequest.packageInfo = buildPackageInfo(packageInfoMap);
        disagreeRequest.deviceInfo = buildDeviceInfo(packageInfoMap);
        disagreeRequest.sdkInfo = buildSDKInfo();
        CommonReferrerInfo commonReferrerInfo = ActivationContextManager.getInstance().getCommonReferrerInfo();
        // Only the install, update and caller fields are copied; type, referrer, enter time,
        // download time and channel stay unset, and the whole block is null when there is no
        // referrer data.
        ProtocolField.ReferrerInfo referrerInfo = null;
        if (commonReferrerInfo != null) {
            referrerInfo = new ProtocolField.ReferrerInfo();
            referrerInfo.installTime = commonReferrerInfo.getInstallTime();
            referrerInfo.installPackage = commonReferrerInfo.getInstallPackage();
            referrerInfo.firstInstallTime = commonReferrerInfo.getFirstInstallTime();
            referrerInfo.lastUpdateTime = commonReferrerInfo.getLastUpdateTime();
            referrerInfo.callerPackage = commonReferrerInfo.getCallerPackage();
            referrerInfo.callerUrl = commonReferrerInfo.getCallerUrl();
            referrerInfo.callerSrcCh = commonReferrerInfo.getCallerSrcCh();
        }
        disagreeRequest.referrerInfo = referrerInfo;
        return disagreeRequest;
    }

    @Override
    public void onRequest(ProtocolField.DisagreeRequest body) {

    }

    @Override
    public void onResult(ProtocolField.DisagreeResponse resultObject, int resultCode) {
        // Calls the handler for every result code, passing null when no response object exists. A
        // response without matchResult or extraInfo leaves those fields at their defaults, while
        // costTime and sessionToken are still set.
        long costTime = SystemClock.uptimeMillis() - requestStartTime;
        if (disagreeHandler != null) {
            DisagreeResult disagreeResult = null;
            if (resultObject != null) {
                disagreeResult = new DisagreeResult();
                disagreeResult.costTime = costTime;
                if (resultObject.matchResult != null) {
                    disagreeResult.ch = resultObject.matchResult.ch;
                    disagreeResult.matchType = resultObject.matchResult.matchType;
                    disagreeResult.spdTs = resultObject.matchResult.spdTs;
                }
                if (resultObject.extraInfo != null) {
                    disagreeResult.deeplink = resultObject.extraInfo.deeplink;
                    disagreeResult.initConfig = resultObject.extraInfo.initConfig;
                }
                disagreeResult.sessionToken = resultObject.sessionToken;
            }
            disagreeHandler.onDisagreeResult(resultCode, disagreeResult);
        }
    }

    @Override
    public ProtocolField.DisagreeResponse parseResponseString(String response) {
        // Returns null after logging the error and passing it to ExceptionHandler as fatal when
        // the JSON cannot be mapped.
        ProtocolField.DisagreeResponse disagreeResponse = null;
        try {
            disagreeResponse = JsonHelper.toObject(response, ProtocolField.DisagreeResponse.class);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "parse disagree response error ", e);
            ExceptionHandler.processFatalException(e);
        }
        return disagreeResponse;
    }

    @Override
    public String getRequestUrl() {
        // A non-empty global disagree URL takes precedence over the config base; either way the
        // path is appended, so a base B gives B + "/v4/sdkDisagree".
        String disagreeServerUrl = ChannelGlobalSetting.getInstance().getDisagreeServerUrl();
        if (TextUtils.isEmpty(disagreeServerUrl)) {
            disagreeServerUrl = RequestUtils.getServerUrl(ActivationContextManager.getInstance().getConfig());
        }
        return disagreeServerUrl + "/v4/sdkDisagree";
    }
}
