/*
 * Adapts the downloader's connection contract to the platform HttpRequest API. execute runs on the
 * caller's thread. It builds a request from the inherited URL, proxy, timeouts, headers and
 * method, and runs it synchronously. It copies the status and headers into the inherited fields
 * and lets the redirect handler and the callback decide whether to continue, then streams the body
 * through readContentStream. cancel marks the base state and interrupts that thread; the actual
 * close happens in doRealCancel or in the finally block, both through safeClose.
 */
package com.uc.platform.base.service.download;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import app.download.HttpUtils;

import com.uc.browser.download.downloader.impl.connection.BaseConnection;
import com.uc.browser.download.downloader.impl.connection.ConnectionUtil;
import com.uc.browser.download.downloader.impl.connection.HttpDefine;
import com.uc.browser.download.downloader.impl.connection.IConnection;
import com.uc.platform.base.service.net.HttpHeaders;
import com.uc.platform.base.service.net.HttpProxy;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpRequestInfo;
import com.uc.platform.base.service.net.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.Map;

public class BaseNetworkConnection extends BaseConnection {

    /**
     * Fallbacks that configureConnection uses when the inherited timeouts are zero or negative.
     */
    private static final int READ_TIMEOUT = 90000;
    private static final int CONNECT_TIMEOUT = 30000;

    /**
     * 表示当前处理线程，方便做cancel 操作
     */
    private volatile Thread mThread;
    private HttpRequest mRequest;
    private HttpResponse mResponse;
    private InputStream mInputStream;

    public BaseNetworkConnection(IConnection.ConnectionCallback connectionCallback) {
        super(connectionCallback);
    }

