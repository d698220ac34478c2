/*
 * Exposes an INetworkHostingService transaction to the engine through the ApolloVideoPlayer
 * interface. Most calls forward directly, while the delegate and upload stream arguments are
 * wrapped in adapters for the service's own types. HostingServiceBridge creates one for each
 * non-null transaction the service returns.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.export.extension.INetworkHostingService;

import org.chromium.android_webview.ApolloVideoPlayer;
import org.chromium.android_webview.UploadStream;
import org.chromium.android_webview.VideoPlayerFactory;

public final class TransactionWrapper implements ApolloVideoPlayer {
  @Override
  public void cancel() {
    this.transaction.cancel();
  }

  @Override
  public void start() {
    this.transaction.start();
  }

  @Override
  public void setMethod(String method) {
    this.transaction.setMethod(method);
  }

  @Override
  public void setHeader(String key, String value) {
    this.transaction.setHeader(key, value);
  }

  @Override
  public void setExtraInfo(String key, String value) {
    this.transaction.setExtraInfo(key, value);
  }

  @Override
  public void setRequestFlags(int flags) {
    this.transaction.setRequestFlags(flags);
  }

  @Override
  public void setDelegate(VideoPlayerFactory delegate) {
    // A new adapter is built on every call, so the transaction only ever sees service-typed
    // callbacks that forward to the engine delegate.
    this.transaction.setDelegate(new TransactionDelegateAdapter(delegate));
  }

  @Override
  public void setUploadStream(UploadStream uploadStream) {
    // The engine stream is wrapped so the service can read and rewind it through IUploadStream.
    this.transaction.setUploadStream(new UploadStreamAdapter(uploadStream));
  }

  public TransactionWrapper(INetworkHostingService.ITransaction transaction) {
    this.transaction = transaction;
  }

  public final INetworkHostingService.ITransaction transaction;
}
