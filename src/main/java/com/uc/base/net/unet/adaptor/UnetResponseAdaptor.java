package com.uc.base.net.unet.adaptor;

import com.uc.base.net.IResponse;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The old client API's view of an engine response: header look-ups by name and the body as a
 * stream.
 */
public class UnetResponseAdaptor implements IResponse {
    private final HttpResponse response;
    private final String url;

    public UnetResponseAdaptor(HttpResponse response, String url) {
        this.response = response;
        this.url = url;
    }

    private List<String> values(String name) {
        List<String> out = new ArrayList<>();
        if (name != null && response.headers() != null) {
            for (HttpHeader h : response.headers().findAll(name)) {
                out.add(h.getValue());
            }
        }
        return out;
    }

    @Override
    public String getFirstHeader(String headerName) {
        List<String> v = values(headerName);
        return v.isEmpty() ? null : v.get(0);
    }

    @Override
    public String getLastHeader(String headerName) {
        List<String> v = values(headerName);
        return v.isEmpty() ? null : v.get(v.size() - 1);
    }

    @Override
    public String[] getHeaders(String headerName) {
        return values(headerName).toArray(new String[0]);
    }

    /** All values of the header joined by ", ". */
    @Override
    public String getCondensedHeader(String headerName) {
        List<String> v = values(headerName);
        return v.isEmpty() ? null : String.join(", ", v);
    }

    @Override
    public Headers.Header[] getAllHeaders() {
        List<Headers.Header> out = new ArrayList<>();
        if (response.headers() != null) {
            for (HttpHeader h : response.headers().allHeaders()) {
                out.add(new Headers.Header(h.getName(), h.getValue()));
            }
        }
        return out.toArray(new Headers.Header[0]);
    }

    @Override
    public String getAcceptRanges() {
        return getFirstHeader("Accept-Ranges");
    }

    @Override
    public String getCacheControl() {
        return getFirstHeader("Cache-Control");
    }

    @Override
    public String getConnectionType() {
        return getFirstHeader(Headers.CONNECTION);
    }

    @Override
    public String getContentDisposition() {
        return getFirstHeader(Headers.CONTENT_DISPOSITION);
    }

    @Override
    public String getContentEncoding() {
        return getFirstHeader(Headers.CONTENT_ENCODING);
    }

    /** From Content-Length, else the body's length, else NO_CONTENT_LENGTH. */
    @Override
    public long getContentLength() {
        String v = getFirstHeader(Headers.CONTENT_LENGTH);
        if (v != null) {
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        HttpResponseBody body = response.responseBody();
        return body != null && body.data() != null ? body.length() : Headers.NO_CONTENT_LENGTH;
    }

    @Override
    public String getContentType() {
        return getFirstHeader(Headers.CONTENT_TYPE);
    }

    @Override
    public String[] getCookies() {
        return getHeaders("Set-Cookie");
    }

    @Override
    public String getEtag() {
        return getFirstHeader(Headers.ETAG);
    }

    @Override
    public String getExpires() {
        return getFirstHeader(Headers.EXPIRES);
    }

    @Override
    public String getLastModified() {
        return getFirstHeader(Headers.LAST_MODIFIED);
    }

    @Override
    public String getLocation() {
        String location = getFirstHeader("Location");
        return location != null ? location : response.redirectUrl();
    }

    @Override
    public String getPragma() {
        return getFirstHeader("Pragma");
    }

    @Override
    public String getProtocolVersion() {
        return response.protocol();
    }

    @Override
    public String getProxyAuthenticate() {
        return getFirstHeader("Proxy-Authenticate");
    }

    /** The engine does not report the peer's address: null. */
    @Override
    public String getRemoteAddress() {
        return null;
    }

    @Override
    public String getRemoteHostName() {
        try {
            return url == null ? null : new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /** The url's port, or the scheme's default. */
    @Override
    public int getRemotePort() {
        try {
            URI uri = new URI(url);
            if (uri.getPort() > 0) {
                return uri.getPort();
            }
            return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getStatusCode() {
        return response.statusCode();
    }

    @Override
    public String getStatusLine() {
        return response.statusLine();
    }

    /** The reason phrase of the status line ("OK" of "HTTP/1.1 200 OK"). */
    @Override
    public String getStatusMessage() {
        String line = response.statusLine();
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ", 3);
        return parts.length == 3 ? parts[2] : line;
    }

    @Override
    public String getTransferEncoding() {
        return getFirstHeader(Headers.TRANSFER_ENCODING);
    }

    @Override
    public String getWwwAuthenticate() {
        return getFirstHeader("WWW-Authenticate");
    }

    @Override
    public String getXPermittedCrossDomainPolicies() {
        return getFirstHeader("X-Permitted-Cross-Domain-Policies");
    }

    /** The body: its stream when it arrives as one, else its bytes. */
    @Override
    public InputStream readResponse() throws IOException {
        HttpResponseBody body = response.responseBody();
        if (body == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream stream = body.syncBodyStream();
        if (stream != null) {
            return stream;
        }
        byte[] data = body.data();
        return new ByteArrayInputStream(data == null ? new byte[0] : data, 0, data == null ? 0 : body.length());
    }
}
