/*
 * Represents one outgoing request to the network delegate. Each setter updates the local field or
 * map, then sends the same change to AwNetworkRequestInfoDelegate under requestId so both copies
 * stay in step. headers and extraInfo are the constructor's maps, kept by reference.
 */
package com.uc.sdk_glue.extension;

import android.text.TextUtils;

import com.uc.webview.export.extension.INetworkDelegate;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwNetworkRequestInfoDelegate;

public final class NetworkRequestData extends INetworkDelegate.IRequestData {
    public final long requestId;
    public final String method;
    public final Map headers;
    public final Map extraInfo;
    public String url;

    public NetworkRequestData(long j, String s, String s2, HashMap hashMap, HashMap hashMap2) {
        this.requestId = j;
        this.url = s;
        this.method = s2;
        this.headers = hashMap;
        this.extraInfo = hashMap2;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String getMethod() {
        return this.method;
    }

    @Override
    public final Map getHeaders() {
        return this.headers;
    }

    @Override
    public final Map getExtraInfo() {
        return extraInfo;
    }

    /**
     * The name and value pass through stripNulls. A null or empty name drops the call, and a null
     * value is stored and sent as the empty string, so ("X-A", null) records X-A as "".
     */
    @Override
    public final void setHeader(String s, String s2) {
        s = NetworkDelegateHost.stripNulls(s);
        if (TextUtils.isEmpty(s)) {
            return;
        }

        s2 = NetworkDelegateHost.stripNulls(s2);
        if (s2 == null) {
            s2 = "";
        }

        this.headers.put(s, s2);
        AwNetworkRequestInfoDelegate.b(this.requestId, s, s2);
    }

    /**
     * The delegate hears of a removal, sent as a null value, only when the name was present;
     * removing an absent header sends nothing.
     */
    @Override
    public final void removeHeader(String s) {
        s = NetworkDelegateHost.stripNulls(s);
        if (!TextUtils.isEmpty(s) && this.headers.containsKey(s)) {
            this.headers.remove(s);
            AwNetworkRequestInfoDelegate.b(this.requestId, s, null);
        }
    }

    @Override
    public final void setUrl(String s) {
        this.url = s;
        AwNetworkRequestInfoDelegate.a(this.requestId, s);
    }

    /**
     * Unlike setHeader, the key and value are stored and sent without stripping or null checks.
     */
    @Override
    public final void setExtraInfo(String s, String s2) {
        this.extraInfo.put(s, s2);
        AwNetworkRequestInfoDelegate.a(this.requestId, s, s2);
    }
}
