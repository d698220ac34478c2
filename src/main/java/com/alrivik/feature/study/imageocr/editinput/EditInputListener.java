/*
 * Callbacks for the OCR edit input dialog, each given the current text and whether it differs from
 * the text the dialog opened with.
 */
package com.alrivik.feature.study.imageocr.editinput;

import android.app.Dialog;

import androidx.annotation.NonNull;

import com.alrivik.ui.edittext.CustomEditText;

public interface EditInputListener extends CustomEditText.TextActionListener {
    void onDismiss(@NonNull Dialog dialog, boolean dirty, String text);

    void onCancel(boolean dirty, String text);

    void onSave(boolean dirty, String text);
}
