/*
 * Declares a public final class that has no members.
 */
package com.alrivik.feature.webpanel;

public final class WebPanelUtil {
}
