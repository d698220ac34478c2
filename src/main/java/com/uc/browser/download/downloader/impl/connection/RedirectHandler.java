/*
 * Decides what to do with a 3xx response. It normalizes the Location value, resolves it against
 * the current url, and reports a new url, a loop, a bad url or the redirect limit to a
 * RedirectListener. redirectCount lives in the handler, so one instance counts a whole chain.
 */
package com.uc.browser.download.downloader.impl.connection;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;

import app.download.HttpUtils;

import java.net.URI;

public class RedirectHandler {

	public interface RedirectListener {
		public void onRedirect(String location);

		public void onRedirectLoop();

		public void onRedirectUrlError(String errUrl);

		public void onRedirectMax();

	}

	private int redirectCount = 0;
	private static final int MAX_REDIRECT_COUNT = 5;

	public boolean handleRedirect(int curResponseCode, String confirmUrl,
			String newUrl, RedirectListener listener) {
		// Returns false only for non-3xx codes; any 3xx returns true after exactly one listener
		// method has been called.
		if (curResponseCode < 300 || curResponseCode >= 400)
			return false;

		if (TextUtils.isEmpty(newUrl)) {
			listener.onRedirectUrlError("");
			return true;
		}
		int httpPos = HttpUtils.defaultValue;
		if (!TextUtils.isEmpty(newUrl) && newUrl.contains(" ")) {
			newUrl = newUrl.replaceAll(" ", "%20");
		}
		DownloadLog.info("[RedirectHandler] newUrl:" + newUrl);
		// Relative locations are resolved against the current url
		if (!HttpUtils.isHttpUrl(newUrl)) {
			try {
				newUrl = URI.create(confirmUrl).resolve(newUrl).toString();
			} catch (Exception e) {
				listener.onRedirectUrlError(newUrl);
				DownloadLog.error("[RedirectHandler] createUrl error:" + e.getMessage());
				return true;
			}
		}
		// Only compares with the current url, so a loop through several urls is stopped by the
		// count limit instead.
		if (confirmUrl.equals(newUrl)) {
			listener.onRedirectLoop();
			return true;
		}
		// The count rises before onRedirect, which may start the next request at once. With a
		// limit of 5, the sixth redirect reports onRedirectMax.
		if (redirectCount >= MAX_REDIRECT_COUNT) {
			listener.onRedirectMax();
			return true;
		}
		++redirectCount;
		listener.onRedirect(newUrl);
		DownloadLog.debug("[RedirectHandler] cur redirect count:"
				+ redirectCount);
		return true;
	}
}
