package com.uc.base.net;

import com.uc.base.net.adaptor.Headers;

/**
 * What an HTTP client reports about one request, whatever way its body is delivered: the status
 * line, the headers, redirects, cancellation and errors.
 */
public interface IBaseHttpEventListener {
    /** The protocol version, status code and status text of the response. */
    void onStatusMessage(String protocol, int statusCode, String statusText);

    void onHeaderReceived(Headers headers);

    /** Whether the client should follow the redirect to url. */
    boolean onRedirect(String url);

    void onRequestCancel();

    void onError(int errorCode, String message);
}
