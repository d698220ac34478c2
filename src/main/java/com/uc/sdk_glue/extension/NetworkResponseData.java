/*
 * Represents one response to the network delegate. Headers arrive as parallel name and value
 * arrays. getHeaders builds a map from them on first use and returns that same cached map
 * afterwards, so edits through setHeader or invoke land in it. Each header edit is also sent to
 * AwNetworkRequestInfoDelegate under requestId.
 */
package com.uc.sdk_glue.extension;

import android.text.TextUtils;

import com.uc.webview.export.extension.INetworkDelegate;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwNetworkRequestInfoDelegate;

public final class NetworkResponseData extends INetworkDelegate.IResponseData {
    public final long requestId;
    public final String url;
    public final int statusCode;
    public final String[] headerNames;
    public final String[] headerValues;
    /**
     * Null until the first getHeaders call; later calls reuse it.
     */
    public HashMap cachedHeaders;
    public final Map extraInfo;

    public NetworkResponseData(long j, String s, int i, String[] strArr, String[] strArr2, HashMap hashMap) {
        this.requestId = j;
        this.url = s;
        this.statusCode = i;
        this.headerNames = strArr;
        this.headerValues = strArr2;
        this.cachedHeaders = null;
        this.extraInfo = hashMap;
    }

    /**
     * Handles one operation code: objArr[0] is a header name, which is removed from the header map
     * and reported with a null value, and true is returned. Any other code returns null.
     */
    @Override
    public final Object invoke(int i, Object[] objArr) {
        switch (i) {
            case -1408264398:
                String str = (String) objArr[0];
                getHeaders().remove(str);
                AwNetworkRequestInfoDelegate.c(this.requestId, str, null);
                return true;
            default:
                return null;
        }
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Returns the arrays given to the constructor; this class never writes header edits back into
     * them.
     */
    @Override
    public final String[] getHeaderNames() {
        return this.headerNames;
    }

    @Override
    public final String[] getHeaderValues() {
        return this.headerValues;
    }

    @Override
    public final Map getHeaders() {
        if (this.cachedHeaders == null) {
            this.cachedHeaders = AwNetworkRequestInfoDelegate.a(this.headerNames, this.headerValues);
        }
        return this.cachedHeaders;
    }

    @Override
    public final Map getExtraInfo() {
        return extraInfo;
    }

    /**
     * Uses the same stripping as the request side: a null or empty name is ignored and a null
     * value becomes the empty string. The map is built first if needed.
     */
    @Override
    public final void setHeader(String s, String s2) {
        String str = NetworkDelegateHost.stripNulls(s);
        if (TextUtils.isEmpty(str)) {
            return;
        }

        String str2 = NetworkDelegateHost.stripNulls(s2);
        if (str2 == null) {
            str2 = "";
        }
        getHeaders().put(str, str2);
        AwNetworkRequestInfoDelegate.c(this.requestId, str, str2);
    }

    @Override
    public final void setExtraInfo(String s, String s2) {
        throw new UnsupportedOperationException("NOT IMPLEMENTS");
    }
}
