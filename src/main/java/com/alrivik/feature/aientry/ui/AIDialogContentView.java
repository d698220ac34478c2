/*
 * Contract that lets a dialog window attach a handler and obtain the view to display.
 */
package com.alrivik.feature.aientry.ui;

import android.view.View;

import com.alrivik.feature.aientry.AIDialog;

public interface AIDialogContentView {

    void setListener(AIDialog.ActionHandler listener);

    View getView();

}
