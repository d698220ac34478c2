/*
 * Developer action that shows a long small-style test toast through ToastManager, for checking how
 * that toast style looks.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

public final class SmallToastTestAction implements ActionCallback {
  @Override
  public final void execute() {
    ToastManager.getInstance().showSmallStyleToast("测试ToastManager功能", Toast.LENGTH_LONG);
  }
}
