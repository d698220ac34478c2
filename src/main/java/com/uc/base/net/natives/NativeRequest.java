/*
 * Wraps an IRequest so callers can read and change a request's method, URL, headers, accept
 * encoding, content type and body through one object. Every method first checks the wrapped
 * request for null. When it is null, setters do nothing and getters return null or false. Header
 * arrays from the request are converted element by element into NativeHeader objects. removeHeader
 * goes the other way, rebuilding a Header from a NativeHeader's name and value.
 */
package com.uc.base.net.natives;

import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers.Header;
import com.uc.base.net.natives.NativeHeaders.NativeHeader;

import java.io.InputStream;

class NativeRequest {
    /**
     * Public and non-final, and every method rereads it on each call, so a null here turns the
     * whole wrapper into a no-op.
     */
    public IRequest mRequest;

    public NativeRequest(IRequest request) {
        this.mRequest = request;
    }

    public void addHeader(String name, String value) {
        if (this.mRequest != null) {
            this.mRequest.addHeader(name, value);
        }
    }

    public boolean containsHeaders(String name) {
        if (this.mRequest != null) {
            return this.mRequest.containsHeaders(name);
        }
        return false;
    }

    /**
     * Returns null, not an empty array, both when there is no request and when it reports no
     * headers; e.g. a request with two headers yields a two-element array, one NativeHeader per
     * Header in the same order.
     */
    public NativeHeader[] getAllHeaders() {
        if (this.mRequest != null) {
            Header[] headers = this.mRequest.getAllHeaders();
            if (headers != null && headers.length > 0) {
                NativeHeader[] nativeHeader = new NativeHeader[headers.length];
                for (int i = 0; i < headers.length; i++) {
                    nativeHeader[i] = new NativeHeader(headers[i]);
                }
                return nativeHeader;
            }
        }
        return null;
    }

    /**
     * Same conversion and null rules as getAllHeaders, limited to the headers the request returns
     * for this name; unlike the other methods it is package-private.
     */
    NativeHeader[] getHeaders(String name) {
        if (this.mRequest != null) {
            Header[] headers = this.mRequest.getHeaders(name);
            if (headers != null && headers.length > 0) {
                NativeHeader[] nativeHeader = new NativeHeader[headers.length];
                for (int i = 0; i < headers.length; i++) {
                    nativeHeader[i] = new NativeHeader(headers[i]);
                }
                return nativeHeader;
            }
        }
        return null;
    }

    public String getMethod() {
        if (this.mRequest != null) {
            return this.mRequest.getMethod();
        }
        return null;
    }

    public IRequest getRequest() {
        return this.mRequest;
    }

    public String getUrl() {
        if (this.mRequest != null) {
            return this.mRequest.getUrl();
        }
        return null;
    }

    /**
     * The request is asked to remove a new Header built from the name and value, so removal
     * depends on how IRequest matches headers, not on the NativeHeader instance; a null header is
     * ignored.
     */
    public void removeHeader(NativeHeader header) {
        if (header != null) {
            if (this.mRequest != null) {
                this.mRequest.removeHeader(new Header(header.getName(), header.getValue()));
            }
        }
    }

    public void removeHeaders(String headerName) {
        if (this.mRequest != null) {
            this.mRequest.removeHeaders(headerName);
        }
    }

    public void setAcceptEncoding(String acceptEncoding) {
        if (this.mRequest != null) {
            this.mRequest.setAcceptEncoding(acceptEncoding);
        }
    }

    /**
     * The three setBodyProvider overloads hand a stream with its length, a string or a byte array
     * to the matching request overload.
     */
    public void setBodyProvider(InputStream bodyStream, long length) {
        if (this.mRequest != null) {
            this.mRequest.setBodyProvider(bodyStream, length);
        }
    }

    public void setContentType(String contentType) {
        if (this.mRequest != null) {
            this.mRequest.setContentType(contentType);
        }
    }

    public void setMethod(String method) {
        if (this.mRequest != null) {
            this.mRequest.setMethod(method);
        }
    }

    public void updateHeader(String name, String value) {
        if (this.mRequest != null) {
            this.mRequest.updateHeader(name, value);
        }
    }

    public void setBodyProvider(String text) {
        if (this.mRequest != null) {
            this.mRequest.setBodyProvider(text);
        }
    }

    public void setBodyProvider(byte[] body) {
        if (this.mRequest != null) {
            this.mRequest.setBodyProvider(body);
        }
    }
}
