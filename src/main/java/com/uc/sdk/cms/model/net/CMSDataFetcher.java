/*
 * Builds and sends the request for cms data, then passes the outcome to the caller's
 * RequestCallback while also feeding request monitoring and stats. fetch checks the network on the
 * calling thread, records whether it had to skip, and moves the rest onto the task pool, where the
 * environment setting picks one of two request builders. Both builders gather the same device,
 * app, config and caller parameters. One packs them into a single encrypted, Base64 "params"
 * value; the other adds them as separate query parameters. Both end in sendRequest. The skipped
 * and utdidReported flags are the instance's only state, and they are shared by every call on it.
 */
package com.uc.sdk.cms.model.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cmsdata.CmsDeviceInfo;
import cmsnet.CmsRequestBuilder;
import cmsnet.RequestCallback;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.sdk.cms.config.PelreTo;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.core.UpdateChecker;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import context.AppContextHolder;
import cmsutil.ConditionResult;
import app.download.NetworkUtils;
import cmsutil.RequestMonitor;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * CMSDataFetcher 请求 cms 接口
 */

public class CMSDataFetcher {
    /**
     * Set by each fetch: true when that fetch was dropped for lack of network, and false once a
     * fetch gets past the network check. shouldUpdate reads it.
     */
    private boolean skipped = false;
    /**
     * Set the first time either builder finds the utdid missing, and never cleared, so the retry
     * check is scheduled at most once per instance.
     */
    private boolean utdidReported = false;

    public boolean isSkipped() {
        return skipped;
    }

    /**
     * An update is due when the latest fetch was dropped for lack of network, or when the next
     * check time saved by UpdateChecker has come.
     */
    public boolean shouldUpdate() {
        if (skipped) {
            return true;
        }
        // A missing preferences file counts as due. So does an unset key, because it reads as 0
        // and any current time is at or past 0.
        android.content.SharedPreferences p = cmsutil.Prefs.getSharedPreferences("cms_pref");
        return p == null || System.currentTimeMillis() >= p.getLong("next_check_update_time", 0);
    }

    /**
     * Returns at once. With no network, it only marks the skip and reports result "-1" under the
     * request tag, and the callback is not called. Otherwise, building and sending the request
     * happen on a pool thread.
     */
    public void fetch(final String sumsStr,
                      final String url,
                      final String requestTag,
                      final Map<String, String> params,
                      final RequestCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
            Logger.e("request CMSData skip, network not available.");
            skipped = true;
            StatReporter.getInstance().statReceiveResult("-1", System.currentTimeMillis(), requestTag);
            return;
        } else {
            skipped = false;
        }

