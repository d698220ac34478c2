package com.alrivik.feature.quarkai.editinput;

import android.view.View;

/**
 * The input box's keyboard was closed: the edit field gives up its focus.
 */
public class WelleVex2CloseClickListener implements View.OnClickListener {

    private final QuarkAiInputTextBox inputTextBox;

    public WelleVex2CloseClickListener(QuarkAiInputTextBox inputTextBox) {
        this.inputTextBox = inputTextBox;
    }

    @Override
    public void onClick(View v) {
        inputTextBox.getEditText().clearFocus();
    }
}
