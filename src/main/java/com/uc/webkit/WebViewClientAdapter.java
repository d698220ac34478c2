package com.uc.webkit;

import android.net.http.SslError;
import android.webkit.ValueCallback;

import com.uc.webkit.impl.NavigationEntryAdapter;
import com.uc.webkit.impl.SslErrorContext;

import java.util.HashMap;

import org.chromium.android_webview.k0_2;
import org.chromium.android_webview.l0_2;
import org.chromium.android_webview.m0_2;
import org.chromium.android_webview.n0_2;
import org.chromium.android_webview.o0_2;
import org.chromium.base.ThreadUtils;
import org.chromium.content.browser.input.g_2;
import org.chromium.content.browser.input.p_2;

/**
 * Default client: every hook does nothing, reports "not handled", or declines, so a subclass
 * overrides only the hooks it needs.
 */
public class WebViewClientAdapter {

	public void onEntryAdded(NavigationEntryAdapter entry) {
	}

	public void onEntryAtIndex(NavigationEntryAdapter entry, int index) {
	}

	public void onDownloadStarted(String url, String mimetype, int contentLength) {
	}

	public void setTitle(String title) {
	}

	public void setUrl(String url) {
	}

	public void setScrollPosition(int x, int y) {
	}

	/**
	 * An empty string, not null, is the default answer here and in buildQuery.
	 */
	public String queryString(int type, String tag) {
		return "";
	}

	public boolean handleFileChooser(String[] uris, int[] displayNames, boolean findFile, int[] selected, p_2 extras) {
		return false;
	}

	public boolean handleCommand(int method, k0_2 params) {
		return false;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public boolean isReady() {
		return false;
	}

	public void reset() {
	}

	public ResponseHandle createHandle(int isMainFrame, int hasUserGesture, int isRedirect, String url, String[] hosts, String[] values) {
		return null;
	}

	public void setSelection(int selectionStart, int selectionEnd) {
	}

	public String buildQuery(String tag, String mimetype, String[] moreTypes) {
		return "";
	}

	public void setBounds(int left, int top, int right, int bottom) {
	}

	/**
	 * Null means no resolved URL; the same holds for resolveUrl and getHeader.
	 */
	public String resolveUrlWithBase(String baseUrl, int maxLength, String extra) {
		return null;
	}

	public String resolveUrl(String url, int maxLength) {
		return null;
	}

	public void onProgress(int level) {
	}

	public void onResult(int what, Object msg) {
	}

	public boolean handleInput(String text, int what, g_2 extras) {
		return false;
	}

	/**
	 * Without an override, every SSL error is refused by answering FALSE, so the load is not
	 * continued past the error.
	 */
	public void onSslError(SslErrorContext errorCtx, SslError error) {
		errorCtx.configuration.onResult(Boolean.FALSE);
	}

	public void setHeaders(HashMap headers) {
	}

	public void removeHeader(String name) {
	}

	/**
	 * Returns FALSE without running the script or invoking the callback.
	 */
	public Object evaluateScript(int isMainFrame, Object str, ValueCallback callback) {
		return Boolean.FALSE;
	}

    public String getHeader(String name) {
        return null;
    }

	public void onStart() {
	}

	/**
	 * The message is still answered, with 0, on the thread ThreadUtils posts to, so the caller is
	 * never left waiting.
	 */
	public void dispatchCallback(o0_2 message, String[] uris, String[] displayNames) {
		ThreadUtils.postOnUiThread(new n0_2(message, Integer.valueOf(0)));
	}

	/**
	 * The permission is denied by default; the FALSE answer goes through ThreadUtils rather than
	 * being called inline.
	 */
	public void requestPermission(int type, String uri, String displayName, String permissions, m0_2 callback) {
        ThreadUtils.postOnUiThread(new l0_2(callback, Boolean.FALSE));
    }

	public void notifyResize(int width, int height) {
	}

    public int getCount() {
        return 0;
    }
}
