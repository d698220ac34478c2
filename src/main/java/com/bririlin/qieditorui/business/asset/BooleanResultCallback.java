/*
 * Turns a ValueCallback result into a call to AssetEditorView.handleExitConfirm with the view and
 * target captured at construction; the value is cast to Boolean, so another type throws
 * ClassCastException.
 */
package com.bririlin.qieditorui.business.asset;

import android.webkit.ValueCallback;

import editor.EditorTarget;

public final class BooleanResultCallback implements ValueCallback {
  public final AssetEditorView editorView;
  public final EditorTarget target;

  public BooleanResultCallback(AssetEditorView assetEditorView, EditorTarget target) {
    this.editorView = assetEditorView;
    this.target = target;
  }

  @Override
  public final void onReceiveValue(Object obj) {
    AssetEditorView.handleExitConfirm(
        this.editorView,
        this.target,
        (Boolean) obj);
  }
}
