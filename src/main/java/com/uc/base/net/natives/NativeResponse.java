/*
 * Exposes an IResponse's status, header values, connection details and body stream through a
 * wrapper whose methods each forward to the wrapped response. When the response is null, every
 * method returns a default instead of failing: -1 for the content length, remote port and status
 * code, and null for everything else. Only getAllHeaders reshapes data, turning Header objects
 * into NativeHeader objects; getHeaders returns the response's string values as they are.
 * readResponse is the one method that can throw, passing on the response's IOException.
 */
package com.uc.base.net.natives;

import com.uc.base.net.IResponse;
import com.uc.base.net.adaptor.Headers.Header;
import com.uc.base.net.natives.NativeHeaders.NativeHeader;

import java.io.IOException;
import java.io.InputStream;

class NativeResponse {
    /**
     * Set only in the constructor and never replaced, so a wrapper built with null returns
     * defaults for its whole life.
     */
    private IResponse mResponse;

    public NativeResponse(IResponse response) {
        this.mResponse = response;
    }

    public String getAcceptRanges() {
        if (this.mResponse != null) {
            return this.mResponse.getAcceptRanges();
        }
        return null;
    }

    /**
     * Returns null both when there is no response and when it reports no headers or an empty
     * array, so callers must treat null as no headers; otherwise one NativeHeader is built per
     * Header, keeping order.
     */
    public NativeHeader[] getAllHeaders() {
        if (this.mResponse != null) {
            Header[] headers = this.mResponse.getAllHeaders();
            if (headers == null || headers.length == 0) {
                return null;
            }
            NativeHeader[] ret = new NativeHeader[headers.length];
            for (int i = 0; i < headers.length; i++) {
                ret[i] = new NativeHeader(headers[i]);
            }
            return ret;
        }
        return null;
    }

    public String getCacheControl() {
        if (this.mResponse != null) {
            return this.mResponse.getCacheControl();
        }
        return null;
    }

    public String getCondensedHeader(String headerName) {
        if (this.mResponse != null) {
            return this.mResponse.getCondensedHeader(headerName);
        }
        return null;
    }

    public String getConnectionType() {
        if (this.mResponse != null) {
            return this.mResponse.getConnectionType();
        }
        return null;
    }

    public String getContentDisposition() {
        if (this.mResponse != null) {
            return this.mResponse.getContentDisposition();
        }
        return null;
    }

    public String getContentEncoding() {
        if (this.mResponse != null) {
            return this.mResponse.getContentEncoding();
        }
        return null;
    }

    /**
     * -1 signals that there is no response, so callers should check for a negative length before
     * using the value as a size.
     */
    public long getContentLength() {
        if (this.mResponse != null) {
            return this.mResponse.getContentLength();
        }
        return -1;
    }

    public String getContentType() {
        if (this.mResponse != null) {
            return this.mResponse.getContentType();
        }
        return null;
    }

    /**
     * Returns the response's cookie array as is; null without a response.
     */
    public String[] getCookies() {
        if (this.mResponse != null) {
            return this.mResponse.getCookies();
        }
        return null;
    }

    public String getEtag() {
        if (this.mResponse != null) {
            return this.mResponse.getEtag();
        }
        return null;
    }

    public String getExpires() {
        if (this.mResponse != null) {
            return this.mResponse.getExpires();
        }
        return null;
    }

    /**
     * getFirstHeader, getHeaders and getLastHeader all take a header name and return the first,
     * all or last values from the response; each returns null without a response.
     */
    public String getFirstHeader(String headerName) {
        if (this.mResponse != null) {
            return this.mResponse.getFirstHeader(headerName);
        }
        return null;
    }

    public String[] getHeaders(String headerName) {
        if (this.mResponse != null) {
            return this.mResponse.getHeaders(headerName);
        }
        return null;
    }

    public String getLastHeader(String headerName) {
        if (this.mResponse != null) {
            return this.mResponse.getLastHeader(headerName);
        }
        return null;
    }

    public String getLastModified() {
        if (this.mResponse != null) {
            return this.mResponse.getLastModified();
        }
        return null;
    }

    public String getLocation() {
        if (this.mResponse != null) {
            return this.mResponse.getLocation();
        }
        return null;
    }

    public String getPragma() {
        if (this.mResponse != null) {
            return this.mResponse.getPragma();
        }
        return null;
    }

    public String getProtocolVersion() {
        if (this.mResponse != null) {
            return this.mResponse.getProtocolVersion();
        }
        return null;
    }

    public String getProxyAuthenticate() {
        if (this.mResponse != null) {
            return this.mResponse.getProxyAuthenticate();
        }
        return null;
    }

    public String getRemoteAddress() {
        if (this.mResponse != null) {
            return this.mResponse.getRemoteAddress();
        }
        return null;
    }

    public String getRemoteHostName() {
        if (this.mResponse != null) {
            return this.mResponse.getRemoteHostName();
        }
        return null;
    }

    /**
     * -1 without a response, a value no real port or HTTP status code takes, so it can be tested
     * for.
     */
    public int getRemotePort() {
        if (this.mResponse != null) {
            return this.mResponse.getRemotePort();
        }
        return -1;
    }

    public int getStatusCode() {
        if (this.mResponse != null) {
            return this.mResponse.getStatusCode();
        }
        return -1;
    }

    public String getStatusLine() {
        if (this.mResponse != null) {
            return this.mResponse.getStatusLine();
        }
        return null;
    }

    public String getStatusMessage() {
        if (this.mResponse != null) {
            return this.mResponse.getStatusMessage();
        }
        return null;
    }

    public String getTransferEncoding() {
        if (this.mResponse != null) {
            return this.mResponse.getTransferEncoding();
        }
        return null;
    }

    public String getWwwAuthenticate() {
        if (this.mResponse != null) {
            return this.mResponse.getWwwAuthenticate();
        }
        return null;
    }

    public String getXPermittedCrossDomainPolicies() {
        if (this.mResponse != null) {
            return this.mResponse.getXPermittedCrossDomainPolicies();
        }
        return null;
    }

    /**
     * Returns the response's body stream without wrapping it; null without a response, and an
     * IOException from the response propagates to the caller.
     */
    public InputStream readResponse() throws IOException {
        if (this.mResponse != null) {
            return this.mResponse.readResponse();
        }
        return null;
    }
}
