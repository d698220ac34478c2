/*
 * A single network request that also serves as the client's callback listener. submit adds an
 * observer and passes the request to the policy, which calls send. send builds a client through
 * the factory, configures it, and sends, either inline or on the net executor. Client callbacks
 * then drive the pipeline: body → decode → parse → process on the data executor → success. A
 * failure at any stage goes to notifyError. That method asks the policy whether to retry;
 * otherwise it delivers the error to the listener and observers through the observer executor and
 * reports the outcome to the policy. Equality is defined by tag alone.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 该类描述一个网络请求类
 *
 * @param <N> 网络层传回的返回类型
 * @param <R> 业务层接到的返回类型
 */
public class Request<N, R> implements INetListener {

    private final String mRequestUrl;

    private final String mMethod;

    private final byte[] mBody;

    private final IClientFactory mClientFactory;

    private final Executor mNetExecutor;

    private final BytesConverter<N> mNetParser;

    private final Converter<N, R> mDataProcessor;
    /**
     * The builder's observers are copied into this list. submit adds more.
     */
    private final List<Observer<R>> mObserverList = new ArrayList<Observer<R>>();
    private final Executor mDataExecutor;
    private final NetListener<R> mNetListener;
    private final IRequestPolicy mRequestPolicy;
    private final BodyEncrypt mBodyEncrypt;

    private List<Object> mParams;
    private Executor mObserverExecutor;
    private Object mTag;
    /**
     * The number of retries started so far. It is passed to the policy's shouldRetry.
     */
    private int mRetryCount;

    private Decoder mDecoder;

    Request(String requestUrl,
            String method,
            byte[] body,
            List<Object> params,
            IClientFactory clientFactory,
            Executor netExecutor,
            BytesConverter<N> netParser,
            Executor dataExecutor,
            Converter<N, R> dataProcessor,
            Executor observerExecutor,
            NetListener<R> netListener,
            List<Observer<R>> observers,
            Object tag,
            IRequestPolicy requestPolicy,
            Decoder decoder,
            BodyEncrypt bodyEncrypt) {
        mRequestUrl = requestUrl;
        mMethod = method;
        mBody = body;
        mParams = params;
        mClientFactory = clientFactory;
        mNetExecutor = netExecutor;
        mNetParser = netParser;
        mDataExecutor = dataExecutor;
        mDataProcessor = dataProcessor;
        mObserverExecutor = observerExecutor;
        mNetListener = netListener;
        mBodyEncrypt = bodyEncrypt;
        if (observers != null) {
            mObserverList.addAll(observers);
        }
        mTag = tag;
        mRequestPolicy = requestPolicy;
        mDecoder = decoder;
    }

    /**
     * Without a decoder the payload passes through unchanged. With one, a null result or a thrown
     * exception reports DECODE_ERROR and returns null so the caller stops. The preset exception
     * supplies the message when the decoder returns null without throwing.
     */
    private byte[] decodeData(final byte[] payload, int length) {
        byte[] byteArray = payload;
        if (mDecoder != null) {
            Exception exception = new Exception("decode failed!");
            byteArray = null;
            try {
                byteArray = mDecoder.decode(payload, length);
            } catch (Exception e) {
                exception = e;
            }

            if (byteArray == null) {
                notifyError(ErrorResponse.decodeError(exception));
            }
        }
        return byteArray;
    }

    /**
     * The listener is told first, then each observer in insertion order, each receiving the shared
     * params list.
     */
    private void executeNotifyError(final ErrorResponse error) {
        if (mNetListener != null) {
            mNetListener.onError(mTag, error);
        }

        for (Observer<R> observer : mObserverList) {
            observer.onError(error, mParams);
        }
    }

    private void executeNotifySuccess(final R result) {
        if (mNetListener != null) {
            mNetListener.onSuccess(mTag, result);
        }

        for (Observer<R> observer : mObserverList) {
            observer.onSuccess(result, mParams);
        }
    }

