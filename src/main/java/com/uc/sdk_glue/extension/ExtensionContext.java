/*
 * Pairs a WebViewAdapter, held under its WebViewBase type, with a fresh BitmapMessageHandler for
 * each instance.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.WebViewBase;
import com.uc.sdk_glue.webkit.WebViewAdapter;

public final class ExtensionContext {
  public final WebViewBase webkitContext;
  public final BitmapMessageHandler extensionState = new BitmapMessageHandler();

  public ExtensionContext(WebViewAdapter webkitContext) {
    this.webkitContext = webkitContext;
  }
}
