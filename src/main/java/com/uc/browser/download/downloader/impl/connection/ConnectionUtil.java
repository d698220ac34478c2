/*
 * Maps an IOException from a connection to a numeric error code and logs the pair; anything not
 * matched gets 801.
 */
package com.uc.browser.download.downloader.impl.connection;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ConnectionUtil {

	public static int determineErrorCode(IOException ioe) {
		int errCode = 801;
		if (ioe instanceof SocketTimeoutException) {
			errCode = 815;
		} else if (ioe instanceof SocketException) {
			String errMsg = ioe.getMessage();
			// Messages are checked before the subclass tests, so a ConnectException whose message
			// is "Connection reset" yields 820, not 811.
			if ("Permission denied".equalsIgnoreCase(errMsg)) {
				errCode = 822;
			} else if ("Connection reset".equalsIgnoreCase(errMsg)) {
				errCode = 820;
			} else if (ioe instanceof NoRouteToHostException) {
				errCode = 805;
			} else if (ioe instanceof ConnectException) {
				errCode = 811;
			} else {
				errCode = 807;
			}
		} else if (ioe instanceof UnknownHostException) {
			errCode = 804;
		}

		DownloadLog.debug("[ConnectionUtil][determineErrorCode] ioe:" + ioe
				+ " code:" + errCode);
		return errCode;
	}
}
