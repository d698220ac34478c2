/*
 * Implements the three input callbacks as no-ops, so a caller can override only the ones it needs.
 */
package com.alrivik.feature.study.imageocr.editinput;

import android.app.Dialog;

public class EmptyEditInputListener implements EditInputListener {
    @Override
    public void onDismiss(Dialog dialog, boolean dirty, String text) {

    }

    @Override
    public void onCancel(boolean dirty, String text) {

    }

    @Override
    public void onSave(boolean dirty, String text) {

    }
}
