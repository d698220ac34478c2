/*
 * Keeps the operation, the web window and the dialog it is given when constructed, so the continue
 * dialog's listener can reach them; showContinueDialogIfNeeded attaches a new one to each dialog
 * it builds.
 */
package com.alrivik.feature.webwindow.toolbar.lottie;

import com.alrivik.feature.webwindow.WebWindow;

class ContinueDialogListener implements HomeToolbarContinueDialog.OnDialogListener {

    final HomeToolBarOperation operation;
    final WebWindow window;
    final HomeToolbarContinueDialog dialog;

    ContinueDialogListener(HomeToolBarOperation op, WebWindow web, HomeToolbarContinueDialog dlg) {
        operation = op;
        window = web;
        dialog = dlg;
    }
}
