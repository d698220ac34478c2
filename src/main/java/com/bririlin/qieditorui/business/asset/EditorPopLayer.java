/*
 * Hosts at most one PopPanel at a time as a child view, removing the previous one when another is
 * shown. Every non-null panel must be a TextPopPanel, since showing and removing cast to it to
 * call onShow and onDismiss.
 */
package com.bririlin.qieditorui.business.asset;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.qieditorui.txtedit.TextPopPanel;

import app.editor3.LayerCallbackEx;
import app.editor3.PopPanel;

public class EditorPopLayer extends FrameLayout implements LayerCallbackEx {
  private PopPanel panel;

  public EditorPopLayer(@NonNull Context context) {
    super(context);
  }

  @Override
  public void showPanel(PopPanel popPanel) {
    // Showing the panel that is already shown does nothing, so onShow is not called twice.
    if (panel == popPanel) {
      return;
    }
    removePanel(panel);
    panel = popPanel;
    if (panel != null) {
      addView(panel.getView());
      ((TextPopPanel) panel).onShow();
    }
  }

  @Override
  public PopPanel getShowingPopPanel() {
    return panel;
  }

  @Override
  public void removePanel(PopPanel panel) {
    // Only the panel currently shown can be removed; any other reference is ignored and leaves the
    // shown panel in place.
    if (this.panel != panel) {
      return;
    }
    if (panel != null) {
      View view = panel.getView();
      ((TextPopPanel) panel).onDismiss();
      removeView(view);
    }
    this.panel = null;
  }
}
