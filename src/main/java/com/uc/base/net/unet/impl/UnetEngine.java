package com.uc.base.net.unet.impl;

import android.content.Context;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.NetEngine;
import com.uc.base.net.unet.OkHttpNetEngine;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The started network engine. Requests go out as real HTTP through the OkHttp engine; this class
 * adds what the app asks of the engine besides requests: its cache directory, hosts to resolve
 * over DNS-over-HTTPS, user info for the push channel, and intranet detection.
 */
public class UnetEngine extends NetEngine {

    /** The engine's log levels, as UnetManager.setLogLevel takes them: 0 verbose .. 4 error, 5 none. */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }

    /** Hears whether the device sits in an intranet. */
    public interface IntranetDetectionCallback {
        void onResult(boolean detected);
    }

    private final UnetEngineFactory.Builder builder;
    private final OkHttpNetEngine http = new OkHttpNetEngine();
    private final Set<String> dohHosts = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, String> missileDomainUserInfo = new ConcurrentHashMap<>();
    private volatile String missileGlobalUserInfo;

    UnetEngine(UnetEngineFactory.Builder builder) {
        this.builder = builder;
    }

    /** The engine's network diagnostic (speed tests, protocol version). */
    public com.uc.base.net.unet.diag.UNetDiagnostic diagnostic() {
        return new com.uc.base.net.unet.diag.UNetDiagnostic();
    }

    public UnetEngineFactory.Builder getBuilder() {
        return builder;
    }

    @Override
    public String getType() {
        return "UnetEngine";
    }

    @Override
    public HttpRequest getRequest(HttpRequestInfo requestInfo) {
        return http.getRequest(requestInfo);
    }

    @Override
    public void enqueue(HttpRequest request) {
        http.enqueue(request);
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        return http.execute(request);
    }

    @Override
    public void prefetch(HttpRequest request) {
        http.prefetch(request);
    }

    @Override
    public void cancel(HttpRequest request) {
        http.cancel(request);
    }

    /** The engine has no native side in this process: 0. */
    public long getNativePointer() {
        return 0L;
    }

    /** The pointer the Ktor engine binds its native callbacks to; no native side in this process: 0. */
    public long getNativeBindCallbackPointer() {
        return 0L;
    }

    /** No native hosting service runs in this process: 0. */
    public long getNetworkHostingServiceNativePointer() {
        return 0L;
    }

    /** No native hosting service runs in this process, whatever API version is asked for: 0. */
    public long getNetworkHostingServiceNativePointer(String apiVersion) {
        return 0L;
    }

    public String getNetworkHostingServiceNativeVersion() {
        return "";
    }

    private File cacheDir() {
        Context context = builder.getContext();
        return context == null ? null : new File(context.getCacheDir(), "unet");
    }

    /** The directories the engine writes, for the cache cleaner. */
    public List<String> getClearablePaths() {
        List<String> paths = new ArrayList<>();
        File dir = cacheDir();
        if (dir != null) {
            paths.add(dir.getAbsolutePath());
        }
        return paths;
    }

    public void clearHttpCache() {
        deleteTree(cacheDir());
    }

    /** New connections resolve their hosts again: the pooled idle ones are closed. */
    public void clearHostCache() {
        http.evictIdleConnections();
    }

    /** The engine keeps no cookie store of its own; the user info it holds for the push channel goes. */
    public void clearHttpCookie() {
        missileDomainUserInfo.clear();
        missileGlobalUserInfo = null;
    }

    public void clearIdleConnections() {
        http.evictIdleConnections();
    }

    /** Records host as a DNS-over-HTTPS host; no lookup here reads the list. */
    public void addCustomDnsOverHttpsHost(String host) {
        if (host != null && !host.isEmpty()) {
            dohHosts.add(host);
        }
    }

    public void setMissileDomainUserInfo(String domain, String info) {
        if (domain != null) {
            if (info == null) {
                missileDomainUserInfo.remove(domain);
            } else {
                missileDomainUserInfo.put(domain, info);
            }
        }
    }

    public void setMissileGlobalUserInfo(String info) {
        missileGlobalUserInfo = info;
    }

    public String getMissileDomainUserInfo(String domain) {
        return domain != null ? missileDomainUserInfo.get(domain) : null;
    }

    public String getMissileGlobalUserInfo() {
        return missileGlobalUserInfo;
    }

    /** Detected when an interface that is up carries a private (site-local) address. */
    public void intranetDetection(IntranetDetectionCallback callback) {
        if (callback == null) {
            return;
        }
        builder.postToInitThread(() -> {
            boolean detected = false;
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while (nis != null && nis.hasMoreElements() && !detected) {
                    NetworkInterface ni = nis.nextElement();
                    if (!ni.isUp() || ni.isLoopback()) {
                        continue;
                    }
                    Enumeration<InetAddress> addrs = ni.getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        if (addrs.nextElement().isSiteLocalAddress()) {
                            detected = true;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            callback.onResult(detected);
        });
    }

    private static void deleteTree(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
