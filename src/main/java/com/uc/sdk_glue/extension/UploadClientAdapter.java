/*
 * Forwards the engine's upload read, rewind and destroy notifications to a service IClient. The
 * stored stream is passed as the first argument each time, so the client is told which stream the
 * notice concerns.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.export.extension.INetworkHostingService;

import org.chromium.android_webview.UploadStreamListener;

public final class UploadClientAdapter implements UploadStreamListener {
  public void notifyReadCompleted(int result) {
    client.OnReadCompleted(stream, result);
  }

  public void notifyRewindCompleted(int result) {
    client.OnRewindCompleted(stream, result);
  }

  public void notifyDestroyed() {
    client.OnDestroyed(stream);
  }

  /**
   * UploadStreamAdapter.setStreamClient passes itself as the stream, tying the notices to that
   * adapter.
   */
  public UploadClientAdapter(
      INetworkHostingService.IUploadStream.IClient client,
      INetworkHostingService.IUploadStream stream) {
    this.client = client;
    this.stream = stream;
  }

  public final INetworkHostingService.IUploadStream.IClient client;
  public final INetworkHostingService.IUploadStream stream;
}
