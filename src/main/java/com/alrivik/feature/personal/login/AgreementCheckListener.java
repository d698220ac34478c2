/*
 * Swaps the agreement checkbox's background between its on and off images whenever the checked
 * state changes, loading each drawable by file name through ResourceUtil on every change.
 */
package com.alrivik.feature.personal.login;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    AgreementCheckListener(PersonalLoginWindow window) {}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }
}
