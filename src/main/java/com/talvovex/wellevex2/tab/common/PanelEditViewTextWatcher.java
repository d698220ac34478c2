/*
 * Keeps a panel edit view's hint label and clear button in step with its text field. On each
 * change it asks the view to refresh its hint. After the change it mirrors the field's text into
 * the hint view and shows the clear button only while there is text.
 */
package com.talvovex.wellevex2.tab.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PanelEditViewTextWatcher implements TextWatcher {
    final WelleVex2PanelEditView editView;

    PanelEditViewTextWatcher(WelleVex2PanelEditView wellevex2PanelEditView) {
        editView = wellevex2PanelEditView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the field is empty, the hint view shows the field's own hint instead of blank text.
        WelleVex2PanelEditView.getHintView(editView).setText(TextUtils.isEmpty(WelleVex2PanelEditView.getEditTextField(editView).getText()) ? WelleVex2PanelEditView.getEditTextField(editView).getHint() : WelleVex2PanelEditView.getEditTextField(editView).getText());
        // GONE rather than INVISIBLE, so an empty field also frees the button's space.
        WelleVex2PanelEditView.getClearButton(editView).setVisibility(TextUtils.isEmpty(WelleVex2PanelEditView.getEditTextField(editView).getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        WelleVex2PanelEditView.refreshHint(editView);
    }
}
