/*
 * Empty marker type for the panel listener passed in through WebPanelWebView.Builder.
 */
package com.alrivik.feature.webpanel;

public interface WebPanelListener {
}
