/*
 * Contract for one HTTP request. Callers configure it with the setters, start it with execute and
 * may cancel it. They read the response code, headers and lengths afterwards, while progress and
 * results come back through ConnectionCallback.
 */
package com.uc.browser.download.downloader.impl.connection;

import com.uc.browser.download.downloader.impl.data.Buffer;

import java.util.HashMap;

public interface IConnection {

	public enum State {
		PENDING,
		RECEIVING,
		FINISHED,
		CANCEL,
		FAILED,
	}

	public interface ConnectionCallback {

		public void onConnectionReceiveFinished(IConnection connection);

		public void onConnectionError(int errCode, String desc);

		public boolean onConnectionResponse();

		/**
		 * BaseConnection does not recycle a buffer after passing it here.
		 */
		public void onConnectionReceiveData(Buffer rspBuf);

		public void onConnectionCanceled(IConnection connection);

		public void onConnectionRedirect(String location);

	}

	public void setTimeout(int connectTimeout, int readTimeout);

	public void setUrl(String url);

	public void setExpectReceiveLength(long expectRecvLen);

	public void addHeader(String key, String value);

	public void setRequestMethod(HttpDefine.RequestMethod method);

	public void setBody(byte[] postBody);

	public void setConnectionProxy(String proxy);

	public void execute();

	public void cancel();

	public long getContentLength();

	public long getLengthFromContentRangeField();

	public HashMap<String, String> getResponseHeaders();

	public int getResponseCode();
}
