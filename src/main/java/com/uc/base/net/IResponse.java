package com.uc.base.net;

import com.uc.base.net.adaptor.Headers.Header;

import java.io.IOException;
import java.io.InputStream;

/**
 * The answer to an IRequest sent through a client: status, headers and the body stream.
 */
public interface IResponse {
    String getAcceptRanges();

    Header[] getAllHeaders();

    String getCacheControl();

    String getCondensedHeader(String headerName);

    String getConnectionType();

    String getContentDisposition();

    String getContentEncoding();

    long getContentLength();

    String getContentType();

    String[] getCookies();

    String getEtag();

    String getExpires();

    String getFirstHeader(String headerName);

    String[] getHeaders(String headerName);

    String getLastHeader(String headerName);

    String getLastModified();

    String getLocation();

    String getPragma();

    String getProtocolVersion();

    String getProxyAuthenticate();

    String getRemoteAddress();

    String getRemoteHostName();

    int getRemotePort();

    int getStatusCode();

    String getStatusLine();

    String getStatusMessage();

    String getTransferEncoding();

    String getWwwAuthenticate();

    String getXPermittedCrossDomainPolicies();

    InputStream readResponse() throws IOException;
}
