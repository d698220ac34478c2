/*
 * Developer action that loads a drawable by file name through ResourceUtil, discards the result,
 * and writes a debug log line under the SAFConfig tag.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;

import devsetting.ActionCallback;

public final class SafConfigResetAction implements ActionCallback {
  @Override
  public final void execute() {
    ResourceUtil.getDrawable("hdlfjeoj.png");
    ULog.d("SAFConfig", ": ff");
  }
}
