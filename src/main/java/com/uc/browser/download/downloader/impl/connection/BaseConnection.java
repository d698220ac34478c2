/*
 * Shared base for HTTP connections: it holds request settings, response fields and state, reacts
 * to redirect outcomes, and streams a response body into pooled buffers that are handed to the
 * callback. Subclasses supply execute and doRealCancel. cancel only changes mState;
 * readContentStream notices it between reads and then calls doRealCancel. A redirect replaces
 * mUrl, clears the response fields and calls execute again on the same object, so headers, body,
 * timeouts and the expected length carry over.
 */
package com.uc.browser.download.downloader.impl.connection;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.data.BufferPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class BaseConnection implements IConnection, RedirectHandler.RedirectListener {
	/**
	 * Only the first this-many read calls of each readContentStream run are timed and logged.
	 */
	private static final int LOG_READ_CALL_TOTAL_COUNT = 5;
	/**
	 * A partly filled buffer goes to the callback once its free space drops below this many bytes.
	 */
	private static int MIN_RECV_BUFFER_SIZE = 1024;
	/**
	 * Milliseconds between two passes of the read loop after which a buffer is delivered even if
	 * it is not full.
	 */
	private static int RECV_CALLBACK_TIMEOUT = 1000;
	protected HashMap<String, String> mReqHeaders = new HashMap<String, String>();
	protected HashMap<String, String> mRspHeaders = new HashMap<String, String>();
	/**
	 * -1 here and in the two length fields below means not known yet; reset puts all three back
	 * before a redirected request.
	 */
	protected int mResponseCode = -1;
	protected long mContentLength = -1;
	protected long mLengthFromContentRange = -1;
	protected String mUrl;
	protected HttpDefine.RequestMethod mRequestMethod = HttpDefine.RequestMethod.GET;
	protected byte[] mPostBody;
	protected String mConnectionProxy;
	protected IConnection.ConnectionCallback mCallback;
	protected RedirectHandler mRedirectHandler = new RedirectHandler();
	/**
	 * volatile, so a cancel set from another thread is seen by the read loop's checks.
	 */
	protected volatile IConnection.State mState = IConnection.State.PENDING;
	/**
	 * 0 means no cap; setExpectReceiveLength only ever stores positive values.
	 */
	protected volatile long mExpectLength = 0;
	protected long mReceivedLength = 0;
	private long mLastCallbackTime;
	private String mUrlSuffix;

	public BaseConnection(IConnection.ConnectionCallback callback) {
		mCallback = callback;
	}

	private void updateUrlSuffix() {
		mUrlSuffix = (mUrl.length() <= 10) ? mUrl
				: mUrl.substring(mUrl.length() - 10);
	}

	@Override
	public void addHeader(String key, String value) {
		mReqHeaders.put(key, value);
	}

	@Override
	public void cancel() {
		// Only records the request; readContentStream tears the connection down through
		// doRealCancel when it next checks the state.
		mState = IConnection.State.CANCEL;
	}

	@Override
	public long getContentLength() {
		return mContentLength;
	}

	@Override
	public long getLengthFromContentRangeField() {
		return mLengthFromContentRange;
	}

	@Override
	public int getResponseCode() {
		return mResponseCode;
	}

	@Override
	public HashMap<String, String> getResponseHeaders() {
		return mRspHeaders;
	}

	public IConnection.State getState() {
		return mState;
	}

	public boolean isCanceled() {
		return (mState == IConnection.State.CANCEL);
	}

	public void logd(String method, String msg) {
		StringBuilder log = new StringBuilder();
		log.append("[Connection][").append(method).append("][").append(mUrlSuffix)
				.append("]");
		if (!TextUtils.isEmpty(msg))
			log.append(msg);
		DownloadLog.debug(log.toString());
	}

	@Override
	public void onRedirect(String newUrl) {
		// The callback sees the new url before reset clears the old response and execute resends.
		// The count in mRedirectHandler is not cleared, so its limit covers the whole chain.
		mUrl = newUrl;
		updateUrlSuffix();
		logd("onRedirect", "url:" + newUrl);
		mCallback.onConnectionRedirect(newUrl);
		reset();
		execute();
	}

	@Override
	public void onRedirectLoop() {
		logd("onRedirectLoop", null);
		mCallback.onConnectionError(602,
				"redi loop");
	}

	@Override
	public void onRedirectMax() {
		logd("onRedirectMax", null);
		mCallback.onConnectionError(
				601,
				"redi url max");
	}

	@Override
	public void onRedirectUrlError(String errUrl) {
		logd("onRedirectUrlError", "url:" + errUrl);
		mCallback.onConnectionError(
				612, "redi url err:"
				+ errUrl);
	}

	protected abstract void doRealCancel();

	/**
	 * Reads the body until end of stream, the expected length, a cancel or an IOException. Bytes
	 * collect in one pooled buffer, and a delivered buffer is not recycled here. If
	 * BufferPool.obtain is interrupted, the method returns with the state unchanged.
	 */
	protected final void readContentStream(InputStream inputStream)
			throws IOException {
		mLastCallbackTime = SystemClock.uptimeMillis();
		Buffer rspBuf = null;
		int readMax = 0;
		int count = 0;
		boolean receiveFinished = false;
		boolean forceCallback = false;

		while (!isCanceled()) {
			if (rspBuf == null) {
				try {
					rspBuf = BufferPool.obtain();
				} catch (InterruptedException e) {
					return;
				}
			}
			if (isCanceled()) {
				BufferPool.recycle(rspBuf);
				doRealCancel();
				return;
			}

			receiveFinished = false;
			forceCallback = false;
			// This is the free room in the buffer, capped by the bytes still expected; for
			// example, 8192 free with 5000 expected and 4500 received gives 500.
			readMax = rspBuf.data.length - rspBuf.length;
			if (mExpectLength > 0) {
				long remain = mExpectLength - mReceivedLength;
				if (remain < readMax) {
					readMax = (int) remain;
					// Clamps a negative remainder, which appears once more bytes have been
					// received than expected.
					if (readMax < 0)
						readMax = 0;
				}
			}

			int read = 0;
			long costTime = 0;
			try {
				if (count < LOG_READ_CALL_TOTAL_COUNT)
					costTime = SystemClock.uptimeMillis();

				// Reads into the unused tail of the buffer. With readMax 0, read returns 0, which
				// the next step treats as end of stream.
				read = inputStream.read(rspBuf.data, rspBuf.length, readMax);

				if (count < LOG_READ_CALL_TOTAL_COUNT) {
					++count;
					costTime = SystemClock.uptimeMillis() - costTime;
					logd("readContentStream", "read call:" + count
							+ " cost:" + costTime + " len:" + read
							+ " url:" + mUrl);
				}
			} catch (IOException ioe) {
				BufferPool.recycle(rspBuf);
				throw ioe;
			}

			if (read <= 0) {
				// An empty buffer at end of stream is just recycled; a partly filled one is still
				// delivered before the connection finishes.
				if (rspBuf.length == 0) {
					BufferPool.recycle(rspBuf);
					mState = IConnection.State.FINISHED;
					return;
				}
				receiveFinished = true;
				forceCallback = true;
			} else {
				rspBuf.length += read;
				mReceivedLength += read;
			}

			// Reaching the expected length ends the read even if the stream has more data.
			if (!receiveFinished && mExpectLength > 0
					&& mReceivedLength == mExpectLength) {
				receiveFinished = true;
				forceCallback = true;
			}

			if (!forceCallback) {
				long now = SystemClock.uptimeMillis();
				if (now - mLastCallbackTime >= RECV_CALLBACK_TIMEOUT)
					forceCallback = true;
				// Refreshed on every pass, so the timeout compares against the previous pass, not
				// the previous callback.
				mLastCallbackTime = now;
			}

			// Keep filling the same buffer until the stream ends, the callback interval passes or little room is left
			if (!forceCallback
					&& rspBuf.data.length - rspBuf.length >= MIN_RECV_BUFFER_SIZE)
				continue;

			// A delivered buffer now belongs to the callback. After a cancel it is recycled
			// instead, and if reading is not finished, the loop check then ends in doRealCancel.
			if (!isCanceled())
				mCallback.onConnectionReceiveData(rspBuf);
			else
				BufferPool.recycle(rspBuf);
			if (receiveFinished) {
				mState = IConnection.State.FINISHED;
				return;
			}
			// Drops the reference so the next pass obtains a fresh buffer.
			rspBuf = null;
		}

		doRealCancel();
		if (rspBuf != null) {
			BufferPool.recycle(rspBuf);
		}
	}

	public void removeHeader(String key) {
		mReqHeaders.remove(key);
	}

	/**
	 * Clears only the response fields; mReceivedLength and mExpectLength are kept.
	 */
	protected void reset() {
		mResponseCode = -1;
		mRspHeaders.clear();
		mContentLength = -1;
		mLengthFromContentRange = -1;
	}

	@Override
	public void setBody(byte[] postBody) {
		mPostBody = postBody;
	}

	@Override
	public void setConnectionProxy(String proxy) {
		mConnectionProxy = proxy;
	}

	@Override
	public void setExpectReceiveLength(long expectRecvLen) {
		logd("setExpectRecvLen", " len:" + expectRecvLen + " Range:"
				+ mReqHeaders.get("Range"));
		// Non-positive lengths are ignored, leaving the previous value.
		if (expectRecvLen <= 0)
			return;
		mExpectLength = expectRecvLen;
	}

	@Override
	public void setRequestMethod(HttpDefine.RequestMethod method) {
		mRequestMethod = method;
	}

	protected int mConnectTimeout;
	protected int mReadTimeout;

	@Override
	public void setTimeout(int connectTimeout, int readTimeout) {
		logd("setTimeout", "connectTimeout:" + connectTimeout
				+ " readTimeout:" + readTimeout);
		// Non-positive timeouts keep the previous value, which starts at 0.
		if (connectTimeout > 0)
			mConnectTimeout = connectTimeout;
		if (readTimeout > 0)
			mReadTimeout = readTimeout;
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;
		updateUrlSuffix();
	}

}
