/*
 * Watches the entry field's text. The before and on hooks record how many characters each edit
 * replaced and inserted. afterTextChanged then uses those counts to decide whether to post a
 * SelectionRestoreTask. After that it reports the new text to the content listener and hides
 * recyclerView if it is showing.
 */
package com.brarelor.panel.entry;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.inputmethod.BaseInputConnection;

import app.functions.BooleanCallback;

import cms.PelreTo;

import app.brarelor.redraw.DismissClickListener;
import app.brarelor.redraw.SelectionRestoreTask;

import kotlin.Unit;

public final class EntryTextWatcher implements TextWatcher {
    final EntryPanelInputView view;

    EntryTextWatcher(EntryPanelInputView view) {
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EntryPanelInputView inputView = this.view;
        inputView.updateSendButton();
        boolean flag = inputView.programmaticChange;
        boolean check = true;
        if (!flag) {
            // The config value defaults to 1, so the restore step stays enabled unless the value
            // is set to something else.
            if (PelreTo.getIntValue("brarelor_changeimg_fix_panel_edittext", 1) != 1) {
                check = false;
            }

            // Checks the net growth of the edit: typing 5 characters over 2 selected ones gives 5
            // - 2 = 3, which passes. Deletions and equal-length replacements give zero or less and
            // skip the restore.
            if (check && inputView.itemSpacing - inputView.maxHeight > 0) {
                // A non-Spannable editable leaves check false, so the short-circuit keeps the
                // Spannable cast below from ever running on it.
                if (editable instanceof Spannable) {
                    check = true;
                } else {
                    check = false;
                }

                // skip while an input method composition is still in progress
                if (check && BaseInputConnection.getComposingSpanStart((Spannable) editable) != -1) {
                    flag = true;
                } else {
                    flag = false;
                }

                if (!flag) {
                    // Posting defers the restore until after this callback returns.
                    inputView.editText.post(new SelectionRestoreTask(inputView));
                }
            }
        }

        BooleanCallback<String, Unit> listener = inputView.getOnContentChangedListener();
        if (listener != null) {
            listener.invoke(String.valueOf(editable));
        }

        // 0 is View.VISIBLE and 4 is View.INVISIBLE. The list is hidden but keeps its layout
        // space, and a later click on the input view runs DismissClickListener.
        if (inputView.recyclerView.getVisibility() == 0) {
            flag = true;
        } else {
            flag = false;
        }

        if (flag) {
            inputView.recyclerView.setVisibility(4);
            inputView.setOnClickListener(new DismissClickListener(inputView));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        EntryPanelInputView inputView = this.view;
        // Stores where the replaced span starts and how long it is; maxHeight is later read as the
        // removed length.
        inputView.minHeight = start;
        inputView.maxHeight = count;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Stores the number of characters just inserted, which afterTextChanged compares against
        // the removed length.
        this.view.itemSpacing = count;
    }
}
