/*
 * Casts each received value to AssetEditorView.SwitchParams and hands it to applySwitchParams on
 * the view given at construction; another type throws ClassCastException.
 */
package com.bririlin.qieditorui.business.asset;

import android.webkit.ValueCallback;

public final class PanelResultCallback implements ValueCallback {
  public final AssetEditorView editorView;

  public PanelResultCallback(AssetEditorView assetEditorView) {
    this.editorView = assetEditorView;
  }

  @Override
  public final void onReceiveValue(Object obj) {
    this.editorView.applySwitchParams((AssetEditorView.SwitchParams) obj);
  }
}
