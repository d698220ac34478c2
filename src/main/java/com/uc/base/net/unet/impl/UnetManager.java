package com.uc.base.net.unet.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.mbg.unet.internal.UNetCryptJni;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's process-wide side: the listeners that hear its reports, the hosts to connect to or
 * resolve early (resolved on the engine's init thread once it has started), the signing delegate,
 * the log level and the current connection type.
 */
public class UnetManager {

    private static final class Holder {
        private static final UnetManager INSTANCE = new UnetManager();
    }

    public static UnetManager getInstance() {
        return Holder.INSTANCE;
    }

    private final CopyOnWriteArrayList<UnetListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> preconnections = new LinkedHashMap<>();
    private final Map<String, String> preResolvedDns = new LinkedHashMap<>();
    private volatile UNetCryptJni.UNetCryptDelegate cryptDelegate;
    private volatile int logLevel;
    private volatile String callByNativeJavaExceptionMessage = "";
    private volatile String lastConnectionType;

    private UnetManager() {
    }

    public void addListener(UnetListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UnetListener listener) {
        listeners.remove(listener);
    }

    /** Connects early to url's host: its address is looked up once the engine has started. */
    public void addPreconnection(String url, int count) {
        if (url == null) {
            return;
        }
        synchronized (preconnections) {
            preconnections.put(url, count);
        }
        String host = hostOf(url);
        if (host != null) {
            UnetEngineFactory.getInstance().callAfterInit(engine -> resolve(host));
        }
    }

    /** As addPreconnection(url, count); forced asks for it even where the engine would skip the host. */
    public void addPreconnection(String url, int count, boolean forced) {
        addPreconnection(url, count);
    }

    /** Resolves domain early; cacheIP, when given, is what it resolved to last time. */
    public void addPreResolveDns(String domain, String cacheIP) {
        if (domain == null) {
            return;
        }
        synchronized (preResolvedDns) {
            preResolvedDns.put(domain, cacheIP);
        }
        UnetEngineFactory.getInstance().callAfterInit(engine -> resolve(domain));
    }

    private void resolve(String host) {
        int err = 0;
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress a : InetAddress.getAllByName(host)) {
                ips.add(a.getHostAddress());
            }
        } catch (Exception e) {
            err = -1;
        }
        for (UnetListener l : listeners) {
            l.onHttpDnsResolved(host, ips, err);
        }
    }

    private static String hostOf(String url) {
        try {
            return new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    void setCryptDelegate(UNetCryptJni.UNetCryptDelegate delegate) {
        this.cryptDelegate = delegate;
    }

    public UNetCryptJni.UNetCryptDelegate getCryptDelegate() {
        return cryptDelegate;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /** Passes a log line to the listeners; at level 0 (or the set level) and above it goes to logcat too. */
    public void onUnetUserLog(int level, String module, String message) {
        if (level >= logLevel) {
            Log.i("UNet." + module, String.valueOf(message));
        }
        for (UnetListener l : listeners) {
            l.onUserLog(level, module, message);
        }
    }

    /** Records a Java exception thrown inside an engine callback and tells the listeners. */
    public void onJavaExceptionOccured(String reason) {
        callByNativeJavaExceptionMessage = reason == null ? "" : reason;
        for (UnetListener l : listeners) {
            l.onJavaExceptionOccured(reason);
        }
    }

    public String getCallByNativeJavaExceptionMessage() {
        return callByNativeJavaExceptionMessage;
    }

    /** "wifi", "ethernet", "2g" .. "5g", "mobile", or "none" when offline; listeners hear a change. */
    public String getConnectionType() {
        String type = "none";
        Context context = UnetEngineFactory.getInstance().getContext();
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    type = typeOf(info);
                }
            } catch (SecurityException e) {
                type = "unknown";
            }
        }
        String old = lastConnectionType;
        lastConnectionType = type;
        if (old != null && !old.equals(type)) {
            for (UnetListener l : listeners) {
                l.onConnectionTypeChanged(type);
            }
        }
        return type;
    }

    private static String typeOf(NetworkInfo info) {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5g";
                    default:
                        return "mobile";
                }
            default:
                return "unknown";
        }
    }
}
