/*
 * Turns the hosting service's delegate callbacks into calls on the engine's VideoPlayerFactory
 * callback object. Data, errors, finish and response headers pass through unchanged.
 * TransactionWrapper.setDelegate creates one of these around each delegate it receives.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.export.extension.INetworkHostingService;

import org.chromium.android_webview.VideoPlayerFactory;

public final class TransactionDelegateAdapter extends INetworkHostingService.IDelegate {
  @Override
  public void onDataReceived(byte[] data, int length) {
    transaction.onDataReceived(data, length);
  }

  @Override
  public void onError(int error, String message) {
    transaction.onError(error, message);
  }

  @Override
  public void onFinished() {
    transaction.onFinished();
  }

  @Override
  public void onResponseReceived(String protocol, String[] header_keys, String[] header_values) {
    transaction.onResponseReceived(protocol, header_keys, header_values);
  }

  public TransactionDelegateAdapter(VideoPlayerFactory transaction) {
    this.transaction = transaction;
  }

  public final VideoPlayerFactory transaction;
}
