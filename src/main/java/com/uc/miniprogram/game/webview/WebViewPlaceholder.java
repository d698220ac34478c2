/*
 * An empty class with no fields or methods.
 */
package com.uc.miniprogram.game.webview;

public class WebViewPlaceholder {

}
