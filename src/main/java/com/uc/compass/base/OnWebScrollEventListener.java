package com.uc.compass.base;

/**
 * Called in Web Scroll Events.
 */
public interface OnWebScrollEventListener {
	public void onOverScrollOnTop(boolean top);
	/**
	 * Receives the web view as an untyped object; l, t, oldl and oldt are the new and previous
	 * scroll offsets.
	 */
	public void onScrollChanged(Object webView, int l, int t, int oldl, int oldt);
}
