/*
 * Sends requests asynchronously and relays their events to a single listener. Events arrive
 * through a Handler bound to the given looper, the main looper by default. The constructor picks
 * the mode. A buffered listener receives the whole body plus metrics, and a stream listener
 * receives an async body stream. While response headers are read, a zstd Content-Encoding is
 * noted. A later failure with error code -330 then triggers one resend of the same URL with zstd
 * disabled and the previous headers copied. The zstd flag, retry count and current adaptor belong
 * to the client, not to each request.
 */
package com.uc.base.net.unet;

import android.os.Handler;
import android.os.Looper;

import com.uc.base.net.IBaseHttpEventListener;
import com.uc.base.net.IDataDecompressEventListener;
import com.uc.base.net.IHttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IHttpEventStreamListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.HttpConnectionMetricsType;
import com.uc.base.net.unet.adaptor.UnetRequestAdaptor;
import com.uc.base.net.unet.impl.UnetHttpRequest;
import com.uc.base.net.unet.util.HttpUtil;
import com.uc.base.net.unet.util.NetLog;

public class HttpClientAsync extends HttpClientBase implements IHttpClientAsync {

    /**
     * Cast to IHttpEventListener or IHttpEventStreamListener according to mRequestMode, so the two
     * must match as set by the constructors.
     */
    protected IBaseHttpEventListener mEventListener;

    private Looper mLooper;

    private Handler mCallbackHandler;

    /**
     * One callback instance is shared by every request this client sends.
     */
    private RequestCallback mRequestCallback;

    /**
     * The last adaptor sent; checkZstdErrorAndRetry copies its headers into the retry request.
     */
    UnetRequestAdaptor mRequestAdaptor;

    private HttpRequestMode mRequestMode;

    /**
     * -1 means unset; only positive values are applied in sendRequest.
     */
    private int mRequestTimeOut = -1;

    private boolean mAutoRetryWhenZstdError = true;
    private boolean mIsZstdResponse = false;
    /**
     * Counts zstd retries for this client; onFailure retries only while it is below
     * MAX_RETRY_COUNT.
     */
    private int mRetryCount = 0;
    private static final int MAX_RETRY_COUNT = 1;

    public HttpClientAsync(final IHttpEventListener eventlistener, final Looper looper) {
        mRequestMode = HttpRequestMode.ASYNC;
        init(eventlistener, looper);
    }

    public HttpClientAsync(final IHttpEventListener eventlistener) {
        this(eventlistener, Looper.getMainLooper());
    }

    public HttpClientAsync(final IHttpEventStreamListener eventlistener) {
        this(eventlistener, Looper.getMainLooper());
    }

    /**
     * Returns true only when it has resent the request, which tells onFailure not to report the
     * error. For example, with a zstd response and retry count 0, a -330 failure resends once; a
     * second -330 finds the count at 1 and goes to onError.
     */
    private boolean checkZstdErrorAndRetry(HttpRequest request, int errno) {
        if(!mAutoRetryWhenZstdError) {
            return false;
        }
        if(errno == -330 && mIsZstdResponse) {
            NetLog.e("shellunet", "zstd error, retry with no zstd");
            IRequest newReq = getRequest(request.requestInfo().urlString());
            newReq.disableZstd();
            Headers.Header[] headers = mRequestAdaptor.getAllHeaders();
            if(headers != null) {
                for (Headers.Header header : headers) {
                    newReq.addHeader(header.getName(), header.getValue());
                }
            }
            // sendRequest clears mIsZstdResponse and replaces mRequestAdaptor with the new request
            // before the count is raised.
            sendRequest(newReq);
            mRetryCount++;
            return true;
        }
        return false;
    }

    /**
     * True for -199 through -100 and for -899 through -800; for example -105 gives true and -330
     * gives false.
     */
    private boolean isConnectOrDnsError(int errno) {
        return errno >= -199 && errno <= -100 || errno >= -899 && errno <= -800;
    }

    public HttpClientAsync(final IHttpEventStreamListener eventlistener, final Looper looper) {
        mRequestMode = HttpRequestMode.STREAM_ASYNC;
        init(eventlistener, looper);
    }

