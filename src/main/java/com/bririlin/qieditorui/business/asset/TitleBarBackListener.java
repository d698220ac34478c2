/*
 * Holds the AssetEditorView whose requestExit QITitleBar's back button calls; it has no methods of
 * its own.
 */
package com.bririlin.qieditorui.business.asset;

public final class TitleBarBackListener implements QITitleBar.TitleBarListener {
  public final AssetEditorView editorView;

  public TitleBarBackListener(AssetEditorView assetEditorView) {
    this.editorView = assetEditorView;
  }


}
