/*
 * Adapts HttpClientAsync to IClient. Setters store the method, URL, body, content type and accept
 * encoding, while timeouts and the metrics tag go straight to the async client. send() builds a
 * single request from the stored values, so those setters must be called before it. Events from
 * the async client arrive through IHttpEventListener and are passed to the INetListener, with
 * headers flattened into a map.
 */
package com.uc.base.net.config;

import android.os.Looper;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.core.IClient;
import com.uc.base.net.core.INetListener;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

import java.util.HashMap;

public class DefaultHttpClientWrapper implements IClient, IHttpEventListener {

    private byte[] mBody;
    private String mMethod;
    private INetListener mListener;
    private HttpClientAsync mHttpClientAsync;
    private String mRequestUrl;

    private String mContentType;
    private String mAcceptEncoding;

    /**
     * The async client gets the constructing thread's looper, or the main looper when that thread
     * has none.
     */
    private void init() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        mHttpClientAsync = new HttpClientAsync(this, looper);
    }

    /**
     * init runs in the constructor so that timeout setters, which call mHttpClientAsync, work
     * right after construction.
     */
    public DefaultHttpClientWrapper(INetListener netListener) {
        mListener = netListener;
        init();
    }

    @Override
    public void setBodyProvider(byte[] body) {
        mBody = body;
    }

    @Override
    public void setMethod(String method) {
        mMethod = method;
    }

    @Override
    public void setContentType(String type) {
        mContentType = type;
    }

    @Override
    public void setContentEncoding(String encoding) {
        // 没有使用
    }

    @Override
    public void setAcceptEncoding(String encoding) {
        mAcceptEncoding = encoding;
    }

    @Override
    public void setRequestUrl(String url) {
        mRequestUrl = url;
    }

    @Override
    public void setConnectionTimeout(int time) {
        mHttpClientAsync.setConnectionTimeout(time);
    }

    @Override
    public void setSocketTimeout(int time) {
        mHttpClientAsync.setSocketTimeout(time);
    }

    @Override
    public void setMetricsTAG(String tag) {
        mHttpClientAsync.setMetricsTAG(tag);
    }

    @Override
    public void send() {
        // Values are read at send time, so changes made after send do not reach this request.
        IRequest request = mHttpClientAsync.getRequest(mRequestUrl);
        request.setMethod(mMethod);
        request.setContentType(mContentType);
        request.setAcceptEncoding(mAcceptEncoding);
        // Every request also carries Accept-Charset: UTF-8.
        request.addHeader(DefaultNetDef.CHARSET_KEY, DefaultNetDef.CHARSET_VALUE);
        // A null or zero-length body leaves the request without a body provider.
        if (mBody != null && mBody.length > 0) {
            request.setBodyProvider(mBody);
        }
        mHttpClientAsync.sendRequest(request);
    }

    @SuppressWarnings("AlibabaAvoidCommentBehindStatement")
    @Override
    public void onHeaderReceived(Headers headers) {
        // The map is keyed by exact name. Duplicates such as several Set-Cookie entries keep only
        // the last value, and names differing in case stay separate. Null headers still deliver an
        // empty map.
        HashMap<String, String> map = new HashMap<>();
        if (headers != null) {
            Headers.Header[] headerList = headers.getAllHeaders();
            for (Headers.Header header : headerList) {
                map.put(header.getName(), header.getValue());
            }
        }
        mListener.onHttpHeaderReceived(map);
    }

    @Override
    public void onBodyReceived(@SuppressWarnings("AlibabaArrayParameter") byte[] bytes, int size) {
        mListener.onHttpBodyReceived(bytes, size);
    }

    @Override
    public void onStatusMessage(String str, int status, String error) {
        mListener.onHttpStatusMessage(str, status, error);
    }

    @Override
    public boolean onRedirect(String url) {
        // Answers false for every redirect URL.
        return false;
    }

    @Override
    public void onError(int errorCode, @SuppressWarnings("AlibabaTransactionMustHaveCommit") String errorMessage) {
        mListener.onHttpError(errorCode, errorMessage);
    }

    @Override
    public void onRequestCancel() {
        mListener.onHttpRequestCancel();
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics metrics) {

    }
}
