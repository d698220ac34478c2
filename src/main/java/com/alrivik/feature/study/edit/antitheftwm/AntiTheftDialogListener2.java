/*
 * Adapts the dialog click interface to AntiTheftWindow. Every click is forwarded, with the dialog,
 * the button id and the payload, to the window's static handleDialogClick, and that method's
 * result is returned.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class AntiTheftDialogListener2 implements DialogClickListener {
  public final AntiTheftWindow window;

  public AntiTheftDialogListener2(AntiTheftWindow antiTheftWindow) {
    this.window = antiTheftWindow;
  }

  @Override
  public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
    return AntiTheftWindow.handleDialogClick(this.window, proDialog4, i, obj);
  }
}
