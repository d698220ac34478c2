/*
 * Sends one key-value sync request for a uclink and reports the outcome through a
 * CollectSyncCallback. Device, package and uclink stat fields are merged into one JSON body. When
 * the global encrypt adapter is set, it adds request headers and encrypts the body. The request
 * goes through the Unet handler or RemoteInterface, and the method takes the returned response
 * before calling back. The error codes passed to the callback are 0 on success, 1 when there is no
 * response or encryption fails, 2 when the uclink is null or the reply can't be parsed, and
 * otherwise the HTTP status.
 */
package com.uc.channelsdk.collectsync;

import android.content.Context;
import android.util.Log;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.export.IEncryptAdapter;
import com.uc.channelsdk.base.net.RemoteInterface;
import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.net.ServerResponse;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * key-value 同步请求类
 */

public class CollectSyncReq {

    public static final String COLLECT_SYNC = "/v4/collectSync";

    /**
     * key-value 同步请求接口
     *
     * @param context          上下文对象
     * @param uclinkStr        uclink 字符串
     * @param businessPostData 业务自己的附加信息，作为请求头发送
     * @param collectSyncCall  同步结果回调
     */
    public void sendReq(Context context, String uclinkStr, Map<String, String> businessPostData, CollectSyncCallback collectSyncCall) {
        // Parses the string and delegates, so a string that parses to null ends in error code 2
        // from the other overload.
        sendReq(context, UCLinkParser.parseUCLink(uclinkStr), businessPostData, collectSyncCall);
    }

    public void sendReq(Context context, UCLink uclink, Map<String, String> businessPostData, CollectSyncCallback collectSyncCall) {
        // A null uclink is rejected before any device data is read or any request is built.
        if (uclink == null) {
            collectSyncCall.onCollectSyncResult(2, null);
            return;
        }
        HashMap<String, String> postData = new HashMap<>();
        postData.put("app_key",ActivationContextManager.getInstance().getAppId());
        postData.put("and_id", com.uc.channelsdk.base.util.SystemObserver.getAndroidID(context));
        postData.put("imei", com.uc.channelsdk.base.util.SystemObserver.getIMEI(context));
        postData.put("mac", com.uc.channelsdk.base.util.SystemObserver.getMacAddress());
        postData.put("os_ver", String.valueOf(com.uc.channelsdk.base.util.SystemObserver.getOSVersion()));
        postData.put("pkg_nm", com.uc.channelsdk.base.util.SystemObserver.getPackageName(context));
        postData.put("pkg_ver_nm", com.uc.channelsdk.base.util.SystemObserver.getVersionName(context));
        postData.put("bd", com.uc.channelsdk.base.util.SystemObserver.getPhoneBrand());
        postData.put("ml", com.uc.channelsdk.base.util.SystemObserver.getPhoneModel());
        postData.put("sdk_type", "android");
        postData.put("sdk_ver", "1.5.96-qk-rc4");

        // Stat entries are collected in their own map first, so the referrer fields can be added
        // to them before they are merged.
        HashMap<String, String> ucLinkStat = com.uc.channelsdk.activation.business.ActivationStatHelper.createStatInfo(uclink);
        CommonReferrerInfo commonReferrerInfo = com.uc.channelsdk.activation.business.ActivationContextManager.getInstance().getCommonReferrerInfo();
        if (commonReferrerInfo != null) {
            ucLinkStat.put("callerPackage", commonReferrerInfo.getCallerPackage());
            ucLinkStat.put("firstInstallTime", commonReferrerInfo.getFirstInstallTime());
            ucLinkStat.put("installPackage", commonReferrerInfo.getInstallPackage());
            ucLinkStat.put("lastUpdateTime", commonReferrerInfo.getLastUpdateTime());
        }

        // Merged after the device fields, so a stat entry with the same key replaces the device
        // value, and the st_ entries written next replace any stat entry of the same name.
        postData.putAll(ucLinkStat);

        postData.put("st_name", "ad_sdk");
        postData.put("st_event", "a_st_ap");
        postData.put("st_tm", "a_st_ap");

        String server = RequestUtils.getServerUrl(com.uc.channelsdk.activation.business.ActivationContextManager.getInstance().getConfig());
        String url = server + COLLECT_SYNC;
        String content = new JSONObject(postData).toString();

        // The business map becomes the request headers, not body fields, and the encrypt adapter
        // fills its headers into the same map afterwards.
        HashMap<String, String> commonHeaderMap = new HashMap<>();
        if (businessPostData != null && !businessPostData.isEmpty()) {
            commonHeaderMap.putAll(businessPostData);
        }
        IEncryptAdapter encryptAdapter = ChannelGlobalSetting.getInstance().getEncryptAdapter();
        if (encryptAdapter != null) {
            encryptAdapter.fillRequestHeader(commonHeaderMap, url);
            content = encryptAdapter.encrypt(content);
            // If encryption yields an empty body, no request is sent and the caller gets code 1,
            // the same code as a missing response.
            if (StringUtils.isEmpty(content)) {
                Logger.e("ChannelSDK.CollectSync", "stat request encrypt error");
                collectSyncCall.onCollectSyncResult(1, null);
                return;
            }
        }

        ServerRequest msg = new ServerRequest(url, 1);
        msg.setHeader(commonHeaderMap);
        msg.setRequestBody(content);
        // With zero retries, a single failed attempt is reported directly.
        msg.setRetryTimes(0);
        ServerResponse response = null;
        // The global Unet flag alone decides which transport sends the request.
        if (ChannelGlobalSetting.getInstance().isUnetEnable()) {
            response = ServerRequestHandler.doRequestMethodByUnet(msg);
        } else {
            response = RemoteInterface.sendRequest(msg);
        }
        if (response == null) {
            collectSyncCall.onCollectSyncResult(1, null);
        } else if (response.getStatusCode() == 200) {
            try {
                String responseString = response.getContents();
                // optString gives "" when "url" is absent, so a 200 reply of {} still reports
                // success with an empty url, while a body that isn't JSON throws and becomes code
                // 2.
                String responseUrl = new JSONObject(responseString).optString("url");
                CollectSyncResult result = new CollectSyncResult(responseUrl);
                collectSyncCall.onCollectSyncResult(0, result);
            } catch (Exception e) {
                Log.e("ChannelSDK.CollectSync", "http request error : PARSE_ERROR ");
                collectSyncCall.onCollectSyncResult(2, null);
            }
        } else {
            Log.e("ChannelSDK.CollectSync", "http request error : NET_WORK_ERROR ");
            // Any status other than 200 is passed through unchanged as the error code, for example
            // 404.
            collectSyncCall.onCollectSyncResult(response.getStatusCode(), null);
        }
    }

}