    /**
     * The Handler makes all callbacks run on the looper's thread; a null listener is rejected
     * before any state is set.
     */
    private void init(final IBaseHttpEventListener eventlistener, final Looper looper) {
        if (eventlistener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        mEventListener = eventlistener;
        mLooper = looper;

        mCallbackHandler = new Handler(mLooper);

        mRequestCallback = new RequestCallback();
    }

    @Override
    public void setDataDecompressEventListener(IDataDecompressEventListener listener) {
    }

    @Override
    public IDataDecompressEventListener getDataDecompressEventListener() {
        return null;
    }

    @Override
    public void setProxy(String proxyHost, int port) {
        super.setProxy(proxyHost, port);

    }

    @Override
    public void setFollowProxy(boolean isFollowSystemProxy) {
        super.setFollowProxy(isFollowSystemProxy);
    }

    /**
     * Stored only; it takes effect on the next sendRequest.
     */
    @Override
    public void setRequestTimeout(int timeoutInMillis) {
        mRequestTimeOut = timeoutInMillis;
    }

    /**
     * A null request is logged and ignored, and requests that are not UnetRequestAdaptor instances
     * are ignored silently.
     */
    @Override
    public void cancel(IRequest request) {
        if (request == null) {
            NetLog.e("HttpClientAsync", "cancel fail!! request is null, just ignore the cancel operation");
            return;
        }
        if (request instanceof UnetRequestAdaptor) {
            ((UnetRequestAdaptor)request).cancel();
        }
    }

    @Override
    public void sendRequest(final IRequest baseRequest) {
        NetLog.e("shellunet", "HttpClientAsync sendRequest " );
        // Reset before each send because the header callback sets it again for the new response.
        mIsZstdResponse = false;
        CreateMetrics();
        // Requests of any other type are dropped without a callback.
        if (baseRequest instanceof UnetRequestAdaptor) {
            mRequestAdaptor = (UnetRequestAdaptor) baseRequest;

            // The connect timeout is inherited from the base class and, like the request timeout,
            // applied only when positive.
            if (mConnectTimeOut > 0) {
                mRequestAdaptor.setConnectTimeout(mConnectTimeOut);
            }

            if (mRequestTimeOut > 0) {
                mRequestAdaptor.useSyncRequestTimeout(mRequestTimeOut);
            }
            mRequestAdaptor.startAsync(mCallbackHandler, mRequestCallback, mRequestMode);
        }
    }

    @Override
    public void sendRequest(final IRequest baseRequest, final boolean lowPriority) {
        sendRequest(baseRequest);
    }

    public Looper getLooper() {
        return mLooper;
    }

    @Override
    public void setAutoRetryWhenZstdFailed(boolean isAutoRetry) {
        mAutoRetryWhenZstdError = isAutoRetry;
    }

    class RequestCallback implements HttpCallback {
        @Override
        public void onBodyReceived(HttpRequest httpRequest, HttpResponse httpResponse) {
            NetLog.e("shellunet", "#unet HttpClientAsync RequestCallback onSucceeded "+
                     httpRequest.requestInfo().urlString() + " request:" + httpRequest.hashCode());
            // Buffered mode delivers the body and its length first, then formats metrics,
            // recording the body length as the after-decompress byte count. Stream mode hands over
            // the stream with no metrics.
            if (mRequestMode == HttpRequestMode.ASYNC) {
                int length = httpResponse.responseBody().length();

                ((IHttpEventListener)mEventListener).onBodyReceived(httpResponse.responseBody().data(),
                    length);

                if (httpRequest instanceof UnetHttpRequest) {
                    FormatMetrics((UnetHttpRequest) httpRequest);
                }

                // set metrics the total_after_decompress_bytes
                mMetricsConnection.setMetrics(HttpConnectionMetricsType.METRICS_TYPE_AFTER_DECOMPRESS_BYTES,
                    String.valueOf(length));
                ((IHttpEventListener)mEventListener).onMetrics(mMetrics);
            } else {
                ((IHttpEventStreamListener)mEventListener).onBodyReceived(httpResponse.responseBody().asyncBodyStream());
            }
        }

        @Override
        public void onCancel(HttpRequest httpRequest) {
        }

        @Override
        public void onFailure(HttpRequest httpRequest, HttpException e) {
            NetLog.e("shellunet", "HttpClientAsync RequestCallback onFailed "
                     + e.toString() + " err message:" + e.getMessage() + " errorCode:" + e.errorCode() + " req:" + httpRequest.requestInfo().urlString());
            // Only a -330 failure on a zstd response is retried; every other failure, and any
            // failure once the retry is used, reaches the listener.
            if(mRetryCount < MAX_RETRY_COUNT) {
                boolean ret = checkZstdErrorAndRetry(httpRequest, e.errorCode());
                if(ret) {
                    return;
                }
            }
            mEventListener.onError(e.errorCode(), e.getMessage());
        }

        @Override
        public void onResponseStart(HttpRequest httpRequest, HttpResponse httpResposne) {
            NetLog.e("shellunet", "HttpClientAsync RequestCallback onResponseStarted ");
            // The status line is reported before the headers, and the headers are delivered only
            // after all of them have been collected.
            mEventListener.onStatusMessage(HttpUtil.getProtocolVersion(httpResposne.protocol()), httpResposne.statusCode(), httpResposne.statusLine());

            final Headers shell_headers = new Headers();
            httpResposne.headers().iterator(new HttpHeaders.HeaderIter() {
                @Override
                public void header(String name, String value) {
                    Headers.Header header = new Headers.Header(name, value);
                    shell_headers.addHeader(header);
                    // Both name and value are compared case-insensitively; this flag is what makes
                    // a later -330 failure eligible for retry.
                    if("Content-Encoding".equalsIgnoreCase(name) && "zstd".equalsIgnoreCase(value)) {
                        NetLog.e("shellunet", "HttpClientAsync zstd response for: " +
                                                 httpRequest.requestInfo().urlString());
                        mIsZstdResponse = true;
                    }
                }
            });
            mEventListener.onHeaderReceived(shell_headers);
        }

        @Override
        public boolean onRedirect(HttpRequest httpRequest, String redirectURL) {
            NetLog.e("shellunet", "HttpClientAsync RequestCallback onRedirectReceived ");
            // The listener's answer is returned to the request unchanged.
            return mEventListener.onRedirect(redirectURL);
         }
    }
}
