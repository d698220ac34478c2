/*
 * Adapts the injected INetworkHostingService to the engine's HostingService interface. Results are
 * wrapped for the engine, and null or -1 is returned while no service is set.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.export.extension.INetworkHostingService;

import org.chromium.android_webview.HostingService;

public final class HostingServiceBridge implements HostingService {

  @Override
  public TransactionWrapper createTransaction(String url, int request_flags, String webView_Id) {
    if (this.service == null) {
      return null;
    }
    // The arguments are reordered for the service: the id is resolved to a WebView, and the url
    // moves last.
    INetworkHostingService.ITransaction transaction = this.service.createTransaction(
        WebViewRegistry.findWebView(webView_Id),
        request_flags,
        url);
    if (transaction == null) {
      return null;
    }
    return new TransactionWrapper(transaction);
  }

  @Override
  public int requestPreconnection(int num, String url) {
    if (this.service == null) {
      return -1;
    }
    return this.service.RequestPreconnection(num, url);
  }

  /**
   * Volatile, so a service set on one thread is seen by the engine's calling thread.
   */
  public volatile INetworkHostingService service = null;
}
