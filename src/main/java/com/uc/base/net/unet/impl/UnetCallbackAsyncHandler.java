/*
 * Turns SDK request events, already moved onto the thread manager by the base class, into calls on
 * the request's user callback. In ASYNC mode the body is pulled in 32 KB reads into an in-memory
 * stream and delivered whole on success. In any other mode a streaming body is attached at
 * response start, and further reads are driven by that stream's reader. User callbacks run inside
 * UnetSafeRunnable posted through the request, and exceptions they throw come back through
 * onRunnableException. Failure is reported at most once, and terminal events release the native
 * request right after posting.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.NetLog;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import org.jetbrains.annotations.NotNull;

/**
 * 处理 Unet 请求回调，并将结果转发给请求的 callback
 */
public class UnetCallbackAsyncHandler extends UnetCallbackSdkNetworkThreadHandler implements UnetSafeRunnable.ExceptionCallback {

    private UnetHttpRequest mRequest;
    /**
     * Direct buffer allocated at response start in ASYNC mode and handed to every doRead call in
     * that mode.
     */
    private ByteBuffer mReadBuffer;
    /**
     * Wraps mByteReceived, so each write appends the bytes of one completed read to it.
     */
    private WritableByteChannel mReceiveChannel;
    private ByteArrayOutputStream mByteReceived;
    private static final int READ_BUFFER_SIZE = 32 * 1024;
    /**
     * Set only in non-ASYNC mode at response start; until then it is null, which is why the cancel
     * and error paths check it.
     */
    private UNetAsyncResponseStream mByteReceivedStream;
    private HttpRequestMode mMode;
    /**
     * Several paths can report failure for one request (native error, buffer checks, callback
     * exceptions, upload errors); this flag lets only the first reach onFailure.
     */
    private boolean mIsFailureNotified;
    private AsyncStreamCallback mAsyncStreamCallback;

    public UnetCallbackAsyncHandler(UnetThreadManager threadManager, UnetHttpRequest request) {
        this(threadManager, request, HttpRequestMode.ASYNC);
    }

    public UnetCallbackAsyncHandler(UnetThreadManager threadManager, UnetHttpRequest request, HttpRequestMode mode) {
        super(threadManager);
        mRequest = request;
        mMode = mode;
    }

    /**
     * Stores the error on the response, runs the interceptor, then calls onFailure. Later calls
     * only log. Anything these calls throw is swallowed, so reporting a failure never throws back
     * into the caller.
     */
    private void callbackFailureWithStateCheck(HttpException e) {
        if (mIsFailureNotified) {
            NetLog.d("new_unet", "callbackFailureWithStateCheck already called, ignore");
            return;
        }

        mIsFailureNotified = true;
        try {
            mRequest.response().setError(e);
            mRequest.interceptorBeforeResponse();
            mRequest.callback().onFailure(mRequest, e);
        } catch (Throwable ignore) {
        }
    }

    private boolean isAsyncMode() {
        return mMode == HttpRequestMode.ASYNC;
    }

    /**
     * The release for terminal events is called right after posting returns, not from inside the
     * posted runnable.
     */
    private void postCallback(UnetSafeRunnable runnable, boolean isTerminal) {
        mRequest.postCallback(runnable);
        if (isTerminal) {
            mRequest.releaseNativeRequest(false);
        }
    }

    /**
     * A throwing user callback releases the native request first, then is reported as failure
     * -1000. If a failure was already reported, only the release takes effect.
     */
    @Override
    public void onRunnableException(Throwable t) {
        mRequest.releaseNativeRequest(false);

        String msg = "user throws exception in callback:" + t;
        callbackFailureWithStateCheck(new HttpException(-1000, msg, t));
    }

