/*
 * Exposes an engine UploadStream to the hosting service as an IUploadStream. Read, rewind and
 * destroy calls forward directly, with their results returned unchanged.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.export.extension.INetworkHostingService;

import org.chromium.android_webview.UploadStream;

public final class UploadStreamAdapter extends INetworkHostingService.IUploadStream {
  @Override
  public void destroy() {
    transaction.destroy();
  }

  @Override
  public int read(byte[] dest) {
    return transaction.read(dest);
  }

  @Override
  public int readAsync(byte[] dest) {
    return transaction.readAsync(dest);
  }

  @Override
  public void rewind() {
    transaction.rewind();
  }

  @Override
  public void rewindAsync() {
    transaction.rewindAsync();
  }

  @Override
  public void setStreamClient(INetworkHostingService.IUploadStream.IClient client) {
    // The service's client is wrapped together with this adapter, so engine notifications reach
    // the client with the stream object it knows.
    transaction.setStreamClient(new UploadClientAdapter(client, this));
  }

  public UploadStreamAdapter(UploadStream transaction) {
    this.transaction = transaction;
  }

  public final UploadStream transaction;
}
