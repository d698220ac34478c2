/*
 * Relays engine network events (request sent, response received, completed, error) to an optional
 * INetworkDelegate. Each handler returns early when no delegate is set and resolves the WebView
 * from the "uc-exwv-id" entry of extraInfo. It then calls the delegate and catches any Throwable,
 * including one from resolving, so a failing delegate is only logged and never reaches the engine.
 * Every handler except notifyError wraps the call in a trace scope named after the event and the
 * url.
 */
package com.uc.sdk_glue.extension;

import android.text.TextUtils;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.HashMap;

import org.chromium.android_webview.NetworkDelegateListener;
import org.chromium.base.DebugLog2;
import org.chromium.base.TraceEvent;

public final class NetworkDelegateHost implements NetworkDelegateListener {
  @Override
  public final void notifyBeforeSendRequest(
      long requestId, String url, String method,
      HashMap<String, String> headers, HashMap<String, String> extraInfo) {
    if (delegate == null) {
      return;
    }
    try (TraceEvent traceEvent = TraceEvent.scoped("[NetScheduler] Java_NetworkDelegateHost.NotifyBeforeSendRequest", url)) {
      // The request fields are bundled into a NetworkRequestData before the delegate sees them.
      delegate.onBeforeSendRequest(resolveWebView(extraInfo), new NetworkRequestData(
          requestId, url, method, headers, extraInfo));
    } catch (Throwable t) {
      DebugLog2.debug(TAG, "onBeforeSendRequest failed", t);
    }
  }

  @Override
  public final void notifyResponseReceived(
      long requestId, String url, int statusCode,
      String[] header_keys, String[] header_values, HashMap<String, String> extraInfo) {
    if (delegate == null) {
      return;
    }
    try (TraceEvent traceEvent = TraceEvent.scoped("[NetScheduler] Java_NetworkDelegateHost.NotifyResponseReceived", url)) {
      // The parallel header key and value arrays pass into NetworkResponseData as given.
      delegate.onResponseReceived(resolveWebView(extraInfo), new NetworkResponseData(
          requestId, url, statusCode, header_keys, header_values, extraInfo));
    } catch (Throwable t) {
      DebugLog2.debug(TAG, "onResponseReceived failed", t);
    }
  }

  @Override
  public final void notifyCompleted(String url, HashMap<String, String> extraInfo) {
    if (delegate == null) {
      return;
    }
    try (TraceEvent traceEvent = TraceEvent.scoped("[NetScheduler] Java_NetworkDelegateHost.NotifyCompleted", url)) {
      delegate.onCompleted(resolveWebView(extraInfo), url, extraInfo);
    } catch (Throwable t) {
      DebugLog2.debug(TAG, "onCompleted failed", t);
    }
  }

  @Override
  public final void notifyError(String url, int errorCode, HashMap<String, String> extraInfo) {
    if (delegate == null) {
      return;
    }
    try {
      delegate.onError(resolveWebView(extraInfo), url, errorCode, extraInfo);
    } catch (Throwable t) {
      DebugLog2.debug(TAG, "onError failed", t);
    }
  }

  /**
   * extraInfo must be non-null, because get on a null map throws.
   */
  public static WebView resolveWebView(HashMap<String, String> extraInfo) {
    return WebViewRegistry.findWebView(extraInfo.get("uc-exwv-id"));
  }

  public volatile INetworkDelegate delegate = null;
  private static final String TAG = "sdk_glue.NetworkDelegate";

  /**
   * Removes every NUL character, so "a\0b" gives "ab". Null, empty, or NUL-free input comes back
   * as the same object.
   */
  public static String stripNulls(String value) {
    return !TextUtils.isEmpty(value) && value.indexOf('\0') >= 0 ? value.replace("\0", "") : value;
  }
}
