package com.uc.channelsdk.base.business;

import android.content.Context;
import android.os.SystemClock;

import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.util.SystemObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * One job for {@link ServerRequestHandler}: a subclass builds the request body (REQ), names its URL,
 * parses the response text into RSP and is told the result. The base sends a POST of the prepared
 * content, fills the shared device and package parts from the system and the given map, and keeps the
 * time each traced step took.
 */
public abstract class AbsServerRequest<REQ, RSP> {

    protected Context context;

    private final Map<String, Long> perfTraceStarts = new HashMap<>();
    private final Map<String, Long> perfTraceMap = new HashMap<>();
    /** The SDK version sent in every request; the same value the stat events carry. */
    private static final String SDK_VERSION = "1.5.96-qk-rc4";

    private final Map<String, String> customHeader = new HashMap<>();
    private String realUrl;
    private boolean forceUseSystemHttpLib;
    private int retryTimes;
    private int requestMode;

    public AbsServerRequest(Context context) {
        this.context = context;
    }

    public abstract String getRequestUrl();

    public abstract REQ buildRequest();

    public abstract void onRequest(REQ request);

    public abstract void onResult(RSP result, int resultCode);

    public abstract RSP parseResponseString(String response);

    /** Runs on the submitting thread before the job is queued; nothing to prepare by default. */
    public void prepareRequestData() {
    }

    /** The URL is asked once per run and kept. */
    public String getRealUrl() {
        realUrl = getRequestUrl();
        return realUrl;
    }

    public ServerRequest buildServerRequest(String content) {
        String url = realUrl != null ? realUrl : getRequestUrl();
        ServerRequest request = new ServerRequest(url, ServerRequest.TYPE_POST);
        request.setRequestBody(content);
        request.setRetryTimes(retryTimes);
        return request;
    }

    /** Headers of this request only, added over the shared ones. */
    public Map<String, String> getCustomHeader() {
        synchronized (customHeader) {
            return new HashMap<>(customHeader);
        }
    }

    public void addHeaderProperty(String key, String value) {
        synchronized (customHeader) {
            customHeader.put(key, value);
        }
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /** The kind of request this job makes, as its subclass names it. */
    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setRequestType(int requestType) {
        setRequestMode(requestType);
    }

    public int getRequestMode() {
        return requestMode;
    }

    /** Sends this job through the system HTTP library even when the other one is enabled. */
    public void forceSystemHttpLib() {
        setForceUseSystemHttpLib(true);
    }

    public boolean isForceUseSystemHttpLib() {
        return forceUseSystemHttpLib;
    }

    public void setForceUseSystemHttpLib(boolean force) {
        forceUseSystemHttpLib = force;
    }

    public void perfTraceStart(String name) {
        synchronized (perfTraceMap) {
            perfTraceStarts.put(name, SystemClock.elapsedRealtime());
        }
    }

    /** Records the milliseconds since the matching start; an end without a start is ignored. */
    public void perfTraceEnd(String name) {
        synchronized (perfTraceMap) {
            Long start = perfTraceStarts.remove(name);
            if (start != null) {
                perfTraceMap.put(name, SystemClock.elapsedRealtime() - start);
            }
        }
    }

    public Map<String, Long> getPerfTraceMap() {
        synchronized (perfTraceMap) {
            return new HashMap<>(perfTraceMap);
        }
    }

    protected String getParam(Map<String, String> map, String key) {
        return map == null ? null : map.get(key);
    }

    protected String getHostInfoValue(HashMap<String, String> map, String key) {
        return getParam(map, key);
    }

    protected ProtocolField.SDKInfo buildSDKInfo() {
        ProtocolField.SDKInfo sdkInfo = new ProtocolField.SDKInfo();
        sdkInfo.type = SystemObserver.getOS();
        sdkInfo.ver = SDK_VERSION;
        return sdkInfo;
    }

    protected ProtocolField.SDKInfo buildSdkInfo() {
        return buildSDKInfo();
    }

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
}
