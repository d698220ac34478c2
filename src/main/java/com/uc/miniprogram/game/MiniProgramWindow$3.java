/*
 * Runnable that adaptCutoutPhone posts to the top menu's queue: it moves the menu below the
 * display cutout, logs the new top margin together with the safe top inset, and applies the
 * updated layout params.
 */
package com.uc.miniprogram.game;

import android.widget.FrameLayout;

import androidx.core.view.DisplayCutoutCompat;

import app.miniprogram.DrawableUtils;
import app.miniprogram.MiniProgramLog;

class MiniProgramWindow$3 implements Runnable {
  final MiniProgramWindow window;
  final DisplayCutoutCompat cutout;

  MiniProgramWindow$3(MiniProgramWindow miniProgramWindow, DisplayCutoutCompat displayCutoutCompat) {
    this.window = miniProgramWindow;
    this.cutout = displayCutoutCompat;
  }

  @Override
  public final void run() {
    MiniProgramWindow miniProgramWindow = this.window;
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) miniProgramWindow.topMenuView.getLayoutParams();
    int safeInsetTop = this.cutout.getSafeInsetTop();
    // The fixed 6dp top margin is kept and the cutout's safe top inset is added. For example, at
    // 3x density with an 80px inset this gives 18 + 80 = 98px.
    layoutParams.topMargin = DrawableUtils.dpToPxInt(6.0f) + safeInsetTop;
    StringBuilder stringBuilder = new StringBuilder("adapterTopCutoutHeight topMargin=");
    stringBuilder.append(layoutParams.topMargin);
    stringBuilder.append("safeInsetTop=");
    stringBuilder.append(safeInsetTop);
    MiniProgramLog.logDebug(stringBuilder.toString());
    // Setting the params again is what triggers a new layout; changing the fields of the existing
    // params alone does not.
    miniProgramWindow.topMenuView.setLayoutParams(layoutParams);
  }
}