        TaskExecutor.getInstance().executeInPool(new Runnable() {
            @Override
            public void run() {
                // Environment 0 takes the encrypted path; every other value takes the plain one.
                if (ConfigManager2.getInstance().getEnv() == 0) {
                    requestEncrypted(sumsStr, url, requestTag, params, callback);
                } else {
                    requestPlain(sumsStr, url, requestTag, params, callback);
                }
            }
        });
    }

    /**
     * 利用安全盾加密数据
     */
    private void requestEncrypted(final String sumsStr,
                                  final String url,
                                  final String requestTag,
                                  final Map<String, String> params,
                                  final RequestCallback callback) {
        // Parameters are collected in a ConditionResult, not on the builder, so they can be
        // encrypted as one string. The builder itself only gets the path, an optional url
        // override, the encrypted "params" value and no_decrypt.
        CmsRequestBuilder builder = new CmsRequestBuilder();
        builder.appendPath("/open-cms");
        if (!TextUtils.isEmpty(url)) {
            builder.setUrl(url);
        }

        ConditionResult conditionResult = new ConditionResult();
        if (StringUtils2.isNotEmpty(sumsStr)) {
            conditionResult.add("sum_info", sumsStr);
        }
        // When the device id is unavailable, the request still goes out without it. Only the first
        // miss per instance schedules an extra update check 5000 ms later.
        String utdid = CmsDeviceInfo.getUtdid2();
        if (StringUtils2.isNotEmpty(utdid)) {
            conditionResult.add("utdid", utdid);
        } else {
            // obtain utdid failed
            Logger.e("utdid is invalid");
            if (!utdidReported) {
                utdidReported = true;
                UpdateChecker.getInstance().scheduleCheck(5000L);
            }
        }

        // Unlike the optional fields below, prd and pfid are added whether or not they are empty.
        conditionResult.add("fr", "android");
        conditionResult.add("brand", Build.BRAND);
        conditionResult.add("model", Build.MODEL);
        conditionResult.addInt("pro_ver", 1);
        conditionResult.add("prd", ConfigManager2.getInstance().getPrd());
        conditionResult.add("pfid", ConfigManager2.getInstance().getPfid());

        String appVersion = ConfigManager2.getInstance().getAppVersion();
        if (StringUtils2.isNotEmpty(appVersion)) {
            conditionResult.add("ver", appVersion);
        }
        String appSubVersion = ConfigManager2.getInstance().getAppSubVersion();
        if (StringUtils2.isNotEmpty(appSubVersion)) {
            conditionResult.add("sver", appSubVersion);
        }
        // Each optional config field is added only when StringUtils2.isNotEmpty accepts it, so a
        // missing value is left out of the request rather than sent blank.
        PelreTo config = ConfigManager2.getInstance().getConfig();

        String userId = config.getUserId();
        if (StringUtils2.isNotEmpty(userId)) {
            conditionResult.add("uid", userId);
        }
        String prov = config.getProv();
        if (StringUtils2.isNotEmpty(prov)) {
            conditionResult.add("prov", prov);
        }
        String city = config.getCity();
        if (StringUtils2.isNotEmpty(city)) {
            conditionResult.add("city", city);
        }
        String ip = config.getIp();
        if (StringUtils2.isNotEmpty(ip)) {
            conditionResult.add("ip", ip);
        }
        String isp = config.getIsp();
        if (StringUtils2.isNotEmpty(isp)) {
            conditionResult.add("isp", isp);
        }
        String bid = config.getBid();
        if (StringUtils2.isNotEmpty(bid)) {
            conditionResult.add("bid", bid);
        }
        String channel = config.getChannel();
        if (StringUtils2.isNotEmpty(channel)) {
            conditionResult.add("ch", channel);
        }
        String netType = config.getNetType();
        if (StringUtils2.isNotEmpty(netType)) {
            conditionResult.add("net_type", netType);
        }
        String rom = config.getRom();
        if (StringUtils2.isNotEmpty(rom)) {
            conditionResult.add("rom", rom);
        }
        // Extra config entries are copied under their own keys. Null entries are skipped, as are
        // entries whose key or value is empty.
        Map<String, String> extraMap = config.getExtraInfo();
        if (extraMap != null && !extraMap.isEmpty()) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String val = entry.getValue();
                if (StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(val)) {
                    conditionResult.add(key, val);
                }
            }
        }

        // 额外参数
        if (params != null && params.size() > 0) {
            // Caller parameters go in last and are not filtered, so empty or null values are
            // passed on to ConditionResult as well.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                conditionResult.add(entry.getKey(), entry.getValue());
            }
        }

        // A leading "&" is dropped so the plaintext starts with the first key; for example,
        // "&a=1&b=2" becomes "a=1&b=2".
        String encryptPlain = conditionResult.toString();
        // 去掉开头多余的 &
        if (encryptPlain.startsWith("&")) {
            encryptPlain = encryptPlain.substring(1);
        }

        // encrypt
        String encryptData = "";
        // If encryption throws, the failure is logged and reported as an "encrypt" error,
        // encrypted stays null, and the request is still sent with an empty "params" value. The
        // bytes come from getBytes() in the platform's default charset.
        if (!StringUtils2.isEmpty(encryptPlain)) {
            byte[] encrypted = null;
            try {
                encrypted = PlatformInnerAPI.encrypt(encryptPlain.getBytes());
            } catch (Throwable e) {
                Logger.e("check securityGuardService init");
                HashMap<String, String> errMap = new HashMap<>(8);
                errMap.put("msg", "securityGuard:" + e.getMessage());
                StatReporter.getInstance().reportError("encrypt", errMap);
            }

            if (encrypted != null) {
                // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the query
                // value.
                encryptData = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            }
        }
        builder.addParam("params", encryptData);

        // This path always sends no_decrypt=false, while the plain path sends true only for
        // environment 1.
        builder.addBoolParam("no_decrypt", false);
        sendRequest(requestTag, builder, callback);
    }

    /**
     * 参数不加密，直接拼接到 url
     */
    private void requestPlain(final String sumsStr,
                              final String url,
                              final String requestTag,
                              final Map<String, String> params,
                              final RequestCallback callback) {
        // Matches the encrypted path field for field and applies the same skip-empty rules. The
        // difference is that each value goes straight onto the builder as its own query parameter,
        // with nothing encrypted.
        CmsRequestBuilder builder = new CmsRequestBuilder();
        builder.appendPath("/open-cms");
        if (!TextUtils.isEmpty(url)) {
            builder.setUrl(url);
        }

        if (StringUtils2.isNotEmpty(sumsStr)) {
            builder.addParam("sum_info", sumsStr);
        }

        String utdid = CmsDeviceInfo.getUtdid2();
        if (StringUtils2.isNotEmpty(utdid)) {
            builder.addParam("utdid", utdid);
        } else {
            // obtain utdid failed
            Logger.e("utdid is invalid");
            if (!utdidReported) {
                utdidReported = true;
                UpdateChecker.getInstance().scheduleCheck(5000L);
            }
        }

        builder.addParam("fr", "android");
        builder.addParam("brand", Build.BRAND);
        builder.addParam("model", Build.MODEL);
        builder.addIntParam("pro_ver", 1);
        builder.addParam("prd", ConfigManager2.getInstance().getPrd());
        builder.addParam("pfid", ConfigManager2.getInstance().getPfid());

        String appVersion = ConfigManager2.getInstance().getAppVersion();
        if (StringUtils2.isNotEmpty(appVersion)) {
            builder.addParam("ver", appVersion);
        }
        String appSubVersion = ConfigManager2.getInstance().getAppSubVersion();
        if (StringUtils2.isNotEmpty(appSubVersion)) {
            builder.addParam("sver", appSubVersion);
        }
        PelreTo config = ConfigManager2.getInstance().getConfig();

        String userId = config.getUserId();
        if (StringUtils2.isNotEmpty(userId)) {
            builder.addParam("uid", userId);
        }
        String prov = config.getProv();
        if (StringUtils2.isNotEmpty(prov)) {
            builder.addParam("prov", prov);
        }
        String city = config.getCity();
        if (StringUtils2.isNotEmpty(city)) {
            builder.addParam("city", city);
        }
        String ip = config.getIp();
        if (StringUtils2.isNotEmpty(ip)) {
            builder.addParam("ip", ip);
        }
        String isp = config.getIsp();
        if (StringUtils2.isNotEmpty(isp)) {
            builder.addParam("isp", isp);
        }
        String bid = config.getBid();
        if (StringUtils2.isNotEmpty(bid)) {
            builder.addParam("bid", bid);
        }
        String channel = config.getChannel();
        if (StringUtils2.isNotEmpty(channel)) {
            builder.addParam("ch", channel);
        }
        String netType = config.getNetType();
        if (StringUtils2.isNotEmpty(netType)) {
            builder.addParam("net_type", netType);
        }
        String rom = config.getRom();
        if (StringUtils2.isNotEmpty(rom)) {
            builder.addParam("rom", rom);
        }
        Map<String, String> extraMap = config.getExtraInfo();
        if (extraMap != null && !extraMap.isEmpty()) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String val = entry.getValue();
                if (StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(val)) {
                    builder.addParam(key, val);
                }
            }
        }

        // 额外参数
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }

        // no_decrypt=true is sent only for environment 1. Other non-zero environments send the
        // parameters in plain form without that flag.
        if (ConfigManager2.getInstance().getEnv() == 1) {
            builder.addBoolParam("no_decrypt", true);
        }
        // send request
        sendRequest(requestTag, builder, callback);
    }


    /**
     * Wraps the caller's callback so each outcome goes to it first and is then recorded with
     * RequestMonitor and StatReporter. start is taken here, before the request is built, so the
     * timings cover everything from this point on.
     */
    private void sendRequest(final String requestTag, final CmsRequestBuilder builder, final RequestCallback callback) {
        final long start = System.currentTimeMillis();
        // An empty tag falls back to "request_cms_tag" for the request itself. Monitoring and
        // stats below still receive the original requestTag, which may be null or empty.
        String tag = TextUtils.isEmpty(requestTag) ? "request_cms_tag" : requestTag;

        builder.setTag(tag).build().addListener(new RequestCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                RequestMonitor.getInstance().onRequestStart(builder.getUrl(), requestTag);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                }
                RequestMonitor.getInstance().onRequestEnd(builder.getUrl(), -1, errMsg, requestTag);
                // The result string joins the code and the message with no separator; for example,
                // code 500 with message "x" is reported as "500x".
                StatReporter.getInstance().statReceiveResult(errCode + errMsg, start, requestTag);
            }

            @Override
            public String onSuccess(String result) {
                long end = System.currentTimeMillis();
                long cost = end - start;
                // Stays empty when there is no callback. Otherwise it holds whatever the
                // callback's onSuccess returns, and it is passed on as the status of the cost
                // report.
                String status = "";
                if (callback != null) {
                    // 业务处理结果
                    status = callback.onSuccess(result);
                }
                RequestMonitor.getInstance().onRequestEnd(builder.getUrl(), 0, "", requestTag);
                // 接口返回时间
                StatReporter.getInstance().statReceiveResult("0", start, requestTag);
                // 网络请求+业务处理总耗时
                StatReporter.getInstance().reportCostWithBusiness("net_req", cost, status, start, requestTag);
                // The wrapper's own return value is null, whatever the caller's callback returned.
                return null;
            }
        });
    }
}
