/*
 * A one-argument callback that combines its stored request map with each invoke argument through
 * UploadRequestCoroutine.addHeaders.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2;

import java.util.Map;

import app.functions.BooleanCallback;
import request.SearchBarHelper;

public final class BinaryRestoreHandler implements BooleanCallback {
  public final Map requestParams;

  public BinaryRestoreHandler(Map requestParams) {
    this.requestParams = requestParams;
  }

  @Override
  public final Object invoke(Object response) {
    // Casts first, so a non-null argument that is not a SearchBarHelper throws ClassCastException.
    return UploadRequestCoroutine.addHeaders(requestParams, (SearchBarHelper) response);
  }
}
