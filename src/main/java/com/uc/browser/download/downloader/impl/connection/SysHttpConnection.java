package com.uc.browser.download.downloader.impl.connection;

import android.os.SystemClock;
import android.text.TextUtils;

import app.download.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Download connection on the system HttpURLConnection, used by the default downloader
 * environment. Runs one request on the calling thread; redirects go through the
 * RedirectHandler, so the system's own redirect following is off.
 */
public class SysHttpConnection extends BaseConnection {

	/**
	 * Timeouts in milliseconds, used only when the caller sets no positive value.
	 */
	private static final int READ_TIMEOUT = 90000;
	private static final int CONNECT_TIMEOUT = 30000;

	private static TrustAllSocketFactory sSslFactory;

	private volatile Thread mThread;
	private HttpURLConnection mConnection;
	private InputStream mInputStream;

	public SysHttpConnection(IConnection.ConnectionCallback callback) {
		super(callback);
	}

	private static synchronized TrustAllSocketFactory sslFactory() {
		if (sSslFactory == null) {
			sSslFactory = new TrustAllSocketFactory();
		}
		return sSslFactory;
	}

	@Override
	public void cancel() {
		super.cancel();

		logd("cancel", "thread:" + mThread);
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	@Override
	protected void doRealCancel() {
		logd("doRealCancel", null);
		safeClose();
	}

	@Override
	public void execute() {
		try {
			logd("execute", " proxy:" + mConnectionProxy);
			mThread = Thread.currentThread();
			// A redirect runs execute again on this object; the previous request is closed first.
			safeClose();

			URL url = new URL(mUrl);
			Proxy proxy = parseProxy(mConnectionProxy);
			HttpURLConnection connection = (HttpURLConnection) (proxy != null
					? url.openConnection(proxy) : url.openConnection());
			mConnection = connection;
			if (connection instanceof HttpsURLConnection && sslFactory().isInitialized()) {
				((HttpsURLConnection) connection).setSSLSocketFactory(sslFactory());
			}
			connection.setInstanceFollowRedirects(false);
			connection.setUseCaches(false);
			connection.setConnectTimeout(mConnectTimeout > 0 ? mConnectTimeout : CONNECT_TIMEOUT);
			connection.setReadTimeout(mReadTimeout > 0 ? mReadTimeout : READ_TIMEOUT);
			applyHeaders(connection);

			if (isCanceled()) {
				doRealCancel();
				return;
			}

			long start = SystemClock.uptimeMillis();
			sendRequest(connection);
			readResponseHeaders(connection);
			logd("execute", "resp cost:" + (SystemClock.uptimeMillis() - start));

			if (mState == IConnection.State.CANCEL) {
				doRealCancel();
				return;
			}

			mState = IConnection.State.RECEIVING;
			String location = HttpUtils.getHeaderValue("Location", mRspHeaders);
			if (mRedirectHandler.handleRedirect(mResponseCode, mUrl, location, this)) {
				return;
			}

			if (!mCallback.onConnectionResponse()) {
				return;
			}

			mInputStream = connection.getInputStream();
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
			safeClose();
			if (isCanceled()) {
				mCallback.onConnectionCanceled(this);
			}
		}
	}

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
		if (mConnection != null) {
			try {
				mConnection.disconnect();
			} catch (Exception ignore) {
			}
			mConnection = null;
		}
	}

	private void sendRequest(HttpURLConnection connection) throws IOException {
		if (mRequestMethod == HttpDefine.RequestMethod.POST) {
			connection.setRequestMethod("POST");
			byte[] data = mPostBody;
			if (data != null && data.length > 0) {
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(data.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
		} else {
			connection.setRequestMethod("GET");
		}
		mResponseCode = connection.getResponseCode();
	}

	private void applyHeaders(HttpURLConnection connection) {
		for (Map.Entry<String, String> entry : mReqHeaders.entrySet()) {
			connection.setRequestProperty(entry.getKey(), entry.getValue());
			logd("applyHeader", entry.getKey() + " : " + entry.getValue());
		}
		// An uncompressed body keeps Content-Length equal to the bytes written.
		if (TextUtils.isEmpty(HttpUtils.getHeaderValue("Accept-Encoding", mReqHeaders))) {
			connection.setRequestProperty("Accept-Encoding", "identity");
		}
	}

	private static Proxy parseProxy(String connectionProxy) {
		if (TextUtils.isEmpty(connectionProxy)) {
			return null;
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
				return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(server, port));
			}
		} catch (Exception e) {
		}
		return null;
	}

	private void readResponseHeaders(HttpURLConnection connection) {
		Map<String, List<String>> fields = connection.getHeaderFields();
		if (fields != null) {
			for (Map.Entry<String, List<String>> field : fields.entrySet()) {
				String key = field.getKey();
				List<String> values = field.getValue();
				// The status line comes with a null name and is skipped.
				if (!TextUtils.isEmpty(key) && values != null && !values.isEmpty()) {
					String value = connection.getHeaderField(key);
					mRspHeaders.put(key, value);
					logd("readRespHeader", key + " : " + value);
				}
			}
		}

		mContentLength = -1;
		try {
			mContentLength = Long.parseLong(HttpUtils.getHeaderValue("Content-Length", mRspHeaders));
		} catch (Exception e) {
		}

		HttpUtils.ContentRange range = HttpUtils.parseContentRange(
				HttpUtils.getHeaderValue("Content-Range", mRspHeaders));
		if (range != null) {
			mLengthFromContentRange = range.entityLength;
		}

		logd("readRespHeader", "code:" + mResponseCode + " contentLength:" + mContentLength
				+ " contentRangeLength:" + mLengthFromContentRange);

		String contentEncoding = HttpUtils.getHeaderValue("Content-Encoding", mRspHeaders);
		if ("gzip".equalsIgnoreCase(contentEncoding)) {
			mContentLength = -1;
		}
	}
}
