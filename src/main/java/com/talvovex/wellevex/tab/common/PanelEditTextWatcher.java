/*
 * Keeps a panel's preview, hint and clear button in step with its input field. Each text change
 * refreshes the panel's hint. Once the edit is applied, the preview shows the typed text, or the
 * input's hint while the input is empty.
 */
package com.talvovex.wellevex.tab.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PanelEditTextWatcher implements TextWatcher {
    final WelleVexPanelEditView editView;

    PanelEditTextWatcher(WelleVexPanelEditView view) {
        editView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        WelleVexPanelEditView.refreshHint(editView);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        WelleVexPanelEditView.getPreviewText(editView)
                .setText(TextUtils.isEmpty(WelleVexPanelEditView.getInputEditText(editView).getText()) ?
                        WelleVexPanelEditView.getInputEditText(editView).getHint() : WelleVexPanelEditView.getInputEditText(editView).getText());
        // The clear button is only visible while the input holds text, so an empty field offers
        // nothing to clear.
        WelleVexPanelEditView.getClearButton(editView)
                .setVisibility(TextUtils.isEmpty(WelleVexPanelEditView.getInputEditText(editView).getText()) ? View.GONE : View.VISIBLE);
    }
}
