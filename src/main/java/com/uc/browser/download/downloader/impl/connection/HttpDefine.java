package com.uc.browser.download.downloader.impl.connection;

/**
 * HTTP constants shared by the download connections.
 */
public class HttpDefine {

	/**
	 * Request methods a download connection can send.
	 */
	public enum RequestMethod {
		GET,
		POST,
	}
}
