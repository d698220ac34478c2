/*
 * Receives the SDK's request callbacks on the SDK network thread and reposts each one to
 * UnetThreadManager, where subclasses implement the matching handle methods. For error, redirect,
 * response start and success, handleMetricOnNetworkThread runs first, synchronously on the network
 * thread, before the post. Cancel, read completion and upload failure are posted without that
 * metric step. Read completions reuse a single runnable instead of allocating one per chunk.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UNetRequestJni;
import com.uc.base.net.unet.NetLog;

import java.nio.ByteBuffer;

/**
 * Unet sdk 原始回调，运行在 SDK network thread 中，转发到 UnetThreadManager 执行
 */
public abstract class UnetCallbackSdkNetworkThreadHandler implements UNetRequestJni.Callback, UploadDataStream.UploadCallback {

    protected UnetThreadManager mThreadManager;

    /**
     * One instance serves every read completion, and its fields are overwritten on each call. A
     * new completion must not arrive before the previous run has consumed them.
     */
    private ReadRunnable mReadRunnable = new ReadRunnable();

    public UnetCallbackSdkNetworkThreadHandler(UnetThreadManager threadManager) {
        mThreadManager = threadManager;
    }

    /**
     * Holds one read completion's arguments until the thread manager runs it and forwards them to
     * handleReadCompleted.
     */
    private class ReadRunnable implements Runnable {
        public ByteBuffer byteBuffer;
        int bytesRead;
        int initialPosition;
        int initialLimit;
        long receivedBytesCount;

        @Override
        public void run() {
            handleReadCompleted(byteBuffer, bytesRead, initialPosition, initialLimit, receivedBytesCount);
        }
    }

    @Override
    public void onCanceled() {
        printTid("onCanceled");
        mThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                handleCanceled();
            }
        });
    }

    @Override
    public void onError(final int code, final int nativeErrCode, final String message, final long receivedBytes) {
        printTid("onError");

        // Metrics are collected on the network thread first, so they are in place before the
        // posted handler runs.
        handleMetricOnNetworkThread();
        mThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                handleError(code, nativeErrCode, message, receivedBytes);
            }
        });
    }

    @Override
    public void onReadCompleted(final ByteBuffer byteBuffer, final int bytesRead, final int initialPosition, final int initialLimit, final long receivedBytesCount) {
        // complete  native 线程复用 , 用runnable
        this.mReadRunnable.byteBuffer = byteBuffer;
        this.mReadRunnable.bytesRead = bytesRead;
        this.mReadRunnable.initialPosition = initialPosition;
        this.mReadRunnable.initialLimit = initialLimit;
        this.mReadRunnable.receivedBytesCount = receivedBytesCount;
        mThreadManager.execute(this.mReadRunnable);
    }

    @Override
    public void onRedirectReceived(final String newLocationUrl, final int httpStatusCode, final String[] headerKeys, final String[] headerStringValues, final byte[][] headerByteArrayValues, final boolean wasCached, final String negotiatedProtocol, final String proxyServer) {
        printTid("onRedirect");

        handleMetricOnNetworkThread();
        mThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                handleRedirectReceived(newLocationUrl, httpStatusCode, headerKeys, headerStringValues,
                        headerByteArrayValues, wasCached, negotiatedProtocol, proxyServer);
            }
        });
    }

    @Override
    public void onResponseStarted(final int httpStatusCode, final String httpStatusText,
                                  final String[] headerKeys, final String[] headerStringValues,
                                  final byte[][] headerByteArrayValues, final boolean wasCached,
                                  final String negotiatedProtocol, final String proxyServer, final String connectionInfo) {
        printTid("onRespStart");

        handleMetricOnNetworkThread();

        mThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                handleResponseStarted(httpStatusCode, httpStatusText, headerKeys, headerStringValues,
                        headerByteArrayValues, wasCached, negotiatedProtocol, proxyServer, connectionInfo);
            }
        });
    }

    @Override
    public void onSucceeded(final long receivedBytesCount) {
        printTid("onSuccessed");

        handleMetricOnNetworkThread();
        mThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                handleSucceeded(receivedBytesCount);
            }
        });
    }

    @Override
    public void onUploadException(final Throwable throwable) {
        printTid("onCanceled");
        mThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                handleUploadException(throwable);
            }
        });
    }


    /**
     * Logs the tag with the current thread's name, showing which thread a callback arrived on.
     */
    private void printTid(String tag) {
        NetLog.d("new_unet", "%s, tid: %s.", tag, Thread.currentThread().getName());
    }

    /**
     * All handle methods run on the thread manager, except handleMetricOnNetworkThread, which the
     * callbacks call directly.
     */
    public abstract void handleCanceled();

    public abstract void handleError(int errorCode, int nativeError, String errorString, long receivedBytesCount);

    /**
     * Called synchronously on the SDK network thread, before the matching handler is posted.
     */
    public abstract void handleMetricOnNetworkThread();

    public abstract void handleReadCompleted(ByteBuffer byteBuffer, int bytesRead, int initialPosition, int initialLimit, long receivedBytesCount);

    public abstract void handleRedirectReceived(String newLocation, int httpStatusCode, String[] headerKeys, String[] headerStringValues, byte[][] headerByteArrayValues, boolean wasCached, String negotiatedProtocol, String proxyServer);

    public abstract void handleResponseStarted(int httpStatusCode, String httpStatusText, String[] headerKeys, String[] headerStringValues, byte[][] headerByteArrayValues, boolean wasCached, String negotiatedProtocol, String proxyServer, String connectionInfo);

    public abstract void handleSucceeded(long receivedBytesCount);

    public abstract void handleUploadException(Throwable throwable);
}