    @Override
    public void handleCanceled() {
        NetLog.d("new_unet", "handleCancel url: %s", mRequest.requestInfo().urlString());
        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                mRequest.callback().onCancel(mRequest);

                if (!isAsyncMode() && mByteReceivedStream != null) {
                    mByteReceivedStream.close("request has been canceled");
                }
            }
        }, false);
    }

    @Override
    public void handleError(int errorCode, int nativeError, String errorMessage, long received) {
        NetLog.e("new_unet", "handleError code: %d, message: %s, receivedBytes: %d url: %s", errorCode, errorMessage, received, mRequest.requestInfo().urlString());

        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                HttpException e = new HttpException(nativeError, errorMessage, new Throwable());
                callbackFailureWithStateCheck(e);

                if (!isAsyncMode() && mByteReceivedStream != null) {
                    mByteReceivedStream.close("request error: " + e.toString());
                }
            }
        }, true);
    }

    @Override
    public void handleMetricOnNetworkThread() {
        mRequest.fillMetricInfosFromUnet();
    }

    @Override
    public void handleReadCompleted(ByteBuffer byteBuffer, int bytesRead, int initialPosition, int initialLimit, long mReceivedBytes) {
        // 读取期间 ByteBuffer 的 position 和 limit 不允许被外部修改
        if (byteBuffer.position() != initialPosition || byteBuffer.limit() != initialLimit) {
            // Position or limit changing between the read request and its completion is treated as
            // a terminal failure -1001.
            postCallback(new UnetSafeRunnable(this) {
                @Override
                public void safeRun() {
                    HttpException e = new HttpException(-1001, "ByteBuffer modified externally during read", new Throwable());
                    callbackFailureWithStateCheck(e);
                }
            }, true);
            return;
        }

        try {
            // Example: initialPosition 0 and bytesRead 1000 move the position to 1000. flip then
            // sets limit 1000 and position 0, so exactly those 1000 bytes are written.
            if (isAsyncMode()) {
                ((Buffer) byteBuffer).position(initialPosition + bytesRead);
                ((Buffer) byteBuffer).flip();
                this.mReceiveChannel.write(byteBuffer);
            } else {
                // Streaming mode hands the buffer to the stream callback, which passes the region
                // starting at initialPosition and bytesRead long to the stream.
                mAsyncStreamCallback.onReadCompleted(byteBuffer, bytesRead, initialPosition, initialLimit, mReceivedBytes);
            }

        } catch (final Throwable e) {
            // A failed write cancels the request before posting failure -1002, so no further data
            // is read into a broken sink.
            mRequest.cancel();

            postCallback(new UnetSafeRunnable(this) {
                @Override
                public void safeRun() {
                    HttpException ex = new HttpException(-1002, "write to recv channel failed:" + e.getMessage(), new Throwable());
                    callbackFailureWithStateCheck(ex);
                }
            }, true);
            return;
        }

        // Only ASYNC mode issues the next read itself. clear resets the position to 0 and the
        // limit to capacity, so the next read can fill the whole 32 KB. In streaming mode, further
        // reads come from the stream's reader.
        if (isAsyncMode()) {
            ((Buffer) byteBuffer).clear();
            mRequest.doRead(mReadBuffer);
        }
    }

    @Override
    public void handleRedirectReceived(final String newLocationUrl, final int httpStatusCode,
                                       final String[] headerKeys, final String[] headerStringValues,
                                       final byte[][] headerByteArrayValues, final boolean wasCached,
                                       final String negotiatedProtocol, final String proxyServer) {
        // The response gets the redirect's URL, status, headers, protocol, proxy and cache flag
        // before anything decides whether to follow. Auto-follow skips the user callback entirely.
        // Otherwise onRedirect returning true stops the request by releasing the native side, and
        // false follows anyway.
        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                mRequest.response().setRedirectUrl(newLocationUrl);
                mRequest.response().setStatusCode(httpStatusCode);

                UnetHttpHelper.parseUnetHeaders(headerKeys, headerStringValues, headerByteArrayValues, mRequest.response(), true, false);

                mRequest.response().setProtocol(negotiatedProtocol);
                mRequest.response().setProxyServer(proxyServer);
                mRequest.response().setWasCached(wasCached);

                if (mRequest.requestInfo().followRedirect()) {
                    NetLog.d("new_unet", "handleRedirect auto follow, no callback, redirectTo: %s, original: %s", newLocationUrl, mRequest.requestInfo().urlString());
                    mRequest.followRedirect();
                } else {
                    boolean handleByUser = mRequest.callback().onRedirect(mRequest, newLocationUrl);
                    // 用户表示该重定向的处理，客户端需要停止当前请求
                    if (handleByUser) {
                        NetLog.d("new_unet", "handleRedirect abort, handleByUser, redirectTo: %s, original: %s", newLocationUrl, mRequest.requestInfo().urlString());
                        mRequest.releaseNativeRequest(false);
                    } else {
                        NetLog.d("new_unet", "handleRedirect continue, it's not auto follow but user didn't handle redirect, redirectTo: %s, original: %s", newLocationUrl, mRequest.requestInfo().urlString());
                        mRequest.followRedirect();
                    }
                }
            }
        }, false);
    }

    @Override
    public void handleResponseStarted(final int httpStatusCode, final String httpStatusText,
                                      final String[] headerKeys, final String[] headerStringValues,
                                      final byte[][] headerByteArrayValues, final boolean wasCached,
                                      final String negotiatedProtocol, final String proxyServer, final String connectionInfo) {
        NetLog.d("new_unet",
                "handleResponseStarted code: %d statusText: %s wasCached: %b negotiatedProtocol: %s, proxy: %s tid: %s",
                httpStatusCode, httpStatusText, wasCached, negotiatedProtocol, proxyServer, Thread.currentThread().getName());

        // Response fields are filled on the thread-manager thread before the callback is posted,
        // so they are set by the time onResponseStart runs.
        mRequest.response().setStatusCode(httpStatusCode);
        mRequest.response().setStatusLine(httpStatusText);

        UnetHttpHelper.parseUnetHeaders(headerKeys, headerStringValues, headerByteArrayValues, mRequest.response(), true, false);

        mRequest.response().setProtocol(negotiatedProtocol);
        mRequest.response().setProxyServer(proxyServer);
        mRequest.response().setWasCached(wasCached);
        mRequest.response().setConnectionInfo(connectionInfo);

        NetLog.d("new_unet", "Response Headers: %s", mRequest.response().headers().toString());

        // The sink or stream is created here, before the first read is issued or the body is
        // exposed to the user.
        if (isAsyncMode()) {
            mReadBuffer = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
            mByteReceived = new ByteArrayOutputStream();
            mReceiveChannel = Channels.newChannel(mByteReceived);
        } else {
            mByteReceivedStream = new UNetAsyncResponseStream();

            mAsyncStreamCallback = new AsyncStreamCallback(mRequest, mByteReceivedStream);
            mByteReceivedStream.setReader(mAsyncStreamCallback);

            HttpResponseBody body = new HttpResponseBody(mByteReceivedStream);
            mRequest.response().setResponseBody(body);
        }

        // onResponseStart always comes first. In streaming mode onBodyReceived follows at once,
        // and the user consumes the body through the stream as data arrives.
        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                mRequest.callback().onResponseStart(mRequest, mRequest.response());
                if (!isAsyncMode()) {
                    mRequest.callback().onBodyReceived(mRequest, mRequest.response());
                }
            }
        }, false);

        // The first ASYNC read starts only after the response-start callback has been posted.
        if (isAsyncMode()) {
            mRequest.doRead(mReadBuffer);
        }
    }

    @Override
    public void handleSucceeded(final long mReceivedBytes) {
        NetLog.d("new_unet", "handleSucceeded received: %d url: %s", mReceivedBytes, mRequest.requestInfo().urlString());

        // Terminal. In ASYNC mode the collected bytes become the body, the interceptor runs and
        // onBodyReceived fires. In streaming mode the stream is told the total byte count instead.
        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                if (isAsyncMode()) {
                    byte[] bytes = mByteReceived.toByteArray();
                    HttpResponseBody body = new HttpResponseBody(bytes, bytes.length);
                    mRequest.response().setResponseBody(body);
                    mRequest.interceptorBeforeResponse();
                    mRequest.callback().onBodyReceived(mRequest, mRequest.response());
                } else {
                    mAsyncStreamCallback.onSucceeded(mReceivedBytes);
                }
            }
        }, true);
    }

    @Override
    public void handleUploadException(final Throwable throwable) {
        NetLog.e("new_unet", "upload failed: %s, detail: %s", mRequest.requestInfo().urlString(), throwable);
        // Unlike other failures, this reports directly on the current thread without posting,
        // after releasing the native request; the failure code is -1003.
        mRequest.releaseNativeRequest(false);

        String msg = "sdk upload error: " + throwable;
        callbackFailureWithStateCheck(new HttpException(-1003, msg, throwable));
    }

    /**
     * Reader attached to the streaming body. The stream's read requests become doRead calls on the
     * request, and completed data goes to the stream as a region. Success passes the byte total to
     * receivedEnd, and cancel cancels the request.
     */
    private static class AsyncStreamCallback implements IHttpResponseReader {
        private UNetAsyncResponseStream mStream;
        private UnetHttpRequest mRequest;

        AsyncStreamCallback(UnetHttpRequest request, UNetAsyncResponseStream stream) {
            mRequest = request;
            mStream = stream;
        }

        @Override
        public void read(@NotNull ByteBuffer buffer) {
            mRequest.doRead(buffer);
        }

        public void onReadCompleted(ByteBuffer buffer, int bytesRead, int initialPosition, int initialLimit, long mReceivedBytes) {
            mStream.received(buffer, initialPosition, bytesRead);
        }

        public void onError(int statusCode, int netError, String errorString, long mReceivedBytes) {
            mStream.close();
        }

        public void onCanceled() {
            mStream.close();
        }

        public void onSucceeded(long mReceivedBytes) {
            mStream.receivedEnd(mReceivedBytes);
        }

        @Override
        public void cancel() {
            mRequest.cancel();
        }
    }
}
