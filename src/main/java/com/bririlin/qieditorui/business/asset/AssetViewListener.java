/*
 * Forwards every display matrix change from a QIView to the AssetEditorView given at construction,
 * passing the same Matrix object on.
 */
package com.bririlin.qieditorui.business.asset;

import android.graphics.Matrix;

import com.bririlin.lorlatro.platform.android.canvas.QIView;

public final class AssetViewListener implements QIView.DisplayMatrixListener {
  public final AssetEditorView editorView;

  public AssetViewListener(AssetEditorView assetEditorView) {
    this.editorView = assetEditorView;
  }

  @Override
  public void onDisplayMatrixChanged(Matrix matrix) {
    editorView.forwardDisplayMatrix(matrix);
  }

}