    /**
     * When the policy asks for a retry, the request is resent and neither observers nor the policy
     * hear about this error. Otherwise the policy is notified right after the dispatch is
     * scheduled, which may be before observers run on their executor.
     */
    private void notifyError(final ErrorResponse error) {
        if (mRequestPolicy.shouldRetry(error, mRetryCount)) {
            retry();
            return;
        }
        if (mObserverExecutor == null) {
            executeNotifyError(error);
        } else {
            mObserverExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    executeNotifyError(error);
                }
            });
        }

        mRequestPolicy.notifyError(error, this);
    }

    private void notifyHttpStatus(final int httpStatus) {
        if (mNetListener == null) {
            return;
        }
        if (mObserverExecutor == null) {
            mNetListener.onHttpStatus(httpStatus);
        } else {
            mObserverExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mNetListener.onHttpStatus(httpStatus);
                }
            });
        }
    }

    private void notifyStart() {
        if (mNetListener == null) {
            return;
        }
        if (mObserverExecutor == null) {
            mNetListener.onStart(mTag);
        } else {
            mObserverExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mNetListener.onStart(mTag);
                }
            });
        }
    }

    /**
     * The policy is told after dispatch is scheduled. DefaultRequestPolicy uses this to drop the
     * request so a request with the same tag can be submitted again.
     */
    private void notifySuccess(final R result) {
        if (mObserverExecutor == null) {
            executeNotifySuccess(result);
        } else {
            mObserverExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    executeNotifySuccess(result);
                }
            });
        }

        mRequestPolicy.notifySuccess(this);
    }

    /**
     * The parser receives the whole decoded array. A null result or an exception reports
     * PARSE_ERROR and returns null.
     */
    private N parseData(byte[] payload, int length) {

        Exception exception = new Exception("Parse result is null!");
        N convertData = null;
        try {
            convertData = mNetParser.convert(payload);
        } catch (Exception e) {
            exception = e;
        }

        if (convertData == null) {
            notifyError(ErrorResponse.parseError(exception));
        }

        return convertData;
    }

    private void processResult(final N response) {
        if (mDataExecutor == null) {
            processResultRunnable(response);
        } else {
            mDataExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    processResultRunnable(response);
                }
            });
        }
    }

    /**
     * A null processor result counts as failure and reports PROCESS_ERROR using the preset
     * message.
     */
    private void processResultRunnable(N response) {
        Exception exception = new Exception("Process result is null!");
        R result = null;
        try {
            result = mDataProcessor.convert(response);
        } catch (Exception e) {
            exception = e;
        }
        if (result == null) {
            notifyError(ErrorResponse.processError(exception));
        } else {
            notifySuccess(result);
        }
    }

    /**
     * Throws if the factory or the client is missing. When run on the net executor, the exception
     * is raised on that thread. Passing this as the listener is what routes the client's callbacks
     * back into the pipeline.
     */
    private void sendRequestRunnable() {
        if (mClientFactory == null) {
            throw new RuntimeException("client factory is null");
        }

        IClient client = mClientFactory.createClient(this);
        if (client == null) {
            throw new RuntimeException("client is null");
        }

        client.setRequestUrl(mRequestUrl);
        client.setMethod(mMethod);
        if (mTag != null) {
            client.setMetricsTAG(mTag.toString());
        }

        // An empty or null body is not set on the client. Encryption runs on the stored plain body
        // each time, so a retry encrypts it again.
        if (mBody != null && mBody.length > 0) {
            byte[] provider = mBody;
            if(mBodyEncrypt != null){
                provider = mBodyEncrypt.convert(mBody);
            }
            client.setBodyProvider(provider);
        }
        client.send();

        // onStart fires only after client.send() has returned.
        notifyStart();
    }

    /**
     * Two requests are equal only when both have non-null, equal tags. A request without a tag
     * equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof Request)) {
            return false;
        }

        Request request = (Request) other;

        if(this.mTag != null && request.mTag != null){
            return this.mTag.equals(request.mTag);
        }

        return false;

    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public void onHttpBodyReceived(byte[] response, int length) {
        // A null payload or a non-positive length reports EMPTY_ERROR. Each later stage reports
        // its own error and returns null, so this method simply stops when a stage returns null.
        if (response == null || length <= 0) {
            notifyError(ErrorResponse.emptyError());
            return;
        }

        byte[] decodeDataBytes = decodeData(response, length);
        if (decodeDataBytes == null) {
            return;
        }
        N convertData = parseData(decodeDataBytes, length);
        if (convertData == null) {
            return;
        }

        processResult(convertData);
    }

    @Override
    public void onHttpError(int errorId, String errorMsg) {
        notifyError(ErrorResponse.httpError(errorId, errorMsg));
    }

    /**
     * Response headers are ignored.
     */
    @Override
    public void onHttpHeaderReceived(Map<String, String> headers) {

    }

    @Override
    public void onHttpRequestCancel() {
        notifyError(ErrorResponse.cancelError());
    }

    @Override
    public void onHttpStatusMessage(String requestType, int statusCode, String statusMessage) {
        // Only the status code reaches the listener. The request type and the message are dropped.
        notifyHttpStatus(statusCode);
    }

    /**
     * Resends with the same settings, then raises the count that notifyError passes to
     * shouldRetry.
     */
    public void retry() {
        send();
        mRetryCount++;
    }

    /**
     * Requires at least one observer. Calling this directly bypasses the policy's submit and its
     * duplicate check.
     */
    public void send() {
        if (mObserverList.isEmpty()) {
            throw new RuntimeException("Observer list is empty");
        }

        if (mNetExecutor == null) {
            sendRequestRunnable();
        } else {
            mNetExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    sendRequestRunnable();
                }
            });
        }
    }

    /**
     * The observer is added before the policy sees the request. If the policy drops the request as
     * a duplicate, the observer remains attached to this instance, but nothing is sent.
     */
    public void submit(Observer<R> observer) {
        if (observer == null) {
            throw new RuntimeException("Observer is null");
        }

        if (mNetParser == null) {
            throw new RuntimeException("net parser is null");
        }

        if (mRequestPolicy == null) {
            throw new RuntimeException("request policy is null");
        }

        mObserverList.add(observer);
        mRequestPolicy.submit(this);
    }

}
