/*
 * Records cancel and success as plain flags. cancelRequest sets canceled, and succeeded is set
 * directly through its public field.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.internal.interfaces.ISnapshotRequestResult;

public final class SnapshotRequestResult implements ISnapshotRequestResult {
  @Override
  public void cancelRequest() {
    canceled = true;
  }

  @Override
  public boolean requestCanceled() {
    return canceled;
  }

  @Override
  public boolean requestSucceed() {
    return succeeded;
  }

  public boolean canceled = false;
  public boolean succeeded = false;
}
