package com.alrivik.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import appcommon.ToolPanelRegistry;

/** When the debug tool panel opens over the browser, the soft keyboard of the focused field is hidden. */
public final class ToolPanelCallback implements ToolPanelRegistry.Callback {
    private final MainController controller;

    public ToolPanelCallback(MainController controller) {
        this.controller = controller;
    }

    @Override
    public void onToolPanelVisibilityChanged(boolean shown) {
        Activity activity = controller.getActivity();
        if (!shown || activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