    /**
     * Calls super.cancel first, then interrupts the thread that execute recorded. When no execute
     * is running, mThread is null and only the base cancel happens.
     */
    @Override
    public void cancel() {
        super.cancel();

        logd("cancel", "thread:" + mThread);
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Only releases the stream and the request. The canceled callback is sent from the finally
     * block in execute, not here.
     */
    @Override
    protected void doRealCancel() {
        logd("doRealCancel", null);

        safeClose();
    }

    @Override
    public void execute() {
        try {
            logd("execute", " proxy:" + mConnectionProxy);
            // Recorded first so that cancel can interrupt this thread while the request is being
            // built or while it blocks.
            mThread = Thread.currentThread();

            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.url(mUrl);
            builder.ignoreSSLError(false);
            builder.disableHttp2(true);
            builder.disableContentMismatchCheck(true);
            // Order matters: applyHeaders adds Authorization and the caller's headers before the
            // defaults, and setRequestMethodAndPostData adds Content-Length after all of them.
            configProxy(builder, mConnectionProxy);
            configureConnection(builder);
            applyHeaders(mUrl, builder);
            setRequestMethodAndPostData(builder);

            // A cancel during setup is caught here, so the request is never sent.
            if (isCanceled()) {
                doRealCancel();
                return;
            }

            mRequest = builder.build();

            long start = SystemClock.uptimeMillis();
            mResponse = mRequest.execute();
            readResponseHeaders();
            logd("execute", "resp cost:" + (SystemClock.uptimeMillis() - start));

            // Checked right after the blocking call, so a cancel that arrived during it is handled
            // before any callback sees the response.
            if (mState == IConnection.State.CANCEL) {
                doRealCancel();
                return;
            }

            // Headers are read before RECEIVING is set, so a failed status read throws and goes to
            // the error branch without reaching this state.
            mState = IConnection.State.RECEIVING;
            String location = HttpUtils.getHeaderValue("Location", mRspHeaders);

            // When the redirect handler takes over, this connection ends here; the finally block
            // still closes the request.
            if (mRedirectHandler.handleRedirect(mResponseCode, mUrl, location, this)) {
                return;
            }

            // A false return from the callback skips body reading and the finished notification.
            if (!mCallback.onConnectionResponse()) {
                return;
            }

            if (mResponse.responseBody() == null || mResponse.responseBody().syncBodyStream() == null) {
                if (!isCanceled()) {
                    mCallback.onConnectionError(814, "empty body");
                }
                return;
            }

            mInputStream = mResponse.responseBody().syncBodyStream();
            // readContentStream is inherited and blocks while it reads the stream. Its IOException
            // lands in the catch blocks below.
            readContentStream(mInputStream);

            if (isCanceled()) {
                doRealCancel();
                return;
            }

            mCallback.onConnectionReceiveFinished(this);
        } catch (IllegalArgumentException iae) {
            if (!isCanceled()) {
                mCallback.onConnectionError(814, "urlc ille:" + iae);
            }
        } catch (MalformedURLException mue) {
            if (!isCanceled()) {
                mCallback.onConnectionError(803, "urlc malf url:" + mue.getMessage());
            }
        } catch (IOException e) {
            if (!isCanceled()) {
                mCallback.onConnectionError(ConnectionUtil.determineErrorCode(e), "urlc ioe:" + e.getMessage());
            }
        } finally {
            // Runs on every path, including redirects and refused responses. Clearing the thread
            // keeps a later cancel from interrupting whatever this thread runs next. The canceled
            // callback fires whenever the state is canceled, including after an early return
            // through doRealCancel.
            mThread = null;
            safeClose();
            if (isCanceled()) {
                mCallback.onConnectionCanceled(this);
            }
        }
    }

    /**
     * Each resource is nulled after release, so the calls from doRealCancel and from finally
     * release it only once. Close failures are caught so cleanup never throws.
     */
    private void safeClose() {
        if (mInputStream != null) {
            logd("safeClose", null);
            try {
                mInputStream.close();
            } catch (Exception e) {
                logd("safeClose", "exp:" + e);
            }
            mInputStream = null;
        }
        if (mRequest != null) {
            try {
                mRequest.cancel();
            } catch (Exception ignore) {
            }
            mRequest = null;
        }
    }

    /**
     * Only GET and POST set a method; any other value leaves the builder's default. A POST with a
     * null or empty body sends neither Content-Length nor an upload.
     */
    private void setRequestMethodAndPostData(HttpRequestInfo.Builder builder) throws IOException {
        if (mRequestMethod == HttpDefine.RequestMethod.GET) {
            builder.method("GET");
        } else if (mRequestMethod == HttpDefine.RequestMethod.POST) {
            builder.method("POST");

            byte[] data = mPostBody;
            if (data != null && data.length > 0) {
                builder.addHeader("Content-Length", String.valueOf(data.length));
                builder.upload(mPostBody);
            }
        }
    }

    private void configureConnection(HttpRequestInfo.Builder builder) {
        builder.connectTimeout(mConnectTimeout > 0 ? mConnectTimeout : CONNECT_TIMEOUT);
        builder.readTimeout(mReadTimeout > 0 ? mReadTimeout : READ_TIMEOUT);
    }

    private void applyHeaders(String url, HttpRequestInfo.Builder builder) {
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException mue) {
            // 无法解析的 url 不设置请求头
            return;
        }

        final String userInfo = parsedUrl.getUserInfo();
        // URL user info becomes Basic auth, e.g. user:pw gives "Basic dXNlcjpwdw=="; skipped
        // when the caller set Authorization.
        if (!TextUtils.isEmpty(userInfo) && !mReqHeaders.containsKey("Authorization")) {
            builder.addHeader("Authorization",
                    "Basic " + Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP));
        }

        // The caller's headers are added after Authorization. The defaults below are added only
        // for names the caller left unset or empty in mReqHeaders.
        if (mReqHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : mReqHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
                logd("applyHeader", entry.getKey() + " : " + entry.getValue());
            }
        }

        //如果用户没定义Connection Keep-Alive, 默认打开请求库支持
        if (TextUtils.isEmpty(HttpUtils.getHeaderValue("Connection", mReqHeaders))) {
            logd("applyHeader", "add Keep-Alive");
            builder.addHeader("Connection", "Keep-Alive");
        }

        // disable gzip
        if (TextUtils.isEmpty(HttpUtils.getHeaderValue("Accept-Encoding", mReqHeaders))) {
            builder.addHeader("Accept-Encoding", "identity");
        }
        // Same rule for Accept-Charset and Accept: a caller value wins, otherwise the default is
        // added.
        if (TextUtils.isEmpty(HttpUtils.getHeaderValue("Accept-Charset", mReqHeaders))) {
            builder.addHeader("Accept-Charset", "utf-8");
        }
        if (TextUtils.isEmpty(HttpUtils.getHeaderValue("Accept", mReqHeaders))) {
            builder.addHeader("Accept", "multipart/mixed,text/html,image/png,image/jpeg,image/gif,image/x-xbitmap,application/vnd.oma.dd+xml,*/*");
        }
    }

    private void configProxy(HttpRequestInfo.Builder builder, String connectionProxy) {
        if (TextUtils.isEmpty(connectionProxy)) {
            return;
        }

        int colIndex = connectionProxy.indexOf(":");
        try {
            String server = connectionProxy;
            int port = 80;
            if (colIndex > 0) {
                server = connectionProxy.substring(0, colIndex);
                port = Integer.parseInt(connectionProxy.substring(colIndex + 1));
            }

            if (!TextUtils.isEmpty(server) && port > 0) {
                builder.proxy(new HttpProxy(server, port));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns status-read failures into IOExceptions so the IOException catch in execute reports
     * them. An IndexOutOfBoundsException becomes an IOException. A NullPointerException becomes a
     * SocketException carrying the response error code, or -1 when there is none.
     */
    private void readResponseHeaders() throws IOException {
        try {
            mResponseCode = mResponse.statusCode();
        } catch (IndexOutOfBoundsException e) {
            String msg = "getResponseCode error:IndexOutOfBoundsException" + " url:" + mUrl;
            logd("readRespHeader", msg);
            throw new IOException(msg);
        } catch (NullPointerException npe) {
            int cause = mResponse.error() != null ? mResponse.error().errorCode() : -1;
            String msg = "getResponseCode npe，" + " url:" + mUrl + " " + npe.getMessage()
                    + " errorCode:" + cause;
            logd("readRespHeader", msg);
            throw new SocketException(msg);
        }

        // Headers with null or empty names are dropped.
        if (mResponse.responseHeaders() != null) {
            mResponse.responseHeaders().iterator(new HttpHeaders.HeaderIter() {
                @Override
                public void header(String key, String value) {
                    if (!TextUtils.isEmpty(key)) {
                        mRspHeaders.put(key, value);
                        logd("readRespHeader", key + " : " + value);
                    }
                }
            });
        }

        // Read from the response itself rather than mRspHeaders; a missing or non-numeric value
        // gives -1.
        mContentLength = getRespHeaderLong("Content-Length", -1L);

        HttpUtils.ContentRange range = HttpUtils.parseContentRange(
                getRespHeaderString("Content-Range", ""));
        // Set only when Content-Range parses; otherwise mLengthFromContentRange keeps its previous
        // value.
        if (range != null) {
            mLengthFromContentRange = range.entityLength;
        }

        logd("readRespHeader", "code:" + mResponseCode + " contentLength:" + mContentLength
                + " contentRangeLength:" + mLengthFromContentRange);

        String contentEncoding = HttpUtils.getHeaderValue("Content-Encoding", mRspHeaders);
        // With gzip the header length counts encoded bytes, so the length is marked unknown as -1.
        // Other encodings are only logged and keep the header length.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            mContentLength = -1;
        } else if (!TextUtils.isEmpty(contentEncoding)) {
            logd("readRespHeader", "Unkown content encoding: " + contentEncoding);
        }
    }

    /**
     * Long.parseLong throws on null or non-numeric text, and the catch turns that into defVal; for
     * example "abc" or a missing header gives defVal.
     */
    private long getRespHeaderLong(final String key, long defVal) {
        String value = mResponse.getHeaderValue(key);
        long result = defVal;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Null and empty values both fall back to defVal.
     */
    private String getRespHeaderString(final String key, String defVal) {
        String value = mResponse.getHeaderValue(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defVal;
    }
}
